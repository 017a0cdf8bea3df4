/*
 * Passes the SeekBar's progress to RulerActivity.applySeekProgress, but only for changes made by
 * the user. This means progress set from code does not loop back into the activity.
 */
package com.galderix.kit.ui.toolbox;

import android.widget.SeekBar;

/** 尺子 SeekBar 监听：用户拖动时把进度交给 RulerActivity */
public final class RulerSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final RulerActivity activity;

    public RulerSeekListener(RulerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) return;
        int defaultState = RulerActivity.DEFAULT_STATE;
        activity.applySeekProgress(progress);
    }
    @Override public final void onStartTrackingTouch(SeekBar seekBar) {}
    @Override public final void onStopTrackingTouch(SeekBar seekBar) {}
}
