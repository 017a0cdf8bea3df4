package com.galderix.kit.ui.toolbox;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

/**
 * The action code picks the button. 0–3 pass -1 or +1 to adjustCount with the flag true or false,
 * 4 resets everything, 5 and 6 forward a side click, and any other value toggles start/pause.
 */
public final class StopwatchClickListener implements View.OnClickListener {
    public final int action;
    public final StopwatchActivity stopwatch;

    public StopwatchClickListener(StopwatchActivity stopwatchActivity, int i) {
        this.action = i;
        this.stopwatch = stopwatchActivity;
    }

    @Override
    public final void onClick(View view) {
        StopwatchActivity stopwatchActivity;
        switch (this.action) {
            case 0:
                this.stopwatch.adjustCount(-1, true);
                return;
            case 1:
                this.stopwatch.adjustCount(1, true);
                return;
            case 2:
                this.stopwatch.adjustCount(-1, false);
                return;
            case 3:
                this.stopwatch.adjustCount(1, false);
                return;
            case 4:
                stopwatchActivity = this.stopwatch;
                stopwatchActivity.firstCount = 0;
                stopwatchActivity.secondCount = 0;
                stopwatchActivity.firstCountView.setText("0");
                stopwatchActivity.secondCountView.setText("0");
                stopwatchActivity.running = false;
                stopwatchActivity.elapsedMillis = 0L;
                // Drops any queued tick so it cannot run after the reset and repaint the old time.
                stopwatchActivity.handler.removeCallbacks(stopwatchActivity.tickRunnable);
                stopwatchActivity.updateTimeText();
                stopwatchActivity.updateToggleButton();
                return;
            case 5:
                this.stopwatch.onSideClicked(true);
                return;
            case 6:
                this.stopwatch.onSideClicked(false);
                return;
            default:
                stopwatchActivity = this.stopwatch;
                boolean z = stopwatchActivity.running;
                Handler handler = stopwatchActivity.handler;
                ViewTaskRunnable viewTaskRunnable = stopwatchActivity.tickRunnable;
                if (z) {
                    stopwatchActivity.running = false;
                    // On pause, the time run so far is frozen into elapsedMillis. elapsedRealtime
                    // is monotonic, so wall-clock changes do not affect it.
                    stopwatchActivity.elapsedMillis = SystemClock.elapsedRealtime() - stopwatchActivity.baseTime;
                    handler.removeCallbacks(viewTaskRunnable);
                    stopwatchActivity.updateToggleButton();
                } else {
                    stopwatchActivity.running = true;
                    // Shifts the base back by the time already counted. For example, paused at
                    // 5000 ms and resumed at realtime 20000 gives baseTime 15000, so timing
                    // continues from 5000.
                    stopwatchActivity.baseTime = SystemClock.elapsedRealtime() - stopwatchActivity.elapsedMillis;
                    handler.post(viewTaskRunnable);
                    stopwatchActivity.updateToggleButton();
                }
                return;
        }
    }
}
