package com.galderix.kit.ui.tools;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

import util.StringUtils;

/**
 * Listener for updating the layout weights of two sections while the animation runs.
 */
public final class ExpandAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * The two LayoutParams must be the instances attached to the sections, because they are
     * changed in place on every frame.
     */
    public final FindFriendActivity activity;
    public final LinearLayout.LayoutParams firstParams;
    public final float firstStart;
    public final float firstEnd;
    public final LinearLayout.LayoutParams secondParams;
    public final float secondStart;
    public final float secondEnd;

    /**
     * Creates the listener with the required animation parameters.
     *
     * @param activity the FindFriendActivity instance.
     * @param firstParams layout params of the first section.
     * @param firstStart start weight for first section.
     * @param firstEnd end weight for first section.
     * @param secondParams layout params of the second section.
     * @param secondStart start weight for second section.
     * @param secondEnd end weight for second section.
     */
    public ExpandAnimatorListener(FindFriendActivity activity,
                                  LinearLayout.LayoutParams firstParams,
                                  float firstStart, float firstEnd,
                                  LinearLayout.LayoutParams secondParams,
                                  float secondStart, float secondEnd) {
        this.activity = activity;
        this.firstParams = firstParams;
        this.firstStart = firstStart;
        this.firstEnd = firstEnd;
        this.secondParams = secondParams;
        this.secondStart = secondStart;
        this.secondEnd = secondEnd;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        int i = FindFriendActivity.defaultPadding;
        // The animator must produce floats, such as one from ValueAnimator.ofFloat; an int
        // animator makes this cast throw.
        float progress = (float) animation.getAnimatedValue();
        firstParams.weight = StringUtils.lerp(firstEnd, firstStart, progress, firstStart);
        secondParams.weight = StringUtils.lerp(secondEnd, secondStart, progress, secondStart);
        // Changing a weight alone does not re-measure anything, so a layout pass is requested each
        // frame.
        activity.binding.root.requestLayout();
    }
}
