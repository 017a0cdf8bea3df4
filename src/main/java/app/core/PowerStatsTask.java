/*
 * Shows a sleep timer's remaining time: run reads the listener of the SoundTimerManager in target
 * and, if one is set, forces the timer view visible when flag is true, then shows the time left
 * from timestamp.
 */
package app.core;

import com.galderix.kit.ui.tools.SleepActivity;
import com.galderix.kit.ui.tools.SleepVolumeListener;
import com.galderix.kit.utils.SoundTimerManager;

/**
 * target is a SoundTimerManager; the task shows its remaining sleep-timer time.
 */
public final class PowerStatsTask implements Runnable {
    public final int kind;
    public final Object target;
    public final long timestamp;
    public final boolean flag;

    public PowerStatsTask(Object target, long timestamp, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.timestamp = timestamp;
        this.flag = flag;
    }

    @Override
    public void run() {
        // Only the default branch exists, so kind has no effect.
        switch (this.kind) {
            default:
                SleepVolumeListener sleepVolumeListener = ((SoundTimerManager) target).listener;
                if (sleepVolumeListener != null) {
                    if (flag) {
                        SleepActivity sleepActivity = sleepVolumeListener.activity;
                        sleepActivity.binding.timerView.setVisibility(0);
                    }
                    // Checked after the forced show, so with flag set the time is always shown;
                    // without it only an already visible view is updated.
                    if (sleepVolumeListener.activity.binding.timerView.getVisibility() == 0) {
                        sleepVolumeListener.activity.showRemainingTime(timestamp);
                    }
                }
        }
    }
}
