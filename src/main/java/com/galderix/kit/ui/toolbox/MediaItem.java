package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;

/**
 * Mutable holder for one image entry; fields start null, false or zero until filled in.
 */
public final class MediaItem {
    public String url;
    public boolean selected;
    public String label;
    public Bitmap thumbnail;
    public int frameCount;
    public long durationMs;
    public byte[] data;
    public String filePath;
    public long lastModified;

    public MediaItem() {
    }
}
