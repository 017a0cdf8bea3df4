package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/** Renders a width × height image filled with one colour and hands it to ToolboxTask 17 to save. */
public final class SolidGenTask implements Runnable {
    public final CanvasSizeActivity host;
    public final int width;
    public final int height;
    public final int color;

    public SolidGenTask(CanvasSizeActivity host, int width, int height, int color) {
        this.host = host;
        this.width = width;
        this.height = height;
        this.color = color;
    }

    @Override
    public final void run() {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
        } catch (Throwable ignored) {
            // Out of memory for the size asked: ToolboxTask 17 reports the failure.
        }
        new Handler(Looper.getMainLooper()).post(new ToolboxTask(host, bitmap, 17));
    }
}
