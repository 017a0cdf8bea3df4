/*
 * Dispatches one button's click to a StopwatchActivity, reading and writing its score and timer
 * fields directly. The timer state shared with the activity is running, startMillis,
 * elapsedMillis, handler and ticker, and these must change together. running decides which branch
 * the toggle takes, and the ticker is posted or removed to match it. Both timer branches end with
 * updateStartButton, so the button always reflects the new running flag.
 */
package com.galderix.kit.ui.toolbox;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

/**
 * The action code picks the button. 0 and 2 add one point to team A or B, 1 and 3 take five off,
 * 7 resets everything, 5 and 6 rename a side, and any other value (4) toggles start/pause.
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
                this.stopwatch.addScore(1, true);
                return;
            case 1:
                this.stopwatch.addScore(-5, true);
                return;
            case 2:
                this.stopwatch.addScore(1, false);
                return;
            case 3:
                this.stopwatch.addScore(-5, false);
                return;
            case 7:
                stopwatchActivity = this.stopwatch;
                stopwatchActivity.scoreA = 0;
                stopwatchActivity.scoreB = 0;
                stopwatchActivity.scoreTextA.setText("0");
                stopwatchActivity.scoreTextB.setText("0");
                // Reset clears running and removes the pending ticker before refreshing the
                // display. A reset while running therefore leaves the timer paused at zero rather
                // than still counting.
                stopwatchActivity.running = false;
                stopwatchActivity.elapsedMillis = 0L;
                stopwatchActivity.handler.removeCallbacks(stopwatchActivity.ticker);
                stopwatchActivity.refreshTimeDisplay();
                stopwatchActivity.updateStartButton();
                return;
            case 5:
                this.stopwatch.showRenameDialog(true);
                return;
            case 6:
                this.stopwatch.showRenameDialog(false);
                return;
            default:
                stopwatchActivity = this.stopwatch;
                boolean z = stopwatchActivity.running;
                Handler handler = stopwatchActivity.handler;
                ViewTaskRunnable viewTaskRunnable = stopwatchActivity.ticker;
                if (z) {
                    stopwatchActivity.running = false;
                    // Pausing stores the running total, measured on the monotonic elapsedRealtime
                    // clock, in elapsedMillis.
                    stopwatchActivity.elapsedMillis = SystemClock.elapsedRealtime() - stopwatchActivity.startMillis;
                    handler.removeCallbacks(viewTaskRunnable);
                    stopwatchActivity.updateStartButton();
                } else {
                    stopwatchActivity.running = true;
                    // Resuming backdates startMillis by the stored total, so the current time
                    // minus startMillis continues from it. For example, resumed at realtime 20000
                    // after 5000 ms, startMillis becomes 15000.
                    stopwatchActivity.startMillis = SystemClock.elapsedRealtime() - stopwatchActivity.elapsedMillis;
                    handler.post(viewTaskRunnable);
                    stopwatchActivity.updateStartButton();
                }
                return;
        }
    }
}
