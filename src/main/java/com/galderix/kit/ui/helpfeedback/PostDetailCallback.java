/*
 * Shared callback for the feedback detail screen, whose role depends on which interface invokes
 * it. It loads the post details, drives comment paging from the refresh layout, forwards draft
 * updates, and reacts to DallaRa state changes by updating the page counter, menu layout and
 * system bars. Refresh and load-more set the activity's page before calling loadComments, and
 * CommentListCallback reads that page to choose between replacing and appending. The details
 * response stores feedbackPost with its parsed URI list before fillDetails is called.
 */
package com.galderix.kit.ui.helpfeedback;

import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.galderix.kit.bean.FeedbackPost;
import com.galderix.kit.bean.Result;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.ActivityStatusBarTinter;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.ResultCallback3;

import java.io.IOException;
import java.lang.reflect.Type;

import app.dallara.callbacks.ImageViewerListener;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

public final class PostDetailCallback implements
        ResponseCallback, ImageViewerListener, com.scwang.smart.refresh.layout.listener.OnRefreshListener,
        com.scwang.smart.refresh.layout.listener.OnLoadMoreListener, ResultCallback3 {
    /**
     * Only onResult reads kind, and both of its branches do the same thing.
     */
    public final int kind;
    public final FeedbackDetailsActivity activity;

    public PostDetailCallback(FeedbackDetailsActivity feedbackDetailsActivity, int i) {
        this.kind = i;
        this.activity = feedbackDetailsActivity;
    }

    @Override
    public void onResult(int i, String str) {
        switch (kind) {
            case 4:
                int i3 = FeedbackDetailsActivity.ZERO;
                activity.updateDraft(i, str);
                return;
            default:
                int i4 = FeedbackDetailsActivity.ZERO;
                activity.updateDraft(i, str);
                return;
        }
    }

    @Override
    public void onPageChanged(int i) {
        // Shown page numbers are one-based: index 0 displays "1".
        activity.binding.pageNumber.setText(String.valueOf(i + 1));
    }

    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // page is advanced before the request, so CommentListCallback appends the response as the
        // next page.
        activity.page++;
        FeedbackDetailsActivity feedbackDetailsActivity = activity;
        feedbackDetailsActivity.loadComments(feedbackDetailsActivity.binding.commentList, feedbackDetailsActivity.binding.refreshLayout);
    }

    @Override
    public void onStateChangeUpdate(int i, Uri uri, float f, int i2) {
        // Only state 4 is acted on here, and it hides the menu layout.
        if (i2 == 4) {
            activity.binding.menuLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Resetting page to 1 makes CommentListCallback clear imageList and install a new adapter.
        activity.page = 1;
        FeedbackDetailsActivity feedbackDetailsActivity = activity;
        feedbackDetailsActivity.loadComments(feedbackDetailsActivity.binding.commentList, feedbackDetailsActivity.binding.refreshLayout);
    }

    @Override
    public void onStateChanged(DallaRa watcher, int i, int i2, Uri uri, int i3) {
        activity.binding.pageNumber.setText(String.valueOf(i + 1));
        // i2 is the total, shown after the current page. For example, index 2 of 5 reads "3" and
        // "/5". The action row appears only when there is more than one.
        activity.binding.sourceName.setText("/" + i2);
        activity.binding.actionRow.setVisibility(i2 > 1 ? View.VISIBLE : View.GONE);
        // State 3 fades the menu in over 100 ms and switches to full screen with transparent bars.
        // State 4 leaves full screen, restores the navigation bar colour and reapplies the
        // activity's status bar tint.
        if (i3 == 3) {
            LogUtils.info("点击了图片 [" + i + "]" + uri, "FeedbackDetails");
            RelativeLayout moreLayout = activity.binding.menuLayout;
            Transition transition = new AutoTransition();
            transition.setDuration(100L);
            TransitionManager.beginDelayedTransition(moreLayout, transition);
            activity.binding.menuLayout.setVisibility(View.VISIBLE);
            ImmersionBar.with(activity).fullScreen(true).transparentStatusBar().transparentNavigationBar().init();
        } else if (i3 == 4) {
            LogUtils.info("退出了查看大图", "FeedbackDetails");
            ImmersionBar.with(activity).fullScreen(false).navigationBarColor(2131100467).transparentStatusBar().init();
            ActivityStatusBarTinter.refresh(activity);
        }
    }

    @Override
    public void onResponse(String response) {
        LogUtils.info(response, "FeedbackDetails /feedback/postdetail");
        Type type = new FeedbackDetailsActivity$2$1().getType();
        Result<FeedbackPost> result = activity.gson.fromJson(response, type);
        // Details are applied only for code 200 with non-null data. Any other parsed result shows
        // its message, and a null parse result is ignored.
        if (result != null && result.getCode() == 200 && result.getData() != null) {
            activity.feedbackPost = result.getData();
            // The URI list is built before fillDetails runs, so it is ready when the post is
            // drawn.
            activity.feedbackPost.setFile_list_uri(FeedbackDetailsActivity.parseUriList(activity.feedbackPost.getFile_list()));
            activity.fillDetails();
        } else if (result != null) {
            AppUtils.showToast(activity, result.getMsg());
        }
    }

    @Override
    public void onFailure(IOException iOException) {
        // Failures are only logged, and the screen keeps whatever it showed before.
        LogUtils.info(iOException.getMessage(), "FeedbackDetails /feedback/postdetail fail");
    }
}
