/*
 * Keeps the viewer's background color in step with a float animation: on each frame it blends
 * startColor toward endColor through the viewer's shared colorEvaluator and applies the result.
 * When the viewer has a state listener, each frame also reports the current position, the
 * displayed URI, the raw fraction and the fixed state code given at construction.
 */
package app.dallara.callbacks;

import android.animation.ValueAnimator;

import com.galderix.kit.dallara.DallaRa;

/**
 * ValueAnimator.AnimatorUpdateListener for background color changing
 * 用于 DallaRa 中背景渐变色的改变
 */
public final class BackgroundColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final DallaRa watcher;
    private final int startColor;
    private final int endColor;
    private final int state;

    public BackgroundColorUpdateListener(DallaRa watcher, int startColor, int endColor, int state) {
        this.watcher = watcher;
        this.startColor = startColor;
        this.endColor = endColor;
        this.state = state;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs the animator to produce Float values, for example one built with ofFloat;
        // any other value type throws ClassCastException.
        float value = (float) animation.getAnimatedValue();
        // 渐变色计算
        watcher.setBackgroundColor((int) (watcher.colorEvaluator.evaluate(value, startColor, endColor)));
        if (watcher.stateListener != null) {
            int currentPosition = watcher.getCurrentPosition();
            watcher.getCurrentSize();
            // Called on every frame with the position, URI, raw fraction and the viewer state.
            watcher.stateListener.onStateChangeUpdate(currentPosition, watcher.getDisplayingUri(),
                    value, state);
        }
    }
}
