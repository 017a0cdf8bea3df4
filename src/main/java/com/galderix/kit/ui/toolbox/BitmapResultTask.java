/*
 * Runs on the main thread after a decode or render finishes: every mode first closes the loading
 * dialog, then hands the Bitmap to WatermarkEditActivity. Mode 0 saves a rendered result, mode 1
 * installs the source image and any other mode installs the watermark image. A null bitmap only
 * shows a toast in modes other than 0, and does nothing further in mode 0.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import common.CardDialog;
import com.galderix.kit.utils.LivePhotoUtils;

public final class BitmapResultTask implements Runnable {

    public final int mode;
    public final WatermarkEditActivity target;
    public final Bitmap bitmap;

    public BitmapResultTask(WatermarkEditActivity target, Bitmap bitmap, int mode) {
        this.mode = mode;
        this.target = target;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                WatermarkEditActivity activity = target;
                CardDialog.dismissLoading();
                Bitmap bitmap = this.bitmap;
                if (bitmap != null) {
                    // The bitmap is saved as PNG under the name watermark_result, and
                    // RequestCallback mode 8 receives the outcome.
                    LivePhotoUtils.saveBitmap(activity.getContext(), bitmap, "watermark_result", Bitmap.CompressFormat.PNG, new RequestCallback(activity, 8));
                    break;
                }
                break;
            }
            case 1: {
                WatermarkEditActivity activity = target;
                CardDialog.dismissLoading();
                Bitmap decoded = this.bitmap;
                if (decoded == null) {
                    Toast.makeText(activity.getContext(), "\u56fe\u7247\u89e3\u7801\u5931\u8d25", Toast.LENGTH_SHORT).show();
                } else {
                    Bitmap previous = activity.sourceBitmap;
                    // The old bitmap is recycled only when it is a different, still-live object;
                    // if the same Bitmap came back, recycling it would leave sourceBitmap pointing
                    // at freed pixels.
                    if (previous != null && previous != decoded && !previous.isRecycled()) {
                        activity.sourceBitmap.recycle();
                    }
                    activity.sourceBitmap = decoded;
                    activity.placeholderView.setVisibility(View.GONE);
                    activity.previewImage.setVisibility(View.VISIBLE);
                    activity.previewImage.setImageBitmap(activity.sourceBitmap);
                    // The label shows the decoded pixel width and height, which may be smaller
                    // than the file because of the decode size argument.
                    activity.hintText.setText(activity.sourceBitmap.getWidth() + " \u00d7 " + activity.sourceBitmap.getHeight());
                    // ActionRunnable mode 7 is queued on the preview view, so it runs after this
                    // message, once setImageBitmap has already been called.
                    activity.previewImage.post(new ActionRunnable(activity, 7));
                }
                break;
            }
            default:
                WatermarkEditActivity activity = target;
                CardDialog.dismissLoading();
                Bitmap decoded = this.bitmap;
                if (decoded == null) {
                    Toast.makeText(activity.getContext(), "\u6c34\u5370\u56fe\u7247\u89e3\u7801\u5931\u8d25", Toast.LENGTH_SHORT).show();
                } else {
                    Bitmap previous = activity.watermarkBitmap;
                    if (previous != null && previous != decoded && !previous.isRecycled()) {
                        activity.watermarkBitmap.recycle();
                    }
                    activity.watermarkBitmap = decoded;
                    // The text field is emptied before applyWatermarkSettings, so that call sees
                    // the new watermarkBitmap with no text alongside it.
                    activity.textInputEdit.setText("");
                    activity.applyWatermarkSettings();
                    Toast.makeText(activity.getContext(), "\u5df2\u8bbe\u7f6e\u6c34\u5370\u56fe\u7247\uff08\u4fee\u6539\u6587\u5b57\u4f1a\u5207\u56de\u6587\u5b57\u6c34\u5370\uff09", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
