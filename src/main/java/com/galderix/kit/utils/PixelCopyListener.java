/*
 * Completes an ActivityStatusBarTinter screenshot taken with PixelCopy. It clears the capturing
 * flag and estimates the average luminance of the captured bitmap, which it passes to
 * applyLuminance. If another capture was requested in the meantime, it then runs that one.
 */
package com.galderix.kit.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.PixelCopy;

public final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {

    public final ActivityStatusBarTinter holder;

    public PixelCopyListener(ActivityStatusBarTinter activityStatusBarTinter) {
        this.holder = activityStatusBarTinter;
    }

    @Override
    public final void onPixelCopyFinished(int i) {
        float f;
        ActivityStatusBarTinter activityStatusBarTinter = this.holder;
        // Cleared before any early return so a finished or failed copy never blocks the next
        // capture.
        activityStatusBarTinter.capturing = false;
        Activity activity = activityStatusBarTinter.activityRef.get();
        // A missing or dying activity is left alone, and any pending request is dropped with it.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // 0 is PixelCopy.SUCCESS; on any other result the bitmap is not read.
        if (i == 0) {
            Bitmap bitmap = activityStatusBarTinter.screenshot;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Samples a grid of about 48 columns by 4 rows at cell centres. For a 1080 by 96
            // bitmap the steps are 22 and 24, starting at x 11 and y 12. The Math.max calls keep
            // steps of at least 1 on tiny bitmaps.
            int iMax = Math.max(1, width / 48);
            int iMax2 = Math.max(1, height / 4);
            int i2 = 0;
            double d = 0.0d;
            for (int i3 = iMax2 / 2; i3 < height; i3 += iMax2) {
                for (int i4 = iMax / 2; i4 < width; i4 += iMax) {
                    int pixel = bitmap.getPixel(i4, i3);
                    // Pixels under half opacity are skipped so transparent areas do not pull the
                    // average toward black.
                    if (Color.alpha(pixel) >= 128) {
                        // Rec. 709 luma weights, divided by 255 so each sample lies between 0 and
                        // 1.
                        d += ((Color.red(pixel) * 0.2126d) + (Color.green(pixel) * 0.7152d) + (Color.blue(pixel) * 0.0722d)) / 255.0d;
                        i2++;
                    }
                }
            }
            if (i2 == 0) {
                // -1 tells applyLuminance that no opaque pixel was sampled.
                f = -1.0f;
            } else {
                f = (float) (d / i2);
            }
            activityStatusBarTinter.applyLuminance(f);
        }
        // Runs even after a failed copy, so a request that arrived during this capture is still
        // served.
        if (activityStatusBarTinter.pendingCapture) {
            activityStatusBarTinter.pendingCapture = false;
            activityStatusBarTinter.capture();
        }
    }
}
