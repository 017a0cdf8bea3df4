/*
 * Performs one step of a card-scan screen, chosen by an action code: 0 decodes the chosen image
 * and detects the card corners, and 1 crops the adjusted region and saves it as a JPEG. Action 2
 * reports a decode failure and closes the activity, and any other value reports a crop failure.
 * Cases 0 and 1 report back by posting new runnables. The view-touching cases 2 and default are
 * reached here only through runOnUiThread with a new instance of this class.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galderix.kit.utils.LivePhotoUtils;

import java.io.File;
import java.io.FileOutputStream;

import app.color.MediaTask;
import me.pqpo.smartcropperlib.SmartCropper;
import tasks.UiUpdateRunnable;

public final class CardScanRunnable implements Runnable {
    public final int action;
    public final CardScanActivity activity;

    public CardScanRunnable(CardScanActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object result = null;
        CardScanActivity cardScanActivity = this.activity;
        switch (this.action) {
            case 0:
                // LivePhotoUtils decodes a downsampled bitmap bounded by 2048. A null bitmap sends
                // action 2 to the UI thread, which closes the screen.
                Bitmap bitmap = LivePhotoUtils.decodeDownsampled(2048, cardScanActivity.imagePath);
                if (bitmap == null) {
                    cardScanActivity.runOnUiThread(new CardScanRunnable(cardScanActivity, 2));
                } else {
                    // The bitmap is kept on the activity whether or not corner detection succeeds.
                    cardScanActivity.bitmap = bitmap;
                    try {
                        result = SmartCropper.scan(bitmap);
                    } catch (Throwable th) {
                        // no detected corners; the result stays null
                    }
                    // Code 15 carries the bitmap and the corner result, which may be null, to the
                    // UI-thread update.
                    cardScanActivity.runOnUiThread(new UiUpdateRunnable(cardScanActivity, bitmap, result, 15));
                }
                break;
            case 1:
                Bitmap bitmapCrop = null;
                try {
                    bitmapCrop = cardScanActivity.cropView.crop();
                } catch (Throwable th2) {
                    // a failed crop is reported below
                }
                // A null crop, including one left by a thrown error, goes to the default branch
                // through action 3.
                if (bitmapCrop == null) {
                    cardScanActivity.runOnUiThread(new CardScanRunnable(cardScanActivity, 3));
                } else {
                    // Output goes to a card_scan folder under the cache directory. If that folder
                    // neither exists nor can be created, nothing is written and result stays null.
                    File file = new File(cardScanActivity.getCacheDir(), "card_scan");
                    if (file.exists() || file.mkdirs()) {
                        // The millisecond timestamp gives each save its own name of the form
                        // scan_<millis>.jpg.
                        File file2 = new File(file, "scan_" + System.currentTimeMillis() + ".jpg");
                        try {
                            String absolutePath;
                            try (FileOutputStream fileOutputStream = new FileOutputStream(file2)) {
                                bitmapCrop.compress(Bitmap.CompressFormat.JPEG, 95, fileOutputStream);
                                fileOutputStream.flush();
                                absolutePath = file2.getAbsolutePath();
                            }
                            result = absolutePath;
                        } catch (Exception e) {
                            // a failed save leaves the path null
                        }
                    }
                    // Recycling comes only after compress, because a recycled bitmap cannot be
                    // encoded. The cropped bitmap is released whether or not saving succeeded.
                    bitmapCrop.recycle();
                    // MediaTask with code 23 is posted to the main looper even when result is
                    // null, so after a failed save it receives null.
                    new Handler(Looper.getMainLooper()).post(new MediaTask(cardScanActivity, result, 23));
                }
                break;
            case 2:
                // 8 is View.GONE, so this hides the progress view.
                cardScanActivity.progressView.setVisibility(8);
                Toast.makeText(cardScanActivity, "图片解码失败", Toast.LENGTH_SHORT).show();
                cardScanActivity.finish();
                break;
            default:
                cardScanActivity.progressView.setVisibility(8);
                // Resets the status hint to the corner-dragging instructions so the user can
                // adjust the selection and crop again.
                cardScanActivity.statusText.setText("拖动四角锚点可调整选区，确认后自动矫正");
                Toast.makeText(cardScanActivity, "裁剪失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
