/*
 * Renders a rounded-corner copy of ImageCornerActivity's source bitmap and hands the result back
 * through the activity's main handler. The constructor captures the corner radius, a notify flag
 * and a picker index. run() forwards the flag and the index unchanged to BitmapResultCallback,
 * together with the bitmap.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public final class RoundedBitmapTask implements Runnable {
    public final boolean shouldNotify;
    public final int spinnerPos;
    public final float target;
    public final ImageCornerActivity activity;

    public RoundedBitmapTask(ImageCornerActivity imageCornerActivity, float f, boolean notify, int i) {
        this.activity = imageCornerActivity;
        this.target = f;
        this.shouldNotify = notify;
        this.spinnerPos = i;
    }

    @Override
    public final void run() {
        ImageCornerActivity imageCornerActivity = this.activity;
        float cornerRadius = this.target;
        boolean notify = this.shouldNotify;
        int pickerIndex = this.spinnerPos;
        // Stays null if any Exception or OutOfMemoryError occurs, and the callback is still
        // posted, so BitmapResultCallback must accept a null bitmap.
        Bitmap output = null;
        try {
            int w = imageCornerActivity.sourceBitmap.getWidth();
            int h = imageCornerActivity.sourceBitmap.getHeight();
            Bitmap rounded = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(rounded);
            // The shared paint is also used elsewhere, so guard it while its shader is swapped
            synchronized ((Paint) imageCornerActivity.extra) {
                ((Paint) imageCornerActivity.extra).setShader(new BitmapShader(imageCornerActivity.sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                // With CLAMP shading, a rect the size of the bitmap draws the source 1:1. Pixels
                // outside the rounded corners are never drawn, so they stay transparent on the new
                // ARGB_8888 bitmap.
                canvas.drawRoundRect(new RectF(0.0f, 0.0f, w, h), cornerRadius, cornerRadius, (Paint) imageCornerActivity.extra);
                ((Paint) imageCornerActivity.extra).setShader(null);
                output = rounded;
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e2) {
        }
        imageCornerActivity.mainHandler.post(new BitmapResultCallback(imageCornerActivity, notify, output, pickerIndex));
    }
}
