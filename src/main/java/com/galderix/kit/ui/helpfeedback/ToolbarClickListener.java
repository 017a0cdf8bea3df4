/*
 * Click handling for the toolbar of FeedbackSearchActivity: actionType 0 closes the screen with
 * supportFinishAfterTransition, so a shared element transition plays in reverse, and any other
 * value submits the search through onSearchSubmit.
 */
package com.galderix.kit.ui.helpfeedback;

import android.view.View;

public final class ToolbarClickListener implements View.OnClickListener {

    /** @see #onClick(View) */
    public final int actionType;
    public final FeedbackSearchActivity activity;

    public ToolbarClickListener(FeedbackSearchActivity activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final FeedbackSearchActivity activity = this.activity;
        switch (actionType) {
            case 0 -> {
                int i = FeedbackSearchActivity.DEFAULT_VALUE;
                activity.supportFinishAfterTransition();
            }
            default -> {
                int i2 = FeedbackSearchActivity.DEFAULT_VALUE;
                activity.onSearchSubmit();
            }
        }
    }
}
