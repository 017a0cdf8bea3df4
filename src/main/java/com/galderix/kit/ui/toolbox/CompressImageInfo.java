package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Plain holder for one video's metadata, thumbnail and compression result. Callers set the fields directly.
 */
public final class CompressImageInfo {
    public String name, mimeType, path;
    public long size, timestamp, duration;
    public int width, height, quality;
    /** 0 waiting, 1 compressing, 2 done, 3 failed. */
    public int status;
    public long outputSize;
    public String errorMessage;
    public boolean selected;
    public File file;
    public Bitmap thumbnail;
}
