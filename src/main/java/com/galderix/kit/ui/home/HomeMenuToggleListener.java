package com.galderix.kit.ui.home;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * Mode 0 toggles the three menus together; any other mode toggles playback.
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
                // True when any menu is visible. All three are then hidden and the toggle rotates
                // to -180; otherwise all are shown and it rotates back to 0.
                boolean shouldExpand = (activity.binding.menuList.getVisibility() == View.VISIBLE) || ((ScrollView) activity.binding.scrollMenu).getVisibility() == View.VISIBLE || activity.binding.extraMenu.getVisibility() == View.VISIBLE;
                ((RelativeLayout) activity.binding.menuToggle).animate().rotation(shouldExpand ? -180:0f);
                newStat = shouldExpand ? View.GONE:View.VISIBLE;
                activity.binding.menuList.setVisibility(newStat);
                ((ScrollView) activity.binding.scrollMenu).setVisibility(newStat);
                activity.binding.extraMenu.setVisibility(newStat);
                break;
            default:
                activity.player.togglePlayback();
                break;
        }
    }
}
