/*
 * Hands a processed bitmap back to ImageCornerActivity; because it touches views, it has to run on
 * the main thread. Both modes close the loading dialog and either report a null result with a
 * toast, or swap the new bitmap in as the activity's result and preview. Any mode other than 0
 * also saves that result as a PNG.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;
import android.widget.Toast;

import common.CardDialog;

import com.galderix.kit.utils.LivePhotoUtils;

public final class BitmapResultRunnable implements Runnable {

    /**
     * 0 only updates the preview; any other value also saves the accepted result.
     */
    public final int mode;

    public final ImageCornerActivity owner;

    public final Bitmap bitmap;

    /**
     * Copied into lastRadius only when the bitmap is accepted; a null result leaves lastRadius
     * unchanged.
     */
    public final int level;

    public BitmapResultRunnable(ImageCornerActivity owner, Bitmap bitmap, int level, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.bitmap = bitmap;
        this.level = level;
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0: {
                ImageCornerActivity activity = owner;
                CardDialog.dismissLoading();
                if (bitmap == null) {
                    Toast.makeText(activity.getContext(), "处理失败", Toast.LENGTH_SHORT).show();
                } else {
                    // Frees the previous result unless it is the source bitmap or already
                    // recycled. The activity keeps sourceBitmap, so recycling it would leave that
                    // reference unusable.
                    if (activity.resultBitmap != null && activity.resultBitmap != activity.sourceBitmap && !activity.resultBitmap.isRecycled()) {
                        activity.resultBitmap.recycle();
                    }

                    activity.resultBitmap = bitmap;
                    activity.lastRadius = level;
                    activity.previewImage.setImageBitmap(bitmap);
                }
                break;
            }
            default: {
                ImageCornerActivity activity = owner;
                CardDialog.dismissLoading();
                if (bitmap == null) {
                    Toast.makeText(activity.getContext(), "处理失败", Toast.LENGTH_SHORT).show();
                } else {
                    if (activity.resultBitmap != null && activity.resultBitmap != activity.sourceBitmap && !activity.resultBitmap.isRecycled()) {
                        activity.resultBitmap.recycle();
                    }

                    activity.resultBitmap = bitmap;
                    activity.lastRadius = level;
                    activity.previewImage.setImageBitmap(bitmap);
                    // Saves the just-assigned result under the name blur_result, with a
                    // RequestCallback of index 4 as the completion callback.
                    LivePhotoUtils.saveBitmap(
                            activity.getContext(), activity.resultBitmap, "blur_result", Bitmap.CompressFormat.PNG, new RequestCallback(activity, 4));
                }
            }
        }
    }
}
