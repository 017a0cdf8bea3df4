/*
 * Runnable for IssuePostActivity that does one of two UI jobs picked by the action code: 0 slides
 * the top panel down into place, and any other code hides the hint view.
 */
package com.galderix.kit.ui;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

public final class IssuePostRunnable implements Runnable {
    public final int action;
    public final IssuePostActivity activity;

    public IssuePostRunnable(IssuePostActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                // Slide the top panel in from above
                float h = activity.binding.topPanel.getHeight();
                activity.binding.topPanel.setTranslationY(-h);
                activity.binding.topPanel.animate()
                        .translationY(0)
                        .setDuration(300)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
                return;
            }
            default: {
                activity.binding.hintView.setVisibility(View.GONE);
                return;
            }
        }
    }
}
