/*
 * Delivers a finished rounded-corner render to ImageCornerActivity: it closes the loading dialog,
 * swaps the new bitmap into the activity's result field and preview, and writes it out when save
 * is set.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.galderix.kit.utils.LivePhotoUtils;

import common.CardDialog;

/**
 * Shows a finished rounded-corner render on the main thread; with save set it also writes the
 * result as a PNG. A null bitmap means the render failed.
 */
public final class BitmapResultCallback implements Runnable {
    public final ImageCornerActivity owner;
    public final boolean save;
    public final Bitmap bitmap;
    public final int radius;

    public BitmapResultCallback(ImageCornerActivity owner, boolean save, Bitmap bitmap, int radius) {
        this.owner = owner;
        this.save = save;
        this.bitmap = bitmap;
        this.radius = radius;
    }

    @Override
    public final void run() {
        ImageCornerActivity activity = owner;
        // Closed first, so the loading dialog also goes away when the render failed.
        CardDialog.dismissLoading();
        if (bitmap == null) {
            Toast.makeText(activity.getContext(), "处理失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The old result is recycled only when it is a separate bitmap; it may be the source
        // itself, which must stay usable for the next render, and an already recycled one is left
        // alone.
        if (activity.resultBitmap != null && activity.resultBitmap != activity.sourceBitmap && !activity.resultBitmap.isRecycled()) {
            activity.resultBitmap.recycle();
        }
        activity.resultBitmap = bitmap;
        // Records which radius produced the bitmap now shown.
        activity.lastRadius = radius;
        activity.previewImage.setImageBitmap(bitmap);
        if (save) {
            LivePhotoUtils.saveBitmap(activity.getContext(), bitmap, "round_result", Bitmap.CompressFormat.PNG, new RequestCallback(activity, 4));
        }
    }
}
