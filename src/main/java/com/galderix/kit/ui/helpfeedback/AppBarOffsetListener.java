/*
 * Ties the app bar's collapse offset to the opacity and scale of the CardView held in the activity
 * binding's progressView, so the card grows in as the bar collapses and shrinks away as it
 * expands.
 */
package com.galderix.kit.ui.helpfeedback;

import androidx.cardview.widget.CardView;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    public final HelpAndFeedbackActivity activity;

    public AppBarOffsetListener(HelpAndFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int i = HelpAndFeedbackActivity.defaultCode;
        final HelpAndFeedbackActivity activity = this.activity;
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        // A zero scroll range would make the division below meaningless, so nothing changes then.
        if (totalScrollRange != 0) {
            // Fade and scale the search card in once the app bar is past 10% collapsed
            float rate = Math.min(Math.abs((float) verticalOffset) / totalScrollRange, 1.0f);
            // Worked example: half collapsed gives rate 0.55 and adjusted (0.55 - 0.1) / 0.9 =
            // 0.5, so alpha 0.5 and scale 0.6 + 0.2 = 0.8; at 10% or less it stays at alpha 0 and
            // scale 0.6.
            float adjusted = Math.max((rate - 0.1f) / (1.0f - 0.1f), 0.0f);
            ((CardView) activity.binding.progressView).setAlpha(adjusted);
            CardView cardView =
                (CardView) activity.binding.progressView;
            float scaleFactor = 0.6f + adjusted * 0.4f;
            cardView.setScaleX(scaleFactor);
            cardView = (CardView) activity.binding.progressView;
            cardView.setScaleY(scaleFactor);
        }
    }
}
