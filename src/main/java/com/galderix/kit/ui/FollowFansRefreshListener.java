/*
 * Paging listener for the follow/fans list that keeps the refresh layout and recycler view it was
 * built with and passes them to FollowFansActivity.loadList. Refresh sets the activity's shared
 * page to 1 and asks for a first load (true); load-more increments page and asks for an appended
 * load (false).
 */
package com.galderix.kit.ui;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 关注/粉丝页刷新监听
 */
public final class FollowFansRefreshListener implements OnLoadMoreListener, OnRefreshListener {

    public final FollowFansActivity activity;
    public final SmartRefreshLayout refreshLayout;
    public final ShimmerRecyclerView recyclerView;

    public FollowFansRefreshListener(FollowFansActivity activity, SmartRefreshLayout refreshLayout, ShimmerRecyclerView recyclerView) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        activity.page++;
        // The stored layout field is passed rather than the callback argument, so loadList works
        // on the views bound at construction.
        activity.loadList(this.refreshLayout, this.recyclerView, false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        activity.page = 1;
        activity.loadList(this.refreshLayout, this.recyclerView, true);
    }
}
