package com.galderix.kit.ui;

import com.galderix.kit.ui.home.fragment.my.HomeFourFragment;

/**
 * Records the selected tab on a UserDetailsActivity (mode 0) or a HomeFourFragment. The target
 * must be that type, or the cast throws.
 */
public final class PageSelectedListener implements A0.i {

    public final int mode;
    public final Object target;

    public PageSelectedListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void c(int position) {
        switch (mode) {
            case 0: {
                UserDetailsActivity activity = (UserDetailsActivity) target;
                activity.currentTab = position;
                // The user-details screen keeps its load-more setting, while the home fragment
                // always turns load-more on.
                activity.binding.refreshLayout.t(!activity.loadMoreDisabled);
                break;
            }
            default: {
                HomeFourFragment fragment = (HomeFourFragment) target;
                fragment.currentTab = position;
                fragment.binding.refreshLayout.t(true);
                break;
            }
        }
    }

    @Override
    public final void d(int i, float f, int i2) {
    }

    @Override
    public final void e(int i) {
    }
}
