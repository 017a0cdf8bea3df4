/*
 * A pull-to-refresh and load-more listener for the three post tabs of PlateDetailsActivity. The
 * mode picks the tab, and each call updates that tab's page counter on the activity before calling
 * loadPosts with the tab's refresh layout, label and recycler view.
 */
package com.galderix.kit.ui;

import android.view.View;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.galderix.kit.R;

public final class PlateRefreshHandler implements OnLoadMoreListener, OnRefreshListener {
    /**
     * The tab page; plate_rv is looked up in it on every call.
     */
    public final View view;

    public final int mode;

    public final PlateDetailsActivity activity;

    public PlateRefreshHandler(PlateDetailsActivity activity, View view, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more picks the new-posts tab for mode 1, the hot tab for mode 3, and the reply tab
        // for any other mode. The counter is raised first, so a tab on page 2 asks for page 3 and
        // the response appends.
        switch (this.mode) {
            case 1:
                activity.newPage++;
                activity.loadPosts(activity.newRefreshLayout, "新帖", (ShimmerRecyclerView) view.findViewById(R.id.plate_rv), activity.newPage);
                break;

            case 3:
                activity.hotPage++;
                activity.loadPosts(activity.hotRefreshLayout, "热门", (ShimmerRecyclerView) view.findViewById(R.id.plate_rv), activity.hotPage);
                break;

            default:
                activity.replyPage++;
                activity.loadPosts(activity.replyRefreshLayout, "最新回复", (ShimmerRecyclerView) view.findViewById(R.id.plate_rv), activity.replyPage);
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh picks the new-posts tab for mode 0, the hot tab for mode 2, and the reply tab
        // for any other mode. It resets the counter to 1, so the response replaces the list and
        // builds a new adapter.
        switch (this.mode) {
            case 0:
                activity.newPage = 1;
                activity.loadPosts(activity.newRefreshLayout, "新帖", (ShimmerRecyclerView) view.findViewById(R.id.plate_rv), activity.newPage);
                break;

            case 2:
                activity.hotPage = 1;
                activity.loadPosts(activity.hotRefreshLayout, "热门", (ShimmerRecyclerView) view.findViewById(R.id.plate_rv), activity.hotPage);
                break;

            default:
                activity.replyPage = 1;
                activity.loadPosts(activity.replyRefreshLayout, "最新回复", (ShimmerRecyclerView) view.findViewById(R.id.plate_rv), activity.replyPage);
                break;
        }
    }
}
