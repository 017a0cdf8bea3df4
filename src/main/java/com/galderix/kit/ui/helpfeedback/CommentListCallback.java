/*
 * Handles the server's reply for one page of comments on a feedback post. It updates the comment
 * list, the empty-state view and the pull-to-refresh layout. The activity's page field, read when
 * the response arrives, chooses the path. Page 1 resets the shared imageList and the no-more-data
 * flag, then installs a fresh adapter. Later pages append to imageList and tell the existing
 * adapter which range was inserted. Every path, failures included, ends the refresh or load-more
 * state, so the layout is never left waiting.
 */
package com.galderix.kit.ui.helpfeedback;

import androidx.recyclerview.widget.DefaultItemAnimator;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.adapter.FeedbackPlListAdapter;
import com.galderix.kit.bean.FeedbackPostPl;
import com.galderix.kit.bean.Result;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

public final class CommentListCallback implements ResponseCallback {
	public final FeedbackDetailsActivity activity;
	public final ShimmerRecyclerView recyclerView;
	public final SmartRefreshLayout refreshLayout;

	public CommentListCallback(FeedbackDetailsActivity feedbackDetailsActivity, ShimmerRecyclerView shimmerRecyclerView, SmartRefreshLayout smartRefreshLayout) {
		this.activity = feedbackDetailsActivity;
		this.recyclerView = shimmerRecyclerView;
		this.refreshLayout = smartRefreshLayout;
	}

	@Override
	public final void onResponse(String str) {
		FeedbackDetailsActivity feedbackDetailsActivity = this.activity;
		SmartRefreshLayout smartRefreshLayout = this.refreshLayout;
		// A first page replaces the list rather than appending to it. It also clears any
		// no-more-data state left by an earlier load-more.
		if (feedbackDetailsActivity.page == 1) {
			smartRefreshLayout.setNoMoreData(false);
			feedbackDetailsActivity.imageList = new ArrayList<>();
		}
		// The anonymous type supplies the generic Result<List<FeedbackPostPl>> type that Gson
		// needs to build typed elements.
		Type type = new FeedbackDetailsActivity$6().getType();
		Result<List<FeedbackPostPl>> result = feedbackDetailsActivity.gson.fromJson(str, type);
		int code = result.getCode();
		String msg = result.getMsg();
		ShimmerRecyclerView shimmerRecyclerView = this.recyclerView;
		// This callback can't tell whether a refresh or a load-more started the request. So on any
		// non-200 code it shows the server message and ends both states, leaving the list as it
		// was.
		if (code != 200) {
			shimmerRecyclerView.hideShimmerAdapter();
			AppUtils.showToast(feedbackDetailsActivity, msg);
			smartRefreshLayout.finishRefresh(true);
			smartRefreshLayout.finishLoadMore(true);
			return;
		}
		List<FeedbackPostPl> data = result.getData();
		// A null data field is treated exactly like an empty page.
		if (data == null) {
			data = new ArrayList<>();
		}
		if (data.isEmpty()) {
			// An empty first page means the post has no comments, so the list is hidden and the
			// nested scroll view shown instead. An empty later page only marks the end of paging.
			if (feedbackDetailsActivity.page == 1) {
				shimmerRecyclerView.hideShimmerAdapter();
				feedbackDetailsActivity.binding.commentList.setVisibility(View.GONE);
				feedbackDetailsActivity.binding.nestedScroll.setVisibility(View.VISIBLE);
				smartRefreshLayout.finishRefresh(true);
				return;
			}
			smartRefreshLayout.finishLoadMoreWithNoMoreData();
			return;
		}
		feedbackDetailsActivity.binding.commentList.setVisibility(View.VISIBLE);
		feedbackDetailsActivity.binding.nestedScroll.setVisibility(View.GONE);
		// Each item's file_list string is turned into its URI list before the adapter sees it.
		for (int i = 0; i < data.size(); i++) {
			data.get(i).setFile_list_uri(FeedbackDetailsActivity.parseUriList(data.get(i).getFile_list()));
		}
		feedbackDetailsActivity.imageList.addAll(data);
		// Page 1 installs a new adapter, layout manager and item animator. Change animations are
		// disabled so notifyItemChanged on a row redraws it without a cross-fade.
		if (feedbackDetailsActivity.page == 1) {
			FeedbackPlListAdapter createCommentAdapter = feedbackDetailsActivity.createAdapter();
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(feedbackDetailsActivity);
			TransitionManager.beginDelayedTransition(shimmerRecyclerView, new AutoTransition());
			shimmerRecyclerView.setLayoutManager(linearLayoutManager);
			shimmerRecyclerView.setAdapter(createCommentAdapter);
			DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
			itemAnimator.setSupportsChangeAnimations(false);
			shimmerRecyclerView.setItemAnimator(itemAnimator);
			smartRefreshLayout.finishRefresh(true);
			return;
		}
		// Notify the adapter about the newly appended page
		int size = feedbackDetailsActivity.imageList.size() - data.size();
		// The inserted range starts where the list ended before addAll. For example, 20 existing
		// items plus a page of 10 gives size 30 - 10 = 20, so rows 20 to 29 are announced.
		if (shimmerRecyclerView.getAdapter() != null) {
			shimmerRecyclerView.getAdapter().notifyItemRangeInserted(size, data.size());
		}
		smartRefreshLayout.finishLoadMore(true);
	}

	@Override
	public final void onFailure(IOException iOException) {
		// A network failure is only logged. Both states are ended because the callback can't tell
		// which gesture was pending.
		LogUtils.info(iOException.getMessage(), "FeedbackDetails /feedback/comment fail");
		SmartRefreshLayout smartRefreshLayout = this.refreshLayout;
		smartRefreshLayout.finishRefresh(true);
		smartRefreshLayout.finishLoadMore(true);
	}
}
