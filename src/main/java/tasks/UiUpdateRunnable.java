package tasks;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;

import com.galderix.kit.ui.toolbox.CardScanActivity;

/**
 * Main-thread step after a background job; kind picks what target, payload and extra hold.
 * Kind 15: card scan detected (CardScanRunnable action 0): target the CardScanActivity, payload the
 * decoded bitmap, extra the corners SmartCropper found (null when detection failed, then the whole
 * image is selected).
 */
public final class UiUpdateRunnable implements Runnable {
    public final Object target;
    public final Object payload;
    public final Object extra;
    public final int kind;

    public UiUpdateRunnable(Object target, Object payload, Object extra, int kind) {
        this.target = target;
        this.payload = payload;
        this.extra = extra;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 15: {
                CardScanActivity activity = (CardScanActivity) target;
                // Nothing is touched once the screen is finishing or destroyed.
                if (activity.isFinishing() || activity.isDestroyed()) return;
                activity.progressView.setVisibility(View.GONE);
                activity.cropView.setImageBitmap((Bitmap) payload);
                activity.cropView.setCropPoints((Point[]) extra);
                activity.statusText.setText("拖动四角锚点可调整选区，确认后自动矫正");
                return;
            }
            default:
                return;
        }
    }
}
