package com.galderix.kit.ui.message;

/**
 * Mutable holder: the ints default to 0 and the strings to null until set.
 */
public final class MessageInfo {
    public int startIndex;
    public int endIndex;
    public String title;
    public String linkUrl;
    public String imageUrl;
    public String subtitle;
}
