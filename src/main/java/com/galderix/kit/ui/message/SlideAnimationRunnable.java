/*
 * Runnable that plays one page slide for either ChatSettingActivity or PostReportActivity, chosen
 * by mode. It animates the left layout to offsetX and the right layout to translationX 0, both
 * over 250 ms with the same interpolator, so the two pages move in step. Only the left animation
 * has an end action, so completion work runs once per slide.
 */
package com.galderix.kit.ui.message;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import tasks.UiTask;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.ui.report.PostReportActivity;

public final class SlideAnimationRunnable implements Runnable {
    @Override
    public final void run() {
        View rightLayout = this.rightLayout;
        int position = this.position;
        float offsetX = this.offsetX;
        View leftLayout = this.leftLayout;
        BaseActivity baseActivity = this.activity;
        switch (this.mode) {
            case 0: {
                // The cast requires the activity to match the mode: mode 0 with a
                // PostReportActivity throws ClassCastException.
                ChatSettingActivity activity = (ChatSettingActivity) baseActivity;
                activity.getClass();
                // The end action (UiTask) gets the activity, the left layout and the position. Its kind
                // is 3 for chat settings and 6 for post report.
                leftLayout.animate().translationX(offsetX).setDuration(250L).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(new UiTask(activity, leftLayout, position, 3)).start();
                // The right layout always ends at translationX 0, from wherever it started.
                rightLayout.animate().translationX(0.0F).setDuration(250L).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                return;
            }
            default: {
                PostReportActivity activity = (PostReportActivity) baseActivity;
                activity.getClass();
                leftLayout.animate().translationX(offsetX).setDuration(250L).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(new UiTask(activity, leftLayout, position, 6)).start();
                rightLayout.animate().translationX(0.0F).setDuration(250L).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                return;
            }
        }
    }

    /**
     * offsetX is the final translationX of the left layout; position is passed on unchanged to the
     * end action.
     */
    public SlideAnimationRunnable(BaseActivity activity, LinearLayout leftLayout, float offsetX, int position, LinearLayout rightLayout, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.leftLayout = leftLayout;
        this.offsetX = offsetX;
        this.position = position;
        this.rightLayout = rightLayout;
    }

    /**
     * 0 selects ChatSettingActivity and any other value PostReportActivity.
     */
    public final int mode;

    public final BaseActivity activity;
    public final LinearLayout leftLayout;
    public final LinearLayout rightLayout;

    public final int position;

    public final float offsetX;
}
