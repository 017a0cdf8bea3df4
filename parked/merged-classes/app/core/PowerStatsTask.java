package app.core;

import app.support.ErrorLogger;

import com.xiaomi.push.service.XMPushService;
import com.galderix.kit.ui.tools.SleepActivity;
import com.galderix.kit.ui.tools.SleepVolumeListener;
import com.galderix.kit.utils.SoundTimerManager;

/**
 * kind selects the action and the type target must have: 0 to 2 expect an XMPushService, anything
 * else a SoundTimerManager.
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
        switch (this.kind) {
            // Counter failures, including a wrong target type, are logged and do not leave run.
            case 0:
                try {
                    PushHelper.recordUpCount((XMPushService) target, timestamp, flag);
                    return;
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("PowerStatsSP onSendMsg exception: "));
                    return;
                }
            case 1:
                try {
                    PushHelper.recordDownCount((XMPushService) target, timestamp, flag);
                    return;
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("PowerStatsSP onReceiveMsg exception: "));
                    return;
                }
            case 2:
                try {
                    PushHelper.recordPongCount((XMPushService) target, timestamp, flag);
                    return;
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("PowerStatsSP onPong exception: "));
                    return;
                }
            // Nothing is caught in this branch.
            default:
                SleepVolumeListener sleepVolumeListener = ((SoundTimerManager) target).playerHolder;
                if (sleepVolumeListener != null) {
                    // flag forces the timer view visible (0 is View.VISIBLE); the remaining time
                    // is shown only while it is visible.
                    if (flag) {
                        SleepActivity sleepActivity = sleepVolumeListener.activity;
                        sleepActivity.binding.timerView.setVisibility(0);
                    }
                    if (sleepVolumeListener.activity.binding.timerView.getVisibility() == 0) {
                        sleepVolumeListener.activity.showRemainingTime(timestamp);
                    }
                }
        }
    }
}
