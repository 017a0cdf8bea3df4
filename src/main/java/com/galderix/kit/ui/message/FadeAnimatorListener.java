/*
 * Animates a view's height and opacity together: each frame sets the height to the animator's
 * Integer value and derives alpha from the elapsed fraction, fading in when reverse is true and
 * out otherwise.
 */
package com.galderix.kit.ui.message;

import android.animation.ValueAnimator;
import android.view.View;

public final class FadeAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final MessageActivity activity;
    public final View target;
    public final boolean reverse;

    public FadeAnimatorListener(MessageActivity activity, View target, boolean reverse) {
        this.activity = activity;
        this.target = target;
        this.reverse = reverse;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        int page = MessageActivity.currentReceptionId;
        float fraction = animator.getAnimatedFraction();
        int height = ((Integer) animator.getAnimatedValue()).intValue();
        MessageActivity.setViewHeight(height, target);
        // Example: at fraction 0.25, alpha is 0.25 with reverse and 0.75 without it.
        float alpha = reverse ? fraction : 1.0f - fraction;
        target.setAlpha(alpha);
    }
}
