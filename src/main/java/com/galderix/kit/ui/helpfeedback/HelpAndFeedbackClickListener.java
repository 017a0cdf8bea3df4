/*
 * One click listener class serves the buttons of HelpAndFeedbackActivity, with actionType picking
 * the behavior: finishing, opening the search or my-feedback screens, and opening or closing the
 * floating menu. Opening the menu runs here, while closing and the follow-up after a close go
 * through the activity's collapseMenu and collapseMenuThen. The activity's menuOpen and animating
 * flags are shared with those methods and with HelpAndFeedbackRunnable, which clears animating
 * when the open animation ends.
 */
package com.galderix.kit.ui.helpfeedback;

import android.content.Intent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.galderix.kit.utils.AppUtils;
import android.app.ActivityOptions;

public final class HelpAndFeedbackClickListener implements View.OnClickListener {
    /** @see #onClick(View) */
    public final int actionType;
    public final HelpAndFeedbackActivity activity;

    public HelpAndFeedbackClickListener(HelpAndFeedbackActivity activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final HelpAndFeedbackActivity activity = this.activity;
        // actionType 0 finishes, 1 and 2 open search, 3 opens my feedback, 4 toggles the menu, 5
        // closes it, and 6, 7 and any other value close it and pass 1, 2 or 3 to collapseMenuThen.
        switch (actionType) {
            case 0 -> {
                int i = HelpAndFeedbackActivity.defaultCode;
                activity.finish();
            }
            case 1 -> {
                int i = HelpAndFeedbackActivity.defaultCode;
                Intent intent =
                        new Intent(activity, FeedbackSearchActivity.class);
                // The clicked view is the shared element, paired by the transition name
                // "feedback_search_card" with a view in the new screen.
                activity.startActivity(intent,
                        ActivityOptions.makeSceneTransitionAnimation(activity, view, "feedback_search_card").toBundle());
            }
            case 2 -> {
                int i = HelpAndFeedbackActivity.defaultCode;
                activity.startActivity(
                        new Intent(activity, FeedbackSearchActivity.class),
                        ActivityOptions.makeSceneTransitionAnimation(
                                activity, view, "feedback_search_card"
                        ).toBundle()
                );
            }
            case 3 -> {
                int i = HelpAndFeedbackActivity.defaultCode;
                activity.startActivity(
                    new Intent(activity, MyFeedbackActivity.class)
                );
            }
            // Toggle the floating menu
            case 4 -> {
                // Taps during an animation are ignored, so an open or close cannot be reversed
                // halfway; break leaves the switch.
                if (activity.animating) break;
                if (activity.menuOpen) activity.collapseMenu();
                else if (!activity.menuOpen && !activity.animating) {
                    // Both flags are set before any animation starts, so a second tap is already
                    // blocked.
                    activity.menuOpen = true;
                    activity.animating  = true;
                    AppUtils.vibrate(activity);
                    activity.binding.headerView.setAlpha(0f);
                    activity.binding.headerView.setVisibility(View.VISIBLE);
                    activity.binding.headerView.animate().alpha(1f).setDuration(150).start();
                    // The container appears without an animation of its own; only the header fades
                    // in and the card rotates by 45 degrees, each over 150 ms.
                    activity.binding.rootContainer.setVisibility(View.VISIBLE);
                    activity.binding.cardView.animate()
                            .rotation(45f)
                            .setDuration(150)
                            .start();
                    final DecelerateInterpolator i =
                        new DecelerateInterpolator(1.5f);
                    int index;
                    for (
                        index = 0;
                        index < activity.subMenuViews.length;
                        ++index
                    ) {
                        final View subView =
                            activity.subMenuViews[index];
                        // Cancelling first keeps a running animation from overwriting the reset
                        // values below.
                        subView.animate().cancel();
                        subView.setAlpha(0f);
                        subView.setScaleX(0.6f);
                        subView.setScaleY(0.6f);
                        subView.setTranslationY(activity.translationDp);
                        // The last-started animation clears the animating flag
                        final Runnable end =
                            index == 0 ?
                                new HelpAndFeedbackRunnable(activity, 2) :
                                null;
                        // Delays count down with the index: with 4 sub views, indexes 0 to 3 wait
                        // 105, 70, 35 and 0 ms, so the last view appears first and index 0 ends
                        // last, at 255 ms.
                        subView.animate()
                            .alpha(1f)
                            .scaleX(1f)
                            .scaleY(1f)
                            .translationY(0f)
                            .setStartDelay(35L * (activity.subMenuViews.length - 1 - index))
                            .setDuration(150)
                            .setInterpolator(i)
                            .withEndAction(end)
                            .start();
                    }
                }
            }
            case 5 -> {
                int i = HelpAndFeedbackActivity.defaultCode;
                activity.collapseMenu();
            }
            case 6 -> {
                int i = HelpAndFeedbackActivity.defaultCode;
                activity.collapseMenuThen(1);
            }
            case 7 -> {
                int i = HelpAndFeedbackActivity.defaultCode;
                activity.collapseMenuThen(2);
            }
            default -> {
                int i = HelpAndFeedbackActivity.defaultCode;
                activity.collapseMenuThen(3);
            }
        }
    }
}
