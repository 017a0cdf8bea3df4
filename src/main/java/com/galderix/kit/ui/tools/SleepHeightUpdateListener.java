/*
 * Drives the mix list height on the sleep screen frame by frame, copying the animator's current
 * integer value into the list's layout height and reapplying the layout params. Both mode branches
 * do the same thing, so mode does not change the result. The animator must produce Integer values,
 * as ofInt does, or the cast fails.
 */
package com.galderix.kit.ui.tools;

import android.animation.ValueAnimator;
import android.view.ViewGroup;


public final class SleepHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SleepActivity activity;
    public final int mode;

    public SleepHeightUpdateListener(SleepActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (mode) {
            case 0:
                int i = (Integer) animation.getAnimatedValue();
                SleepActivity act = this.activity;
                ViewGroup.LayoutParams lp = act.binding.mixList.getLayoutParams();
                lp.height = i;
                act.binding.mixList.setLayoutParams(lp);
                return;
            default:
                i = (Integer) animation.getAnimatedValue();
                act = this.activity;
                lp = act.binding.mixList.getLayoutParams();
                lp.height = i;
                act.binding.mixList.setLayoutParams(lp);
                return;
        }
    }
}
