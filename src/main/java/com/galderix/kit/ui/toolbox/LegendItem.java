/*
 * Immutable value for one legend entry, set once by the constructor; the class has no logic.
 */
package com.galderix.kit.ui.toolbox;

/** 拼豆图例的一项：颜色、用量和色号。 */
public final class LegendItem {
    public final int color;
    public final int count;
    public final String text;

    public LegendItem(int color, int count, String text) {
        this.color = color;
        this.count = count;
        this.text = text;
    }
}
