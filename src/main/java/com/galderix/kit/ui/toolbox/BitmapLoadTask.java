/*
 * Decodes an image file on whichever thread runs it and posts the Bitmap to the main looper inside
 * a BitmapResultTask, which applies it to WatermarkEditActivity. The mode picks both the size
 * argument and the result branch, and a null decode is still posted so the result side can report
 * the failure.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.galderix.kit.utils.LivePhotoUtils;

public final class BitmapLoadTask implements Runnable {

    public final int mode;
    public final WatermarkEditActivity target;
    public final String path;

    public BitmapLoadTask(WatermarkEditActivity target, String path, int mode) {
        this.mode = mode;
        this.target = target;
        this.path = path;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                WatermarkEditActivity activity = target;
                // Mode 0 loads the watermark image: result mode 2 lands in BitmapResultTask's
                // default branch, while every other mode becomes result mode 1, the source image.
                Bitmap watermark = LivePhotoUtils.decodeDownsampled(1024, path);
                new Handler(Looper.getMainLooper()).post(new BitmapResultTask(activity, watermark, 2));
                break;
            }
            default:
                WatermarkEditActivity context = target;
                Bitmap target = LivePhotoUtils.decodeDownsampled(2048, path);
                new Handler(Looper.getMainLooper()).post(new BitmapResultTask(context, target, 1));
                break;
        }
    }
}
