/*
 * Finishes one step of the crop flow on an ImageCropActivity, chosen by mode. Mode 0 writes the
 * bitmap as a PNG in a crop folder under the cache directory. On the UI thread it then posts
 * either a failure toast (CropRunnable mode 1) or a ToolboxTask carrying the saved path. Any other
 * mode puts the bitmap into the crop view and shows its pixel size.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;

public final class CropResultRunnable implements Runnable {
    public final Bitmap bitmap;
    public final int mode;
    public final ImageCropActivity activity;
    public CropResultRunnable(ImageCropActivity activity, Bitmap bitmap, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.bitmap = bitmap;
    }
    @Override
    public final void run() {
        Bitmap bitmap = this.bitmap;
        ImageCropActivity activity = this.activity;
        switch (mode) {
            case 0:
            {
                ImageCropActivity act = activity;
                String path = null;
                try {
                    // Any exception while creating, writing or closing the file is swallowed and
                    // leaves path null, which selects the failure branch below.
                    java.io.File dir = new java.io.File(activity.getCacheDir(), "crop");
                    if (!dir.exists()) dir.mkdirs();
                    // The millisecond timestamp gives each crop its own file name unless two saves
                    // land in the same millisecond.
                    java.io.File outFile = new java.io.File(dir, "cropped_" + System.currentTimeMillis() + ".png");
                    java.io.FileOutputStream fos = new java.io.FileOutputStream(outFile);
                    try {
                        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                    } finally {
                        // Closing in finally releases the stream even when compress or flush
                        // throws.
                        fos.close();
                    }
                    path = outFile.getAbsolutePath();
                } catch (Exception e) { }
                if (path == null) {
                    activity.runOnUiThread(new CropRunnable(act, 1));
                } else {
                    activity.runOnUiThread(new ToolboxTask(act, path, 3));
                }
                break;
            }
            default:
                activity.cropView.setImageBitmap (bitmap);
                // Shows the size as width × height, for example 1920 × 1080.
                activity.statusText.setText(bitmap.getWidth() + " × " + bitmap.getHeight());
                break;
        }
    }
}
