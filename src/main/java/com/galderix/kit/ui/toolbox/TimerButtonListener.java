/*
 * Handles the countdown dialog's two buttons: action 0 starts, pauses or resumes, and any other
 * action resets. All state lives on TimerDialog: the running and paused flags, the total and
 * current milliseconds, a timestamp, and a tick task this listener posts to or removes from the
 * dialog's handler. After each change the toggle button is refreshed.
 */
package com.galderix.kit.ui.toolbox;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

public final class TimerButtonListener implements View.OnClickListener {
    public final int action;
    public final TimerDialog owner;

    public TimerButtonListener(TimerDialog owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                TimerDialog owner = this.owner;
                boolean running = owner.running;
                Handler handler = owner.handler;
                ViewTaskRunnable tickTask = owner.tickTask;
                // Idle (neither running nor paused) starts a new countdown; paused resumes;
                // running and not paused pauses.
                if (!running && !owner.paused) {
                    int hours = owner.hourPicker.getValue();
                    int minutes = owner.minutePicker.getValue();
                    // Example: 1 h 2 min 3 s gives 3000 + 120000 + 3600000 = 3723000 ms; a zero
                    // total is rejected with a toast.
                    long total = owner.secondPicker.getValue() * 1000L + (minutes * 60000L + hours * 3600000L);
                    if (total <= 0L) {
                        Toast.makeText(owner.getContext(), "请设置倒计时时长", 0).show();
                    } else {
                        owner.startMillis = total;
                        owner.elapsedMillis = total;
                        owner.running = true;
                        // Start and resume both stamp pausedMillis with elapsedRealtime before
                        // posting the tick task.
                        owner.pausedMillis = SystemClock.elapsedRealtime();
                        handler.post(tickTask);
                        // The int casts hold while the total stays below Integer.MAX_VALUE ms,
                        // about 24.8 days.
                        owner.progressIndicator.setMax((int) owner.startMillis);
                        owner.progressIndicator.setProgress((int) owner.elapsedMillis);
                        owner.controlsLayout.setVisibility(View.GONE);
                        owner.hintLayout.setVisibility(View.VISIBLE);
                        owner.updateTimeDisplay();
                        owner.updateToggleButton();
                    }
                } else if (owner.paused) {
                    owner.paused = false;
                    owner.pausedMillis = SystemClock.elapsedRealtime();
                    handler.post(tickTask);
                    owner.updateToggleButton();
                } else {
                    owner.paused = true;
                    // Pausing only removes pending ticks; elapsedMillis is left as is, so resume
                    // continues from it.
                    handler.removeCallbacks(tickTask);
                    owner.updateToggleButton();
                }
                return;
            }
            default: {
                TimerDialog owner = this.owner;
                // Reset clears both flags and elapsedMillis and stops ticks but leaves startMillis
                // alone; the next start reads the pickers again.
                owner.running = false;
                owner.paused = false;
                owner.handler.removeCallbacks(owner.tickTask);
                owner.elapsedMillis = 0L;
                owner.hintLayout.setVisibility(View.GONE);
                owner.controlsLayout.setVisibility(View.VISIBLE);
                owner.updateToggleButton();
                return;
            }
        }
    }
}
