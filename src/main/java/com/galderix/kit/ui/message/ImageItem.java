package com.galderix.kit.ui.message;

/**
 * Data class representing a message that contained an image:
 * the image URL, the source message ID and the message timestamp.
 */
public final class ImageItem {
    public final String url;
    public final int messageId;
    public final long timestamp;

    /**
     * Argument order is (messageId, timestamp, url), unlike the field order. Fallback items built
     * from a bare URI pass 0 for both numbers.
     */
    public ImageItem(int messageId, long timestamp, String url) {
        this.url = url;
        this.messageId = messageId;
        this.timestamp = timestamp;
    }
}
