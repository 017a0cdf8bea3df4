package com.galderix.kit.ui.helpfeedback;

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

import w0.v_2;

/**
 * Handles one page of comments: page 1 replaces the list and later pages append to it.
 */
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
		// The list is replaced before the code is checked, so a failed first page still drops the
		// earlier comments.
		if (feedbackDetailsActivity.page == 1) {
			smartRefreshLayout.u(false);
			feedbackDetailsActivity.imageList = new ArrayList<>();
		}
		Type type = new FeedbackDetailsActivity$6().getType();
		Result<List<FeedbackPostPl>> result = feedbackDetailsActivity.gson.fromJson(str, type);
		int code = result.getCode();
		String msg = result.getMsg();
		ShimmerRecyclerView shimmerRecyclerView = this.recyclerView;
		if (code != 200) {
			shimmerRecyclerView.n0();
			AppUtils.showToast(feedbackDetailsActivity, msg);
			smartRefreshLayout.m(true);
			smartRefreshLayout.j(true);
			return;
		}
		List<FeedbackPostPl> data = result.getData();
		// A null payload is treated as an empty page.
		if (data == null) {
			data = new ArrayList<>();
		}
		if (data.isEmpty()) {
			// An empty first page swaps the list for the empty placeholder.
			if (feedbackDetailsActivity.page == 1) {
				shimmerRecyclerView.n0();
				feedbackDetailsActivity.binding.commentList.setVisibility(View.GONE);
				feedbackDetailsActivity.binding.contentScroll.setVisibility(View.VISIBLE);
				smartRefreshLayout.m(true);
				return;
			}
			smartRefreshLayout.k();
			return;
		}
		feedbackDetailsActivity.binding.commentList.setVisibility(View.VISIBLE);
		feedbackDetailsActivity.binding.contentScroll.setVisibility(View.GONE);
		// URIs are derived before the items reach the shared list, so the adapter never sees them
		// unset.
		for (int i = 0; i < data.size(); i++) {
			data.get(i).setFile_list_uri(FeedbackDetailsActivity.parseUriList(data.get(i).getFile_list()));
		}
		feedbackDetailsActivity.imageList.addAll(data);
		// The first page gets a new adapter because imageList was replaced with a new object
		// above.
		if (feedbackDetailsActivity.page == 1) {
			FeedbackPlListAdapter createCommentAdapter = feedbackDetailsActivity.createCommentAdapter();
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager();
			v_2.a(shimmerRecyclerView, new w0.a_2());
			shimmerRecyclerView.setLayoutManager(linearLayoutManager);
			shimmerRecyclerView.setAdapter(createCommentAdapter);
			s0.h_2 itemAnimator = new s0.h_2();
			itemAnimator.g = false;
			shimmerRecyclerView.setItemAnimator(itemAnimator);
			smartRefreshLayout.m(true);
			return;
		}
		// Notify the adapter about the newly appended page
		int size = feedbackDetailsActivity.imageList.size() - data.size();
		if (shimmerRecyclerView.getAdapter() != null) {
			shimmerRecyclerView.getAdapter().l(size, data.size());
		}
		smartRefreshLayout.j(true);
	}

	@Override
	public final void onFailure(IOException iOException) {
		LogUtils.info(iOException.getMessage(), "FeedbackDetails /feedback/comment fail");
		SmartRefreshLayout smartRefreshLayout = this.refreshLayout;
		smartRefreshLayout.m(true);
		smartRefreshLayout.j(true);
	}
}
