/*
 * Before each draw, stretches UserDetailsActivity's tagLayout so it fills contentLayout from its
 * own top edge down, and sets its bottom padding to match. Returning false cancels the current
 * frame, so the new size is laid out first. Once both values already fit, it returns true and
 * drawing goes on.
 */
package com.galderix.kit.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public final class PreDrawLayoutListener implements ViewTreeObserver.OnPreDrawListener {

    public final UserDetailsActivity activity;
    public final View view;

    public PreDrawLayoutListener(UserDetailsActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final boolean onPreDraw() {
        if (!this.view.getViewTreeObserver().isAlive()) {
            return true;
        }
        UserDetailsActivity activity = this.activity;
        View view = activity.binding.tagLayout;
        boolean z = false;
        if (view.getVisibility() == 0) {
            int top = view.getTop();
            // Height left below tagLayout's top, clamped at 0; for example, contentLayout 1200 px
            // high with top 300 gives 900.
            int max = Math.max(activity.binding.contentLayout.getHeight() - top, 0);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null && layoutParams.height != max) {
                layoutParams.height = max;
                view.setLayoutParams(layoutParams);
                z = true;
            }
            // Bottom padding is top padding plus the top offset, capped by the new height; with
            // top 300, padding 20 and height 900 it is 320.
            int min = Math.min(view.getPaddingTop() + top, max);
            if (view.getPaddingBottom() != min) {
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), min);
                // Cancels this frame after a padding change, so the next pass lays out with the
                // new padding.
                return !true;
            }
        }
        return !z;
    }
}
