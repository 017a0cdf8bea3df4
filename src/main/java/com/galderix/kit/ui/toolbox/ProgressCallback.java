/*
 * Turns ffmpeg-kit statistics into a progress percent and forwards each new value to the owning
 * dialog. Both modes do the same arithmetic and differ only in the types they cast owner and
 * target to and in how they post. Mode 0 expects a ConvertDialog and an AudioItem; every other
 * mode expects an ExportedVideosDialog and an ImageItem. lastPercent is a one-slot array shared
 * with the creator, so repeated calls post only when the percent changes.
 */
package com.galderix.kit.ui.toolbox;

import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.StatisticsCallback;
import com.galderix.kit.ui.login.SmsCallbackTask;

import base.BaseActivity;

/**
 * Reports per-task progress percent to the owning dialog on the main thread.
 */
public final class ProgressCallback implements StatisticsCallback {

    public final int mode;
    public final BaseActivity owner;
    public final long durationMs;
    public final int[] lastPercent;
    public final Object target;
    public final int taskId;

    public ProgressCallback(BaseActivity owner, long durationMs, int[] lastPercent, Object target, int taskId, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.durationMs = durationMs;
        this.lastPercent = lastPercent;
        this.target = target;
        this.taskId = taskId;
    }

    @Override
    public final void apply(Statistics statistics) {
        switch (mode) {
            case 0: {
                // Null statistics or a zero or negative duration returns before dividing. The
                // percent is position over durationMs, which assumes both use the same unit,
                // clamped to 0..99: with durationMs 200000, a time of 50000 gives 25 and 210000
                // gives 99.
                if (statistics == null || durationMs <= 0L) {
                    return;
                }
                long time = (long) statistics.getTime();
                long position = time < 0L ? 0L : time;
                int percent = (int) (position * 100L / durationMs);
                if (percent > 99) {
                    percent = 99;
                }
                if (percent < 0) {
                    percent = 0;
                }
                if (percent != lastPercent[0]) {
                    lastPercent[0] = percent;
                    ConvertDialog.postOnMainLooper(new SmsCallbackTask((ConvertDialog) owner, (AudioItem) target, percent, taskId, 3));
                }
                break;
            }
            default: {
                if (statistics == null || durationMs <= 0L) {
                    return;
                }
                long time = (long) statistics.getTime();
                long position = time < 0L ? 0L : time;
                int percent = (int) (position * 100L / durationMs);
                if (percent > 99) {
                    percent = 99;
                }
                if (percent < 0) {
                    percent = 0;
                }
                if (percent != lastPercent[0]) {
                    lastPercent[0] = percent;
                    ExportedVideosDialog.runOnMainThread(new SmsCallbackTask((ExportedVideosDialog) owner, (ImageItem) target, percent, taskId, 4));
                }
                break;
            }
        }
    }
}
