/*
 * Animates a view's height by writing each integer value from a ValueAnimator into the view's
 * layout params. Both mode branches behave the same, so mode has no effect on the result. When the
 * animated value already equals the current height, requestLayout is skipped, which avoids a
 * needless layout pass. The animator must produce Integer values, as the cast assumes.
 */
package com.galderix.kit.ui.tools;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class ViewHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final View view;

    public ViewHeightUpdateListener(int mode, View view) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (mode) {
            case 0:
                int i = (Integer) animation.getAnimatedValue();
                View view = this.view;
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams.height != i) {
                    layoutParams.height = i;
                    view.requestLayout();
                    return;
                }
                return;
            default:
                i = (Integer) animation.getAnimatedValue();
                view = this.view;
                layoutParams = view.getLayoutParams();
                if (layoutParams.height != i) {
                    layoutParams.height = i;
                    view.requestLayout();
                    return;
                }
                return;
        }
    }
}
