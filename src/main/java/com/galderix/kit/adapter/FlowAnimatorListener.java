/*
 * Finishes an animation on a post's tag FlowLayout and releases the animator stored on its
 * ShequPostViewHolder. In mode 0 the end handler returns the layout's height to wrap content. In
 * any other mode it first hides the layout with GONE and then resets the height. Cancellation only
 * clears the holder's animator and leaves the layout as the animation left it.
 */
package com.galderix.kit.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galderix.kit.widget.FlowLayout;

public final class FlowAnimatorListener extends AnimatorListenerAdapter {
    public final FlowLayout layout;
    public final ShequPostViewHolder holder;
    public final int mode;

    public FlowAnimatorListener(FlowLayout layout, ShequPostViewHolder holder, int mode) {
        super();
        this.mode = mode;
        this.layout = layout;
        this.holder = holder;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        switch (this.mode) {

            case 0: {
                holder.animator = null;
                return;
            }
            default: {
                holder.animator = null;
                return;
            }
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        FlowLayout layout = this.layout;
        switch (mode) {
            case 0: {
                ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the layout sizes to its children
                // again. Passing the params back through setLayoutParams is what requests the new
                // layout pass.
                layoutParams.height = -2;
                layout.setLayoutParams(layoutParams);
                holder.animator = null;
                return;
            }
            default: {
                layout.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams2 = layout.getLayoutParams();
                layoutParams2.height = -2;
                layout.setLayoutParams(layoutParams2);
                holder.animator = null;
                return;
            }
        }
    }
}
