/*
 * Plain immutable holder of four values set once by the constructor: a sender id plus name, avatar
 * and content strings, none checked for null.
 */
package com.galderix.kit.utils;

/** One sender's line in the private-message notification summary. */
public final class ImageQualityAdapter {
    public final int senderId;
    public final String name;
    public final String avatar;
    public final String content;

    public ImageQualityAdapter(int senderId, String name, String avatar, String content) {
        this.senderId = senderId;
        this.name = name;
        this.avatar = avatar;
        this.content = content;
    }
}
