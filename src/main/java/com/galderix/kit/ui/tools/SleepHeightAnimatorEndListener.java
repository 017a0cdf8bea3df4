/*
 * Finishes the height animation of the mix list on the sleep screen. Mode 0 follows an expansion
 * and sets the height to -2, which is ViewGroup.LayoutParams.WRAP_CONTENT, so the list sizes
 * itself to its content afterwards. Any other mode follows a collapse: it hides the list with GONE
 * and resets its height to 0, so the next expansion starts from zero.
 */
package com.galderix.kit.ui.tools;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;


public final class SleepHeightAnimatorEndListener extends AnimatorListenerAdapter {
    public final SleepActivity activity;
    public final int mode;

    public SleepHeightAnimatorEndListener(SleepActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (mode) {
            case 0:
                SleepActivity act = this.activity;
                ViewGroup.LayoutParams lp = act.binding.mixList.getLayoutParams();
                lp.height = -2;
                act.binding.mixList.setLayoutParams(lp);
                return;
            default:
                act = this.activity;
                act.binding.mixList.setVisibility(View.GONE);
                lp = act.binding.mixList.getLayoutParams();
                lp.height = 0;
                act.binding.mixList.setLayoutParams(lp);
                return;
        }
    }
}
