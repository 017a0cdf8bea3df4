/*
 * Drives paging of the feedback post list for HelpAndFeedbackActivity. The refresh layout's
 * refresh and load-more events set activity.page and call activity.loadPosts(), and the reply
 * comes back through onResponse or onFailure. onResponse reads activity.page when the reply
 * arrives, so page must still hold the value used for the request. Page 1 rebuilds feedbackList
 * and the adapter, while later pages append to the same list. The dallaRa state callbacks only
 * adjust the system bars.
 */
package com.galderix.kit.ui.helpfeedback;

import app.dallara.callbacks.ImageViewerListener;

import android.net.Uri;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.adapter.FeedbackPostAdapter;
import com.galderix.kit.bean.FeedbackPost;
import com.galderix.kit.bean.Result;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.ActivityStatusBarTinter;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;
import java.util.ArrayList;

public final class HelpAndFeedbackPostsCallback implements ResponseCallback, com.scwang.smart.refresh.layout.listener.OnRefreshListener, com.scwang.smart.refresh.layout.listener.OnLoadMoreListener, ImageViewerListener {
    public final HelpAndFeedbackActivity activity;

    public HelpAndFeedbackPostsCallback(HelpAndFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageChanged(int position) {
    }

    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // The page is advanced before loading, so the reply, which reads activity.page again,
        // takes the append path.
        activity.page += 1;
        activity.loadPosts();
    }


    @Override
    public void onStateChangeUpdate(int pos, Uri imageUri, float progress, int status) {
    }


    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Resetting to 1 makes the reply replace the list and re-enable load-more instead of
        // appending.
        activity.page = 1;
        activity.loadPosts();
    }

    @Override
    public void onStateChanged(DallaRa w, int pos, int width, Uri imageUri, int type) {
        HelpAndFeedbackActivity act = activity;
        // Only types 3 and 4 change the bars, and other types are ignored. Type 4 also re-tints
        // the status bar after leaving full screen.
        if (type == 3) {
            ImmersionBar.with(act).fullScreen(true).transparentStatusBar().transparentNavigationBar().init();
        } else if (type == 4) {
            ImmersionBar.with(act).fullScreen(false).navigationBarColor(2131100467).transparentStatusBar().init();
            ActivityStatusBarTinter.refresh(act);
        }
    }

    @Override
    public void onResponse(String responseText) {
        LogUtils.info(responseText, "HelpAndFeedback /feedback/posts");
        // The TypeToken keeps the generic list type for Gson. A null result falls to the error
        // branch below.
        @SuppressWarnings("unchecked")
        Result<ArrayList<FeedbackPost>> result = (Result<ArrayList<FeedbackPost>>) activity.gson.fromJson(responseText, new TypeToken<Result<ArrayList<FeedbackPost>>>() {
        }.getType());
        // The view bound as subtitleView is used as the SmartRefreshLayout. A first-page reply
        // clears an earlier no-more-data state, and the refresh indicator is finished for every
        // reply.
        if (activity.page == 1) {
            ((SmartRefreshLayout) activity.binding.subtitleView).setNoMoreData(false);
            ((SmartRefreshLayout) activity.binding.subtitleView).setEnableLoadMore(true);
        }
        ((SmartRefreshLayout) activity.binding.subtitleView).finishRefresh(true);

        if (result != null && result.getCode() == 200 && result.getData() != null) {
            ArrayList<FeedbackPost> data = result.getData();
            for (FeedbackPost post : data) {
                HelpAndFeedbackActivity.parseFileList(post);
            }
            // 判断是否还有更多数据
            boolean hasMoreData = data.size() >= 30;
            // The size test only affects later pages. For example, page 3 returning 12 posts ends
            // load-more with the no-more-data state, while 30 posts just finish the load.
            if (activity.page > 1) {
                if (!hasMoreData) {
                    ((SmartRefreshLayout) activity.binding.subtitleView).finishLoadMoreWithNoMoreData();
                    ((SmartRefreshLayout) activity.binding.subtitleView).setEnableLoadMore(false);
                } else {
                    ((SmartRefreshLayout) activity.binding.subtitleView).finishLoadMore(true);
                    ((SmartRefreshLayout) activity.binding.subtitleView).setEnableLoadMore(true);
                }
            }

            // 检查是否为空数据
            if (data.isEmpty() && activity.page == 1) {
                // 显示空布局
                activity.feedbackList = new ArrayList<>();
                // For an empty first page, an empty adapter replaces the old one, overlayView is
                // hidden and the NestedScrollView bound as dividerView is shown.
                activity.adapter = new FeedbackPostAdapter(activity, activity.feedbackList, activity.dallaRa);
                ((ShimmerRecyclerView) activity.binding.overlayView).setAdapter(activity.adapter);
                ((ShimmerRecyclerView) activity.binding.overlayView).hideShimmerAdapter();
                ((ShimmerRecyclerView) activity.binding.overlayView).setVisibility(View.GONE);
                ((NestedScrollView) activity.binding.dividerView).setVisibility(View.VISIBLE);
            } else {
                // 正常数据
                ((ShimmerRecyclerView) activity.binding.overlayView).setVisibility(View.VISIBLE);
                ((NestedScrollView) activity.binding.dividerView).setVisibility(View.GONE);

                if (activity.page == 1) {
                    activity.feedbackList = new ArrayList<>();
                    activity.feedbackList.addAll(data);
                    activity.adapter = new FeedbackPostAdapter(activity, activity.feedbackList, activity.dallaRa);
                    ((ShimmerRecyclerView) activity.binding.overlayView).setAdapter(activity.adapter);
                    ((ShimmerRecyclerView) activity.binding.overlayView).hideShimmerAdapter();
                } else {
                    FeedbackPostAdapter x = activity.adapter;
                    // former is the size before adding. With 30 rows shown and 30 new posts,
                    // positions 30 to 59 are inserted. An empty later page inserts a range of
                    // zero.
                    int former = activity.feedbackList.size();
                    activity.feedbackList.addAll(data);
                    x.notifyItemRangeInserted(former, data.size());
                }
            }

        } else {
            // A missing result or a non-200 code shows a toast only when a message exists, and
            // then lets the activity finish the refresh state.
            String msg = result == null ? null : result.getMsg();
            if (msg != null) {
                AppUtils.showToast(activity, msg);
            }
            HelpAndFeedbackActivity.finishRefresh(activity);
        }
    }

    @Override
    public void onFailure(IOException e) {
        LogUtils.info(e.getMessage(), "HelpAndFeedback /feedback/posts fail");
        HelpAndFeedbackActivity.finishRefresh(activity);
    }
}
