/*
 * Holds one image's url and an int type, both fixed when it is created.
 */
package com.galderix.kit.ui.message;

/**
 * 图片消息项
 */
public final class ImageItem2 {
    public final String url;
    public final int type;

    public ImageItem2(String url, int type) {
        this.url = url;
        this.type = type;
    }
}
