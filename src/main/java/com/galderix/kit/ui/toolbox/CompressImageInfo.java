package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Plain holder for one image's metadata and thumbnail. Callers set the fields directly.
 */
public final class CompressImageInfo {
    public String name, mimeType, path;
    public long size, timestamp, duration;
    public int width, height, quality;
    public boolean selected;
    public File file;
    public Bitmap thumbnail;
}
