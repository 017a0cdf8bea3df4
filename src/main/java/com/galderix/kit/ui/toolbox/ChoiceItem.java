/*
 * Immutable holder for one selectable entry: a title, a description, an icon resource and a color
 * resource, all set once.
 */
package com.galderix.kit.ui.toolbox;

/**
 * 选择项数据类
 */
public final class ChoiceItem {
    public final String title;
    public final String description;
    public final int iconRes;
    public final int colorRes;

    /**
     * Arguments come in the order icon, color, title, description, which is not the order of the
     * fields.
     */
    public ChoiceItem(int iconRes, int colorRes, String title, String description) {
        this.title = title;
        this.description = description;
        this.iconRes = iconRes;
        this.colorRes = colorRes;
    }
}
