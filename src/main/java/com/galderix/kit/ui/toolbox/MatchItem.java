/*
 * Immutable record set once by the constructor; the groups list is kept as the same reference
 * passed in, so later changes the caller makes to that list show here too.
 */
package com.galderix.kit.ui.toolbox;

import java.util.ArrayList;

/** 正则测试的一条匹配：序号、匹配文本、起止位置和各捕获组（没有捕获组时为 null）。 */
public final class MatchItem {
    public final int index;
    public final String text;
    public final int start;
    public final int end;
    public final ArrayList<String> groups;

    public MatchItem(int index, String text, int start, int end, ArrayList<String> groups) {
        this.index = index;
        this.text = text;
        this.start = start;
        this.end = end;
        this.groups = groups;
    }
}
