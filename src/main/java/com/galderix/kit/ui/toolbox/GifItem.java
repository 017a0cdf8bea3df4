/*
 * Mutable record for one GIF entry: source path, size, dimensions, duration, thumbnail, status,
 * output result, check flag and error.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;

import java.io.File;

public final class GifItem {
	public String path;
	public String name;
	public long   sizeBytes;
	public int    width;
	public int    height;
	public long   durationMs;
	public Bitmap thumbnail;
	public int    status;
	public long   outputBytes;
	public File   outputFile;
	public boolean checked;
	public String error;
}
