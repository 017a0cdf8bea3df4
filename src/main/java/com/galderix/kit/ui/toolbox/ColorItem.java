/*
 * Immutable entry for one color used in a bead pattern, pairing the color int with how many beads
 * use it.
 */
package com.galderix.kit.ui.toolbox;

/** 拼豆用色列表的一项：颜色值、用量、在调色板中的下标和色号。 */
public final class ColorItem {
    public final int colorValue;
    public final int count;
    public final int id;
    public final String name;

    public ColorItem(int colorValue, int count, int id, String name) {
        this.colorValue = colorValue;
        this.count = count;
        this.id = id;
        this.name = name;
    }
}
