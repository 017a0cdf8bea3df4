/*
 * A ViewPager page listener for PlateDetailsActivity that loads the hot tab (position 1) and the
 * latest-reply tab (position 2) the first time each is shown. It resets that tab's page counter to
 * 1 and calls loadPosts with the tab's refresh layout, its label and the recycler view found
 * inside the tab page, so the response path replaces the list.
 */
package com.galderix.kit.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.galderix.kit.R;

public final class PlatePageChangeListener implements ViewPager.OnPageChangeListener {
    public final View latestTabView;
    public final View hotTabView;

    public final PlateDetailsActivity activity;

    public PlatePageChangeListener(PlateDetailsActivity activity, View hotTabView, View latestTabView) {
        this.activity = activity;
        this.hotTabView = hotTabView;

        this.latestTabView = latestTabView;
    }

    @Override
    public void onPageSelected(int position) {
        // Tabs other than the first are loaded lazily on first selection
        if (position == 1 && activity.hotPosts.size() == 0) {
            activity.hotPage = 1;
            activity.loadPosts(activity.hotRefreshLayout, "热门", (ShimmerRecyclerView) hotTabView.findViewById(R.id.plate_rv), activity.hotPage);
        } else if (position == 2 && activity.replyPosts.size() == 0) {
            activity.replyPage = 1;
            activity.loadPosts(activity.replyRefreshLayout, "最新回复", (ShimmerRecyclerView) latestTabView.findViewById(R.id.plate_rv), activity.replyPage);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
