package com.galderix.kit.ui;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 关注/粉丝页刷新监听
 */
public final class FollowFansRefreshListener implements f7.e_2, f7.d_2 {

    public final FollowFansActivity activity;
    public final SmartRefreshLayout refreshLayout;
    public final ShimmerRecyclerView recyclerView;

    public FollowFansRefreshListener(FollowFansActivity activity, SmartRefreshLayout refreshLayout, ShimmerRecyclerView recyclerView) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }

    /**
     * Advances page, then loads with the flag false. i() instead resets to page 1 and passes true.
     */
    @Override
    public void g(c7.d_2 refreshLayout) {
        activity.page++;
        activity.loadList(this.refreshLayout, this.recyclerView, false);
    }

    @Override
    public void i(c7.d_2 refreshLayout) {
        // Page resets to 1 before loading, so this request always starts from the first page.
        activity.page = 1;
        activity.loadList(this.refreshLayout, this.recyclerView, true);
    }
}
