/*
 * One object serves as the fragment's listener for scroll changes, pull-to-refresh, load-more, the
 * launch callback and post clicks. Refresh and load-more both branch on the fragment's
 * selectedTab. Tab 1 is the user's comments. A tab from 2 up to below pageViews.size() is the
 * avatar or wallpaper page, matched by view identity. Any other index is the user's posts. Refresh
 * resets the page to 1 and also re-fetches the user, while load-more advances the page counter
 * before loading. Scrolling drives the header fade and the colour blend.
 */
package com.galderix.kit.ui.home.fragment.my;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.galderix.kit.R;
import com.galderix.kit.adapter.LaunchCallback;
import com.galderix.kit.adapter.ShequPostClickListener;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.ui.BadgeActivity;
import com.galderix.kit.utils.AppUtils;

public final class HomeFourCallbacks implements ConsecutiveScrollerLayout.OnVerticalScrollChangeListener, OnLoadMoreListener, OnRefreshListener, LaunchCallback, ShequPostClickListener {
    public final HomeFourFragment fragment;

    public HomeFourCallbacks(HomeFourFragment homeFourFragment) {
        this.fragment = homeFourFragment;
    }

    @Override
    public void onPostClick(ShequPostPl shequPostPl) {
        AppUtils.openPost(this.fragment.requireContext(), shequPostPl);
    }

    @Override
    public void onLaunch() {
        HomeFourFragment homeFourFragment = this.fragment;
        homeFourFragment.startActivity(new Intent(homeFourFragment.requireContext(), BadgeActivity.class));
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        HomeFourFragment homeFourFragment = this.fragment;
        int i = homeFourFragment.selectedTab;
        // The counter is bumped before loadUserComments, and PostListResponseCallback treats any
        // value other than 1 as a page to append.
        if (i == 1) {
            homeFourFragment.userCommentPage++;
            homeFourFragment.loadUserComments((ShimmerRecyclerView) homeFourFragment.commentsPage.findViewById(R.id.shimmerList), homeFourFragment.binding.refreshLayout);
        } else if (i >= 2 && i < homeFourFragment.pageViews.size()) {
            View view = (View) homeFourFragment.pageViews.get(homeFourFragment.selectedTab);
            if (view == homeFourFragment.avatarView) {
                HomeFourFragment host = this.fragment;
                // The stored counter is advanced before the request, and TabPostsResponseCallback
                // writes the page back into avatarPage when the reply arrives.
                int nextPage = host.avatarPage + 1;
                host.avatarPage = nextPage;
                host.loadPostComments(1, nextPage, "avatar");
            } else if (view == homeFourFragment.wallpaperView) {
                HomeFourFragment host = this.fragment;
                int nextPage = host.wallpaperPage + 1;
                host.wallpaperPage = nextPage;
                host.loadPostComments(5, nextPage, "wallpaper");
            }
        } else {
            // Every other index, including 0 and any index at or past pageViews.size(), loads the
            // next page of the user's own posts.
            homeFourFragment.postPage++;
            homeFourFragment.loadUserPosts((ShimmerRecyclerView) homeFourFragment.postsPage.findViewById(R.id.shimmerList), homeFourFragment.binding.refreshLayout);
        }
    }

    @Override
    public void onScrollChanged(int i) {
        HomeFourFragment homeFourFragment = this.fragment;
        // The icon moves up by exactly the scroll offset, so it stays with the scrolling content.
        homeFourFragment.binding.iconView.setTranslationY(-i);
        // Fraction of the header scrolled away, used to cross-fade the toolbar
        float min = Math.min(1.0f, Math.max(0.0f, ((float) i) / Math.max(homeFourFragment.binding.tabsPartView.getTop(), 1)));
        // With tabsPartView's top at 400 and a scroll of 100, min is 0.25, which gives the main
        // panel alpha 0.75 and the expanded section 0.25. Math.max(top, 1) avoids dividing by
        // zero, and the clamp holds min at 1 once the scroll passes the tabs.
        homeFourFragment.binding.mainContentPanel.setAlpha(1.0f - min);
        homeFourFragment.binding.expandedSection.setAlpha(min);
        ArgbEvaluator evalFloat = new ArgbEvaluator();
        // ArgbEvaluator interpolates each ARGB channel separately, so the background moves from
        // backgroundPrimary to accentColor as min goes from 0 to 1.
        Integer backgroundColor = (Integer) evalFloat.evaluate(min, homeFourFragment.requireContext().getColor(R.color.backgroundPrimary), homeFourFragment.requireContext().getColor(R.color.accentColor));
        homeFourFragment.binding.mainLayout.setBackgroundColor(backgroundColor);
        Integer tint = (Integer) new ArgbEvaluator().evaluate(min, Integer.valueOf(homeFourFragment.requireContext().getColor(R.color.textPrimary)), Integer.valueOf(homeFourFragment.requireContext().getColor(R.color.backgroundSecondary)));
        // SRC_IN paints the icon's drawable in the blended tint while keeping its shape.
        homeFourFragment.binding.scrollerIcon.getDrawable().setColorFilter(tint.intValue(), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        HomeFourFragment homeFourFragment = this.fragment;
        // The user profile is fetched again on every refresh, whichever tab is selected.
        homeFourFragment.fetchUser();
        int i = homeFourFragment.selectedTab;
        if (i == 1) {
            homeFourFragment.userCommentPage = 1;
            homeFourFragment.loadUserComments((ShimmerRecyclerView) homeFourFragment.commentsPage.findViewById(R.id.shimmerList), homeFourFragment.binding.refreshLayout);
        } else if (i >= 2 && i < homeFourFragment.pageViews.size()) {
            View view = (View) homeFourFragment.pageViews.get(homeFourFragment.selectedTab);
            if (view == homeFourFragment.avatarView) {
                // Avatar and wallpaper refreshes request page 1 directly without resetting
                // avatarPage or wallpaperPage here. TabPostsResponseCallback stores the page when
                // the reply comes back.
                homeFourFragment.loadPostComments(1, 1, "avatar");
            } else if (view == homeFourFragment.wallpaperView) {
                homeFourFragment.loadPostComments(5, 1, "wallpaper");
            }
        } else {
            // The posts counter goes back to 1, so the reply callback builds a new list and
            // adapter instead of appending.
            homeFourFragment.postPage = 1;
            homeFourFragment.loadUserPosts((ShimmerRecyclerView) homeFourFragment.postsPage.findViewById(R.id.shimmerList), homeFourFragment.binding.refreshLayout);
        }
    }
}
