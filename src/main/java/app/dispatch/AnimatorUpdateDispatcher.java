/*
 * Applies each animation frame's value to the target's animatedView. Action 0 sets its alpha, and
 * every other action sets both X and Y scale to the same value. The animator's animated value must
 * be a Float, because both branches cast it to float.
 */
package app.dispatch;

import android.animation.ValueAnimator;
import android.view.View;

public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
    public final int action;
    public final InputPanel target;

    public AnimatorUpdateDispatcher(InputPanel target, int action){
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (action) {
            case 0:
            {
                ConfigFetcher fetcher = target;
                float a = (float) animator.getAnimatedValue();
                fetcher.animatedView.setAlpha(a);
            }
                break;
            default:
            {
                ConfigFetcher fetcher = target;
                // One value drives both axes, so the view grows or shrinks evenly, e.g. 0.5 halves
                // width and height together.
                float scale = (float) animator.getAnimatedValue();
                View view = fetcher.animatedView;
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
            break;
        }
    }
}
