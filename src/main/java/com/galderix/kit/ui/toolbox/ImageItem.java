/*
 * Plain mutable holder for one image's metadata, thumbnail Bitmap, backing File and selection
 * flag. It has no behaviour, and every field starts at its Java default until something assigns
 * it.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;

import java.io.File;

public final class ImageItem {
    public long id;
    public String name;
    public String uri;
    public int width, height, orientation;

    public Bitmap thumbnail;

    public long size;
    public File file;
    public String displayName;

    public String mimeType;
    public long dateModified;
    public int position;
    public boolean selected;
    public String extension;
}
