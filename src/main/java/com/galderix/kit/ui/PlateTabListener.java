/*
 * A TabLayout listener that scrolls a tab's post list back to the top when the tab that is already
 * selected is tapped again; selecting or unselecting a tab does nothing.
 */
package com.galderix.kit.ui;

import android.view.View;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.galderix.kit.R;
import com.galderix.kit.adapter.ViewPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

public final class PlateTabListener implements TabLayout.OnTabSelectedListener {
    public final PlateDetailsActivity activity;

    public PlateTabListener(PlateDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        ViewPagerAdapter adapter = (ViewPagerAdapter) this.activity.binding.viewPager.getAdapter();
        if (adapter != null) {
            List<View> views = adapter.views;
            // The tab position is bounds-checked against the pager's page views. A missing
            // adapter, page or recycler view means nothing happens.
            View page = (views != null && position >= 0 && position < views.size()) ? views.get(position) : null;
            if (page != null) {
                ShimmerRecyclerView recyclerView = page.findViewById(R.id.plate_rv);
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
            }
        }
    }
}
