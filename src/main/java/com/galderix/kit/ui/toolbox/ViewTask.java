/*
 * Runs one deferred action on a view, picked by action: 0 requests focus, 1 slides it back to its
 * resting vertical position, 2 hands it to AppUtils.setupView, and any other code shows the soft
 * keyboard for it.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;

import com.galderix.kit.utils.AppUtils;

public final class ViewTask implements Runnable {
    public final int action;
    public final View view;

    public ViewTask(int action, View view) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                View view = this.view;
                // Focus is requested only if the view is still shown when the task runs.
                if (view.isShown()) {
                    view.requestFocus();
                    return;
                }
                return;
            case 1:
                View view2 = this.view;
                if (view2.isAttachedToWindow()) {
                    // Animates translationY to 0 over 700 ms on a decelerating curve; skipped once
                    // the view has left the window.
                    view2.animate().translationY(0.0f).setDuration(700).setInterpolator(new DecelerateInterpolator(1.6f)).start();
                    return;
                }
                return;
            case 2:
                AppUtils.setupView(this.view);
                return;
            default:
                View view4 = this.view;
                // Flag 1 is SHOW_IMPLICIT.
                androidx.core.content.ContextCompat.getSystemService(view4.getContext(), InputMethodManager.class).showSoftInput(view4, 1);
                return;
        }
    }
}
