/*
 * Reacts to a tab being chosen on the resource browser once the activity is initialized. It
 * restyles every tab label so that only the chosen one is highlighted and bold, and moves the
 * pager to that page. It also records selectedTab and, if that tab has no posts yet, shows a
 * shimmer placeholder and fetches its data. Unselect and reselect are ignored.
 */
package com.galderix.kit.ui.tools;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.R;

import androidx.core.content.ContextCompat;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public final class TabSelectionHandler implements TabLayout.OnTabSelectedListener {
    public final FindResourceActivity activity;

    public TabSelectionHandler(FindResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tabItem) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tabItem) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        FindResourceActivity activity = this.activity;
        // Selections before initialization are ignored entirely: no restyling, no paging and no
        // fetch.
        if (!activity.initialized) {
            return;
        }
        int i = tab.getPosition();
        // Every tab is restyled on each selection, not just the old and new ones, so the labels
        // always match the chosen position. Tabs without a custom view or name view are skipped.
        for (int i2 = 0; i2 < activity.binding.tabLayout.getTabCount(); i2++) {
            TabLayout.Tab tabItem = activity.binding.tabLayout.getTabAt(i2);
            if (tabItem != null) {
                View customView = tabItem.getCustomView();
                if (customView != null) {
                    TextView nameView = (TextView) customView.findViewById(R.id.textview_pagetext);
                    if (nameView != null) {
                        if (i2 == i) {
                            nameView.setTextColor(ContextCompat.getColor(activity, R.color.f_color_24ff96));
                            nameView.setTypeface(null, Typeface.BOLD);
                        } else {
                            nameView.setTextColor(ContextCompat.getColor(activity, R.color.f_color_666666));
                            nameView.setTypeface(null, Typeface.NORMAL);
                        }
                    }
                }
            }
        }
        // The true argument makes the pager scroll smoothly to the page instead of jumping.
        activity.binding.viewPager.setCurrentItem(i, true);
        activity.selectedTab = i;
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) activity.refreshLayouts.get(i);
        // A fetch happens only when this tab's list is empty, so returning to a loaded tab keeps
        // its posts. The fetch passes false, so it is not treated as a load-more.
        if (((ArrayList) activity.postLists.get(i)).isEmpty()) {
            ShimmerRecyclerView recyclerView = (ShimmerRecyclerView) activity.recyclerViews.get(i);
            if (recyclerView != null) {
                // The shimmer placeholder stands in for the empty list until the fetch returns,
                // and is skipped if no list view exists for this position.
                recyclerView.showShimmerAdapter();
            }
            activity.fetchResources(smartRefreshLayout, i, false);
        }
    }
}
