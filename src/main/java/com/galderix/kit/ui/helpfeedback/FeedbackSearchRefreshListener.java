/*
 * Handles pull-to-refresh and load-more gestures for FeedbackSearchActivity and reacts to state
 * changes from the image viewer. Refresh and load-more only change the activity's page and
 * requestId and call fetchPosts; FeedbackSearchResponseCallback finishes the gestures once a reply
 * arrives. State changes switch the window between full screen with transparent bars and the
 * normal bars.
 */
package com.galderix.kit.ui.helpfeedback;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.dallara.callbacks.ImageViewerListener;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import android.net.Uri;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.R;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.ActivityStatusBarTinter;

public final class FeedbackSearchRefreshListener implements OnLoadMoreListener, OnRefreshListener, ImageViewerListener {

    public final FeedbackSearchActivity activity;

    public FeedbackSearchRefreshListener(FeedbackSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        final FeedbackSearchActivity activity = this.activity;
        // With no keyword there is nothing to fetch, so the spinner is closed at once.
        if (activity.keyword.isEmpty()) {
            ((SmartRefreshLayout) activity.views.context).finishRefresh(true);
        } else {
            activity.page = 1;
            // Bumping requestId makes FeedbackSearchResponseCallback drop any reply still in
            // flight from an earlier request, because its searchVersion no longer matches.
            activity.requestId++;
            activity.fetchPosts();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        final FeedbackSearchActivity activity = this.activity;
        if (activity.keyword.isEmpty()) {
            ((SmartRefreshLayout) activity.views.context).finishLoadMore(true);
        } else {
            // Unlike onRefresh, requestId is not bumped; only the page moves on, and the response
            // callback appends any page above 1.
            activity.page++;
            activity.fetchPosts();
        }
    }

    @Override
    public void onStateChanged(
        DallaRa watcher,
        int position,
        int total,
        Uri uri,
        final int state
    ) {
        FeedbackSearchActivity hostActivity = this.activity;
        // Only states 3 and 4 are handled; any other value leaves the window as it is.
        if (state == 3) {
            ImmersionBar.with(hostActivity)
                .fullScreen(true)
                .transparentStatusBar()
                .transparentNavigationBar()
                .init();
        } else if (state == 4) {
            ImmersionBar.with(hostActivity)
                .fullScreen(false)
                .navigationBarColor(R.color.background)
                .transparentStatusBar()
                .init();
            // Called after the ImmersionBar setup, so whatever it applies comes last.
            ActivityStatusBarTinter.refresh(hostActivity);
        }
    }

    /**
     * Progress and page updates need no action; only onStateChanged changes the window.
     */
    @Override
    public void onStateChangeUpdate(
        int position, Uri uri, float progress, int total
    ) {
    }

    @Override
    public void onPageChanged(int position) {
    }
}
