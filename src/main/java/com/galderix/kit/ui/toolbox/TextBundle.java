/*
 * Plain mutable holder for six strings, each null until assigned.
 */
package com.galderix.kit.ui.toolbox;

public final class TextBundle {
    public String title;
    public String subtitle;
    public String summary;
    public String detail;
    public String extra;
    public String footer;
}
