/*
 * Runs one step of image loading or error reporting for an ImageCropActivity, chosen by mode. Mode
 * 0 decodes activity.imagePath through LivePhotoUtils and keeps the result in activity.bitmap. It
 * then posts CropResultRunnable mode 1 to display the image, or posts mode 2 on failure. Mode 1
 * toasts a save failure, and mode 2 toasts a decode failure and closes the activity.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.galderix.kit.utils.LivePhotoUtils;

public final class CropRunnable implements Runnable {
    public final int mode;
    public final ImageCropActivity activity;
    public CropRunnable(ImageCropActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
    @Override
    public final void run() {
        ImageCropActivity activity = this.activity;
        switch (mode) {
            case 0:
            {
                Bitmap decoded = LivePhotoUtils.decodeDownsampled(2048, activity.imagePath);
                if (decoded == null) {
                    // The failure toast and finish touch the UI, so they are posted through
                    // runOnUiThread rather than run inline.
                    activity.runOnUiThread(new CropRunnable(activity, 2));
                } else {
                    activity.bitmap = decoded;
                    activity.runOnUiThread(new CropResultRunnable(activity, decoded, 1));
                }
                break;
            }
            case 1:
                Toast.makeText(activity, "保存裁剪结果失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity, "图片解码失败", Toast.LENGTH_SHORT).show();
                activity.finish();
                break;
        }
    }
}
