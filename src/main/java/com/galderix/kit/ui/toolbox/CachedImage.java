/*
 * Holds one cached image's name, path, timestamp, size, selection flag, sort order, raw bytes and
 * thumbnail bitmap.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;

/**
 * 缓存的图片数据类
 */
public final class CachedImage {
    public String name;
    public String path;
    public long timestamp;
    public long size;
    public boolean selected;
    public int sortOrder;
    public byte[] data;
    public Bitmap thumbnail;
}
