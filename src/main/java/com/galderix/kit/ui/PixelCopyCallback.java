/*
 * Takes the PixelCopy result and calls finishWithBitmap with the filled bitmap, or with null when
 * the copy did not report success, so it is called either way.
 */
package com.galderix.kit.ui;

import android.graphics.Bitmap;
import android.view.PixelCopy;

public final class PixelCopyCallback implements PixelCopy.OnPixelCopyFinishedListener {
    public final IssuePostActivity activity;
    public final Bitmap bitmap;

    public PixelCopyCallback(IssuePostActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public final void onPixelCopyFinished(int copyResult) {
        Bitmap result = copyResult == PixelCopy.SUCCESS ? bitmap : null;
        activity.finishWithBitmap(result);
    }
}
