/*
 * Play/pause and reset for the timer screen. Both work on the owner's running flag, elapsedMs and
 * pausedMs, and on the tickTask posted to its handler.
 */
package com.galderix.kit.ui.toolbox;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

public final class TimerClickListener implements View.OnClickListener {

    public final int mode;

    public final TimerActivity owner;

    public TimerClickListener(TimerActivity owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                TimerActivity owner = this.owner;
                boolean running = owner.running;
                Handler handler = owner.handler;
                ViewTaskRunnable tickTask = owner.tickTask;
                if (running) {
                    owner.running = false;
                    // pausedMs holds the realtime at which counting would have started. Pausing
                    // stores now minus pausedMs as elapsedMs, and resuming sets pausedMs to now
                    // minus elapsedMs. Example: paused at 5000 ms and resumed at realtime 100000,
                    // pausedMs becomes 95000, so at 103000 now minus pausedMs gives 8000.
                    owner.elapsedMs = SystemClock.elapsedRealtime() - owner.pausedMs;
                    handler.removeCallbacks(tickTask);
                    owner.refreshPlayButton();
                } else {
                    owner.running = true;
                    owner.pausedMs = SystemClock.elapsedRealtime() - owner.elapsedMs;
                    handler.post(tickTask);
                    owner.refreshPlayButton();
                }
                break;
            }
            default: {
                TimerActivity owner = this.owner;
                // Reset leaves pausedMs as it was; the next start recomputes it from the zeroed
                // elapsedMs.
                owner.running = false;
                owner.elapsedMs = 0L;
                owner.handler.removeCallbacks(owner.tickTask);
                owner.refreshTimeText();
                owner.refreshPlayButton();
                break;
            }
        }
    }

}
