/*
 * Animates a ScaleRulerView's scroll offset toward a target one frame at a time. Each run moves
 * the offset using StringUtils.interpolate with factor 0.25, updates the view's value, redraws,
 * and reposts itself through view.post until the offset is within one unit of the target. On
 * arrival it sets the offset exactly to the target, notifies the view's listener if one is set,
 * and clears the view's snapping flag.
 */
package app.click;

import util.StringUtils;

import com.galderix.kit.widget.ScaleRulerView;

public final class ScaleRulerAnimator implements Runnable {
    public final ScaleRulerView view;
    public final float targetValue;

    public ScaleRulerAnimator(ScaleRulerView view, float targetValue) {
        this.view = view;
        this.targetValue = targetValue;
    }

    @Override
    public final void run() {
        ScaleRulerView view = this.view;
        float offset = view.scrollOffset;
        float target = this.targetValue;
        float newOffset = StringUtils.interpolate(target, offset, 0.25F, offset);
        view.scrollOffset = newOffset;

        if (Math.abs(target - newOffset) < 1.0F) {
            view.scrollOffset = target;
            view.updateValue(false);

            ScaleRulerListener scaleRulerListener = view.valueListener;
            if (scaleRulerListener != null) {
                scaleRulerListener.onProgressChanged(view.value);
            }

            view.snapping = false;
            view.invalidate();
        } else {
            view.updateValue(false);
            view.invalidate();
            view.post(this);
        }
    }
}
