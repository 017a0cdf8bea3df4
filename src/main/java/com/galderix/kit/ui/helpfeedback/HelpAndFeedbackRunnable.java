/*
 * Finishing step for the menu animations of HelpAndFeedbackActivity, with actionType choosing it:
 * 0 hides the header view, 1 hides the root container and clears animating, and any other value
 * only clears animating.
 */
package com.galderix.kit.ui.helpfeedback;

import android.view.View;

public final class HelpAndFeedbackRunnable implements Runnable {
    /** @see #run() */
    public final int actionType;
    public final HelpAndFeedbackActivity activity;

    public HelpAndFeedbackRunnable(HelpAndFeedbackActivity activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (actionType) {
            case 0 -> {
                activity.binding.headerView.setVisibility(View.GONE);
            }
            case 1 -> {
                final HelpAndFeedbackActivity activity = this.activity;
                activity.binding.rootContainer.setVisibility(View.GONE);
                // Clearing animating lets HelpAndFeedbackClickListener accept menu taps again.
                activity.animating = false;
            }
            default -> {
                activity.animating = false;
            }
        }
    }
}
