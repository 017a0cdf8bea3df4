/*
 * Switches the community pager between its two pages or starts SearchActivity. Each instance's
 * mode is fixed in the constructor, so one class can serve several views.
 */
package com.galderix.kit.ui.home.fragment.community;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.galderix.kit.ui.SearchActivity;

/**
 * Mode 0 shows the recommended page, mode 1 the followed page, any other mode opens search.
 */
public final class CommunityClickListener implements View.OnClickListener {
    public final HomeTwoFragment fragment;
    public final int mode;

    public CommunityClickListener(HomeTwoFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        HomeTwoFragment fragment = this.fragment;
        switch (mode) {
            // Pages 0 and 1 follow the pager's order. The cast relies on HomeTwoBinding holding a
            // ViewPager in headerLayout.
            case 0:
                ((ViewPager) fragment.viewHolder.headerLayout).setCurrentItem(0);
                break;
            case 1:
                ((ViewPager) fragment.viewHolder.headerLayout).setCurrentItem(1);
                break;
            default:
                // requireContext throws if the fragment is no longer attached.
                fragment.startActivity(new Intent(fragment.requireContext(), SearchActivity.class));
                break;
        }
    }
}
