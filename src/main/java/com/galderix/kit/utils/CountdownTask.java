/*
 * Runnable that does one of four SoundTimerManager jobs, chosen by mode. Mode 0 is the countdown
 * tick: it subtracts the real elapsed time from remainingMillis. When the time runs out it stops
 * all sounds, notifies and posts a mode 2 task; otherwise it reposts the manager's shared tickTask
 * one second later. Modes 1 and 2 update the sleep screen through the manager's listener. Any
 * other mode stops the timer once no players or active ids remain.
 */
package com.galderix.kit.utils;

import android.os.Handler;

import com.galderix.kit.ui.tools.SleepActivity;
import com.galderix.kit.ui.tools.SleepVolumeListener;

public final class CountdownTask implements Runnable {
    public final int mode;
    public final SoundTimerManager owner;

    public CountdownTask(SoundTimerManager soundPoolManager, int i) {
        this.mode = i;
        this.owner = soundPoolManager;
    }

    @Override
    public final void run() {
        SoundTimerManager soundPoolManager = this.owner;
        switch (this.mode) {
            case 0:
                if (soundPoolManager.timerRunning) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Charges the actual time since the last tick, not a fixed second, so late
                    // ticks still count in full: startTime 10000, now 11200 and remaining 5000
                    // give 3800, and startTime becomes 11200.
                    soundPoolManager.remainingMillis -= currentTimeMillis - soundPoolManager.startTime;
                    soundPoolManager.startTime = currentTimeMillis;
                    if (soundPoolManager.remainingMillis <= 0) {
                        // Clamps an overshoot to zero before notifying, so listeners are told 0
                        // rather than a negative remainder.
                        soundPoolManager.remainingMillis = 0L;
                        soundPoolManager.timerRunning = false;
                        soundPoolManager.stopAll();
                        soundPoolManager.notifyTimerChanged();
                        // The mode 2 task refreshes the sleep activity once the countdown has
                        // ended.
                        soundPoolManager.mainHandler.post(new CountdownTask(soundPoolManager, 2));
                        return;
                    }
                    soundPoolManager.notifyTimerChanged();
                    Handler handler = soundPoolManager.mainHandler;
                    CountdownTask task = soundPoolManager.tickTask;
                    // Removing any queued copy before reposting keeps repeated ticks from piling
                    // up duplicate callbacks on the handler.
                    handler.removeCallbacks(task);
                    soundPoolManager.mainHandler.postDelayed(task, 1000L);
                    return;
                }
                return;
            case 1:
                SleepVolumeListener playerHolder = soundPoolManager.listener;
                if (playerHolder != null) {
                    // 8 is View.GONE, so the timer label is hidden and takes no layout space.
                    playerHolder.activity.binding.timerLabel.setVisibility(8);
                    return;
                }
                return;
            case 2:
                SleepVolumeListener playerHolder2 = soundPoolManager.listener;
                if (playerHolder2 != null) {
                    playerHolder2.getClass();
                    playerHolder2.activity.refreshState();
                    return;
                }
                return;
            default:
                // Stops the timer only when nothing is playing and nothing is still preparing.
                if (soundPoolManager.players.isEmpty() && soundPoolManager.activeIds.isEmpty()) {
                    soundPoolManager.stopTimer();
                    return;
                }
                return;
        }
    }
}
