package com.galderix.kit.ui;

import android.view.View;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.galderix.kit.R;
import com.galderix.kit.adapter.ViewPagerAdapter;

import tabs.TabItem;
import tabs.TabSelectedCallback;

import java.util.List;

public final class PlateTabListener implements TabSelectedCallback {
    public final PlateDetailsActivity activity;

    public PlateTabListener(PlateDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabUnselected(TabItem tab) {
    }

    @Override
    public void onTabReselected(TabItem tab) {
        // The tab position indexes the pager adapter's views, so both must be in the same order. A
        // missing adapter, views list, page or recyclerView makes reselection do nothing.
        int position = tab.position;
        ViewPagerAdapter adapter = (ViewPagerAdapter) this.activity.binding.pager.getAdapter();
        if (adapter != null) {
            List<View> views = adapter.views;
            View page = (views != null && position >= 0 && position < views.size()) ? views.get(position) : null;
            if (page != null) {
                ShimmerRecyclerView recyclerView = page.findViewById(R.id.recyclerView);
                if (recyclerView != null) {
                    recyclerView.h0(0);
                }
            }
        }
    }
}
