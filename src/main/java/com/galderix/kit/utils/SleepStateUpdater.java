/*
 * UI update for one sound position on the sleep screen, made through the manager's listener and
 * posted on its main handler. Mode 0 sets the playing mark to autoPlay. When autoPlay is false it
 * also clears preparing and collapses the expanded list once no ids remain. Other modes set the
 * preparing mark to autoPlay. Both refresh the screen state and, when the list is expanded, the
 * selected list.
 */
package com.galderix.kit.utils;

import com.galderix.kit.ui.tools.SleepActivity;
import com.galderix.kit.ui.tools.SleepVolumeListener;

public final class SleepStateUpdater implements Runnable {
    public final int mode;
    public final int position;
    public final SoundTimerManager owner;
    /**
     * In mode 0 this is the new playing value; in other modes it is the new preparing value.
     */
    public final boolean autoPlay;

    public SleepStateUpdater(SoundTimerManager soundPoolManager, int i, boolean z, int i2) {
        this.mode = i2;
        this.owner = soundPoolManager;
        this.position = i;
        this.autoPlay = z;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                SleepVolumeListener playerHolder = this.owner.listener;
                if (playerHolder != null) {
                    SleepActivity sleepActivity = playerHolder.activity;
                    sleepActivity.soundAdapter.setPlaying(this.position, this.autoPlay);
                    if (!this.autoPlay) {
                        // A sound that stops playing must not keep showing as preparing.
                        sleepActivity.soundAdapter.setPreparing(this.position, false);
                    }
                    // Collapses only when the last sound is gone: with one id left in pausedIds
                    // the list stays open, and once both sets are empty it closes.
                    if (!this.autoPlay && sleepActivity.sleepTimer.pausedIds.isEmpty() && sleepActivity.sleepTimer.activeIds.isEmpty() && sleepActivity.listExpanded) {
                        sleepActivity.collapseList();
                    }
                    sleepActivity.refreshState();
                    // Checked again because collapseList above may have just closed the list.
                    if (sleepActivity.listExpanded) {
                        sleepActivity.refreshSelectedList();
                        return;
                    }
                    return;
                }
                return;
            default:
                SleepVolumeListener playerHolder2 = this.owner.listener;
                if (playerHolder2 != null) {
                    SleepActivity sleepActivity2 = playerHolder2.activity;
                    sleepActivity2.soundAdapter.setPreparing(this.position, this.autoPlay);
                    sleepActivity2.refreshState();
                    if (sleepActivity2.listExpanded) {
                        sleepActivity2.refreshSelectedList();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
