/*
 * Drives a SwipeMenuLayout's horizontal scroll from a running animator. Each frame scrolls the
 * layout to the animated integer with a vertical scroll of 0, and both kind branches do the same.
 */
package app.swipe;

import android.animation.ValueAnimator;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

public final class SwipeScrollListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final SwipeMenuLayout layout;

    public SwipeScrollListener(SwipeMenuLayout layout, int kind) {
        this.kind = kind;
        this.layout = layout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (kind) {
            case 0:
                {
                    // The animated value must be an Integer, or the cast throws
                    // ClassCastException.
                    int intValue = (Integer) animator.getAnimatedValue();
                    layout.scrollTo(intValue, 0);
                    return;
                }
            default:
                {
                    int intValue = (Integer) animator.getAnimatedValue();
                    layout.scrollTo(intValue, 0);
                    return;
                }
        }
    }
}
