/*
 * Click handler shared by the card-scan screen's buttons, where the action code given at
 * construction picks the behaviour: 0 cancels with RESULT_CANCELED and finishes the activity, and
 * any other value starts the crop.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;
import android.widget.Toast;

public final class CardScanClickListener implements View.OnClickListener {
    public final int action;
    public final CardScanActivity activity;

    public CardScanClickListener(CardScanActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CardScanActivity activity = this.activity;
        switch (action) {
            case 0:
                int mode = CardScanActivity.DEFAULT_MODE;
                activity.setResult(android.app.Activity.RESULT_CANCELED);
                activity.finish();
                break;
            default:
                // The crop needs a loaded bitmap and a convex selection from cropView. If either
                // check fails, a toast is shown and the screen is left as it is.
                if (activity.bitmap == null) {
                    Toast.makeText(activity, "图片尚未加载完成", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!activity.cropView.canRightCrop()) {
                    Toast.makeText(activity, "选区无效，请拖动锚点调整为凸四边形", Toast.LENGTH_SHORT).show();
                    break;
                }
                activity.progressView.setVisibility(View.VISIBLE);
                activity.statusText.setText("正在矫正并裁剪…");
                // Progress is shown on the UI thread first. The crop then runs on a separate
                // thread named card-scan-crop, so the click handler returns at once.
                new Thread(new CardScanRunnable(activity, 1), "card-scan-crop").start();
        }
    }
}
