/*
 * Keeps the tab strip in step when the pager changes page. Once the activity is initialized, it
 * selects the matching tab. It records the page as selectedTab in every case, even before
 * initialization.
 */
package com.galderix.kit.ui.tools;

import com.google.android.material.tabs.TabLayout;

import androidx.viewpager.widget.ViewPager;

public final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    public final FindResourceActivity activity;

    public TabPageChangeListener(FindResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        FindResourceActivity activity = this.activity;
        if (activity.initialized) {
            TabLayout.Tab tabItem = activity.binding.tabLayout.getTabAt(position);
            if (tabItem != null) {
                // Reads the tab's parent field directly; a tab not attached to a TabLayout throws
                // instead of being skipped.
                TabLayout parent = tabItem.parent;
                if (parent == null) {
                    throw new IllegalArgumentException("Tab not attached to a TabLayout");
                }
                // Selecting the tab fires any OnTabSelectedListener on this TabLayout, such as
                // TabSelectionHandler, which restyles the labels and may load data.
                parent.selectTab(tabItem);
            }
        }
        activity.selectedTab = position;
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }
}
