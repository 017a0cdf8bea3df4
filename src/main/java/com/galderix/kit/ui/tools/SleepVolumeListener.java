/*
 * Passes the ruler value to SleepActivity.setTimerMinutes both while dragging and when the ruler
 * settles, truncating toward zero, so 29.8 is passed as 29.
 */
package com.galderix.kit.ui.tools;

import app.click.ScaleRulerListener;

public final class SleepVolumeListener implements ScaleRulerListener {
    public final SleepActivity activity;

    public SleepVolumeListener(SleepActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(float value) {
        SleepActivity.setTimerMinutes(activity, (int) value);
    }

    @Override
    public void onScaleFinished(float value) {
        SleepActivity.setTimerMinutes(activity, (int) value);
    }
}
