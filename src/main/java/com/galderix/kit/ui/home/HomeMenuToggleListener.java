/*
 * A click listener that reads and writes HomeActivity's binding views directly, with the mode
 * given at construction fixing its action for its whole life.
 */
package com.galderix.kit.ui.home;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * Mode 0 toggles the three menus together; any other mode toggles the image viewer.
 */
public final class HomeMenuToggleListener implements View.OnClickListener {
    public final int mode;
    public final HomeActivity activity;

    public HomeMenuToggleListener(HomeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        HomeActivity activity = this.activity;
        switch (mode) {
            case 0:
                int newStat;
                // shouldExpand is true when any one of the three views is visible, and then all
                // three are hidden. They are shown again only when all three were hidden. Example:
                // with statsLayout alone visible, chipContainer rotates to -180 and all three
                // become GONE. A second click shows all three and rotates it back to 0.
                boolean shouldExpand = (activity.binding.infoLayout.getVisibility() == View.VISIBLE) || ((ScrollView) activity.binding.tabContainer).getVisibility() == View.VISIBLE || activity.binding.statsLayout.getVisibility() == View.VISIBLE;
                ((RelativeLayout) activity.binding.chipContainer).animate().rotation(shouldExpand ? -180:0f);
                newStat = shouldExpand ? View.GONE:View.VISIBLE;
                activity.binding.infoLayout.setVisibility(newStat);
                ((ScrollView) activity.binding.tabContainer).setVisibility(newStat);
                activity.binding.statsLayout.setVisibility(newStat);
                break;
            default:
                activity.dallaRa.toggle();
                break;
        }
    }
}
