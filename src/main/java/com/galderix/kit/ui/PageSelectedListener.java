/*
 * Records the page chosen in a ViewPager and updates the owner's load-more switch. The mode picks
 * the owner: 0 treats target as a UserDetailsActivity and any other value as a HomeFourFragment,
 * so a target of the other type fails with ClassCastException.
 */
package com.galderix.kit.ui;

import androidx.viewpager.widget.ViewPager;

import com.galderix.kit.ui.home.fragment.my.HomeFourFragment;

public final class PageSelectedListener implements ViewPager.OnPageChangeListener {

    public final int mode;
    public final Object target;

    public PageSelectedListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onPageSelected(int position) {
        switch (mode) {
            case 0: {
                UserDetailsActivity activity = (UserDetailsActivity) target;
                // totalCount holds the selected page index here.
                activity.totalCount = position;
                // The user-details screen keeps load-more off while the user is blocked, while the home fragment
                // always turns load-more on.
                activity.binding.refreshLayout.setEnableLoadMore(!activity.blocked);
                break;
            }
            default: {
                HomeFourFragment fragment = (HomeFourFragment) target;
                fragment.selectedTab = position;
                fragment.binding.refreshLayout.setEnableLoadMore(true);
                break;
            }
        }
    }

    /**
     * Scroll callbacks are ignored; only selection is acted on.
     */
    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }
}
