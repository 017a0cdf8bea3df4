package com.galderix.kit.ui.message;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Animator end listener for fade-in/fade-out of panels.
 * Clears the activity's running animator, hides the view unless it is being shown,
 * then applies the stored height value and restores full alpha.
 */
public final class ViewFadeListener extends AnimatorListenerAdapter {
    public final MessageActivity activity;
    public final boolean show;
    public final View view;
    public final int index;

    public ViewFadeListener(final MessageActivity activity, final boolean show, final View view, final int index) {
        this.activity = activity;
        this.show = show;
        this.view = view;
        this.index = index;
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        // An animator that has since been replaced is ignored, so a superseded fade cannot hide or
        // resize the panel that a newer animation owns.
        if (activity.heightAnimator != animator) {
            return;
        }
        activity.heightAnimator = null;
        if (show) {
            MessageActivity.setViewHeight(this.index, this.view);
            this.view.setAlpha(1.0f);
        }
        else {
            // 8 is View.GONE. Alpha is reset to 1 in both branches, so the next show does not
            // start transparent.
            this.view.setVisibility(8);
            MessageActivity.setViewHeight(this.index, this.view);
            this.view.setAlpha(1.0f);
        }
    }
}
