/*
 * Builds a blurred copy of the host's sourceBitmap and posts it back through the host's
 * mainHandler as a BitmapResultRunnable. The stored integer is the blur radius in both branches.
 * The mode only selects the tag passed on: mode 0 posts tag 1, and any other mode posts tag 0.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;

public final class BitmapTransformTask implements Runnable {

    public final int mode;
    public final ImageCornerActivity host;
    public final int degrees;

    public BitmapTransformTask(ImageCornerActivity host, int degrees, int mode) {
        this.mode = mode;
        this.host = host;
        this.degrees = degrees;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ImageCornerActivity host = this.host;
                int blurRadius = this.degrees;
                Bitmap blurred = host.blurBitmap(host.sourceBitmap, blurRadius);
                host.mainHandler.post(new BitmapResultRunnable(host, blurred, blurRadius, 1));
                return;
            default:
                ImageCornerActivity host2 = this.host;
                int borderWidth = this.degrees;
                Bitmap typed = host2.blurBitmap(host2.sourceBitmap, borderWidth);
                host2.mainHandler.post(new BitmapResultRunnable(host2, typed, borderWidth, 0));
                return;
        }
    }
}
