/*
 * Posts a sleep-screen update or a restart for one sound position. Modes 0 and 1 clear the
 * adapter's preparing and playing marks for the position, and mode 1 also shows a playback-failure
 * toast. Both refresh the selected list when it is expanded. Other modes restart a position that
 * is still in activeIds.
 */
package com.galderix.kit.utils;

import com.galderix.kit.ui.tools.SleepActivity;
import com.galderix.kit.ui.tools.SleepVolumeListener;

public final class SleepAudioTask implements Runnable {
    public final int mode;
    public final SoundTimerManager owner;
    public final int position;

    public SleepAudioTask(SoundTimerManager soundPoolManager, int i, int i2) {
        this.mode = i2;
        this.owner = soundPoolManager;
        this.position = i;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                SleepVolumeListener playerHolder = this.owner.listener;
                if (playerHolder != null) {
                    SleepActivity sleepActivity = playerHolder.activity;
                    // Both marks are cleared so the item shows neither a spinner nor a playing
                    // state.
                    sleepActivity.soundAdapter.setPreparing(this.position, false);
                    sleepActivity.soundAdapter.setPlaying(this.position, false);
                    if (sleepActivity.listExpanded) {
                        sleepActivity.refreshSelectedList();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                SleepVolumeListener playerHolder2 = this.owner.listener;
                if (playerHolder2 != null) {
                    SleepActivity sleepActivity2 = playerHolder2.activity;
                    sleepActivity2.soundAdapter.setPreparing(this.position, false);
                    sleepActivity2.soundAdapter.setPlaying(this.position, false);
                    // Only mode 1 tells the user playback failed; mode 0 resets the item silently.
                    AppUtils.showToast(sleepActivity2, "音频播放失败，请检查网络连接");
                    if (sleepActivity2.listExpanded) {
                        sleepActivity2.refreshSelectedList();
                        return;
                    }
                    return;
                }
                return;
            default:
                SoundTimerManager soundPoolManager = this.owner;
                // PreparedListener removes the id once preparation finishes, so by then this check
                // fails and the restart is skipped.
                if (soundPoolManager.activeIds.contains(this.position)) {
                    soundPoolManager.activeIds.remove(this.position);
                    int i = this.position;
                    // Releases the player and posts SleepStateUpdater mode 1 with false, which
                    // clears the preparing mark, before dispatchPlay starts the position again.
                    soundPoolManager.releasePlayer(i, false);
                    soundPoolManager.mainHandler.post(new SleepStateUpdater(soundPoolManager, i, false, 1));
                    soundPoolManager.dispatchPlay(this.position);
                    return;
                }
                return;
        }
    }
}
