/*
 * Drives a FlowLayout's height from a running ValueAnimator: each frame writes the animated value
 * into the layout params and sets them back, which requests a new layout. Both modes apply the
 * same update.
 */
package com.galderix.kit.adapter;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.galderix.kit.widget.FlowLayout;

public final class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final FlowLayout flowLayout;

    public HeightAnimatorListener(FlowLayout flowLayout, int i) {
        this.mode = i;
        this.flowLayout = flowLayout;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.mode) {
            case 0:
                // The animator must produce Integer values, as from ValueAnimator.ofInt, or this
                // cast throws.
                int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();

                ViewGroup.LayoutParams layoutParams = this.flowLayout.getLayoutParams();
                layoutParams.height = intValue;
                // Writing the field alone does not take effect on screen, and setLayoutParams
                // requests the relayout.
                this.flowLayout.setLayoutParams(layoutParams);
                return;
            default:
                int height = ((Integer) valueAnimator.getAnimatedValue()).intValue();

                ViewGroup.LayoutParams params = this.flowLayout.getLayoutParams();
                params.height = height;
                this.flowLayout.setLayoutParams(params);
                return;
        }
    }
}
