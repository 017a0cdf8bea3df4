package com.galderix.kit.utils;

import android.os.Handler;
import android.widget.TextView;

import com.galderix.kit.ui.LoginCallback;
import com.galderix.kit.ui.MainActivity;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Splash-ad skip button countdown (PangleAdManager.addSkipButton): ticks once a second, showing
 * "跳过 Ns"; at zero the ad ends and the splash goes on. Stops when the ad was already skipped or
 * the activity is going away.
 */
public final class CountdownTask2 implements Runnable {
    public final AtomicBoolean adSkipped;
    public final int[] remaining;
    public final MainActivity activity;
    public final LoginCallback callback;
    public final TextView skipBtn;
    public final Handler handler;

    public CountdownTask2(AtomicBoolean adSkipped, int[] remaining, MainActivity activity,
                          LoginCallback callback, TextView skipBtn, Handler handler) {
        this.adSkipped = adSkipped;
        this.remaining = remaining;
        this.activity = activity;
        this.callback = callback;
        this.skipBtn = skipBtn;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (adSkipped.get() || activity.isFinishing() || activity.isDestroyed()) return;
        remaining[0]--;
        if (remaining[0] <= 0) {
            PangleAdManager.postCancel(callback, adSkipped);
            return;
        }
        skipBtn.setText("跳过 " + remaining[0] + "s");
        handler.postDelayed(this, 1000);
    }
}
