/*
 * Handles the server replies for the two paged lists on the user-details screen: mode 0 loads
 * comments as ShequPostPl items, and any other mode loads posts as ShequPost items. Each reply
 * stops the refresh and load-more indicators, resets the activity's list when its page counter
 * (commentPage or postPage) is 1, and turns each item's comma-separated file_list into Uris. Page
 * 1 with items builds a new adapter; later pages append and notify the inserted range. Empty pages
 * and non-200 codes turn load-more off and on page 1 show the error_layout placeholder, while
 * activity.blocked keeps load-more off even when items arrive.
 */
package com.galderix.kit.ui;

import androidx.transition.TransitionManager;

import androidx.transition.AutoTransition;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.R;
import com.galderix.kit.adapter.CommentListAdapter;
import com.galderix.kit.adapter.PostsListAdapter;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public final class UserDetailsLoadCallback implements ResponseCallback {

    /**
     * 0 selects the comments list; any other value selects the posts list.
     */
    public final int mode;
    public final UserDetailsActivity activity;
    /**
     * The refresh layout and list belong to the page this callback serves; on page 1 the
     * activity's list field is pointed at recyclerView.
     */
    public final SmartRefreshLayout refreshLayout;
    public final ShimmerRecyclerView recyclerView;

    public UserDetailsLoadCallback(UserDetailsActivity activity, SmartRefreshLayout refreshLayout, ShimmerRecyclerView recyclerView, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onFailure(IOException e) {
        // Both modes fail the same way: log, end refresh at once as unsuccessful and end load-more
        // as unsuccessful, leaving lists and page counters unchanged.
        switch (mode) {
            case 0: {
                LogUtils.info(e.getMessage(), "UserDetailsActivity");
                refreshLayout.finishRefresh(0, false, null);
                refreshLayout.finishLoadMore(false);
                break;
            }
            default: {
                LogUtils.info(e.getMessage(), "UserDetailsActivity");
                refreshLayout.finishRefresh(0, false, null);
                refreshLayout.finishLoadMore(false);
                break;
            }
        }
    }

    @Override
    public final void onResponse(final String gsonResponse) {
        switch (mode) {
            case 0: {
                // Indicators are stopped before parsing, so they stop even if the body cannot be
                // parsed.
                refreshLayout.finishLoadMore(true);
                refreshLayout.finishRefresh(true);
                UserDetailsActivity activity = this.activity;
                // Page 1 starts a fresh list, so a pull-to-refresh replaces earlier pages instead
                // of appending to them.
                if (activity.commentPage == 1) {
                    activity.postComments = new ArrayList<>();
                }
                // The anonymous TypeToken subclass keeps the generic type so Gson builds
                // ShequPostPl items inside the Result.
                Type resultType = new TypeToken<Result<ArrayList<ShequPostPl>>>() {

                }.getType();

                Result<ArrayList<ShequPostPl>> result = activity.gson.fromJson(gsonResponse, resultType);
                if (result.getCode() == 200) {
                    ArrayList<ShequPostPl> data = result.getData();
                    // Each item gets a Uri list, possibly empty. With commas, parts are trimmed
                    // and blanks dropped, so " a.jpg, ,b.jpg " gives two Uris; without commas, an
                    // empty value, the text null, or a null file_list gives none.
                    for (int i = 0; i < data.size(); i++) {
                        ArrayList<Uri> file_list_uri = new ArrayList<>();
                        String list = data.get(i).getFile_list();
                        if (list != null) {
                            list = list.trim();
                            if (list.contains(",")) {
                                for (String str : list.split(",")) {
                                    String t = str.trim();
                                    if (!t.isEmpty()) {
                                        file_list_uri.add(Uri.parse(t));
                                    }
                                }
                            } else if (!list.isEmpty() && !"null".equals(list)) {
                                file_list_uri.add(Uri.parse(list));
                            }
                        }
                        data.get(i).setFile_list_uri(file_list_uri);
                    }
                    final com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout = this.refreshLayout;
                    final ShimmerRecyclerView recyclerView = this.recyclerView;
                    // An empty page stops further load-more; the placeholder appears only on page
                    // 1, so an empty later page leaves the loaded comments in place.
                    if (data.isEmpty()) {
                        refreshLayout.setEnableLoadMore(false);
                        if (activity.commentPage == 1) {
                            if (recyclerView != null) {
                                recyclerView.hideShimmerAdapter();
                            }
                            recyclerView.setVisibility(View.GONE);
                            View placeholder = activity.commentsPageView.findViewById(R.id.error_layout);
                            if (placeholder != null) {
                                placeholder.setVisibility(View.VISIBLE);
                            }
                            // placeholderText finds the message TextView inside the same
                            // error_layout just made visible.
                            TextView tvPlaceholder = placeholderText(activity.commentsPageView);
                            if (tvPlaceholder != null) {
                                tvPlaceholder.setText("暂无内容");
                            }
                        }
                    } else {
                        // Items arrived: the list is shown, the placeholder hidden, and load-more
                        // allowed unless the user is blocked.
                        recyclerView.setVisibility(View.VISIBLE);
                        View placeholder = activity.commentsPageView.findViewById(R.id.error_layout);
                        if (placeholder != null) {
                            placeholder.setVisibility(View.GONE);
                        }
                        refreshLayout.setEnableLoadMore(!activity.blocked);
                        // New items join the activity's list before the adapter is built or
                        // notified, so the inserted range below counts them.
                        activity.postComments.addAll(data);
                        // Page 1 builds a new adapter over activity.postComments; later pages only
                        // notify the existing adapter.
                        if (activity.commentPage == 1) {
                            // The adapter wraps activity.postComments itself, so items later added
                            // to that list appear through notifyItemRangeInserted.
                            CommentListAdapter adapter = new CommentListAdapter(activity.binding.root.getContext(), activity.postComments, activity.dallaRa, false);
                            adapter.clickListener = new UserDetailsCallback(activity, 2);
                            adapter.expandListener = new UserDetailsCallback(activity, 0);
                            activity.commentList = recyclerView;
                            @SuppressWarnings("unused")
                            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                            LinearLayoutManager layoutManager4 = new LinearLayoutManager(activity.binding.root.getContext());
                            // The delayed transition starts before the layout manager and adapter
                            // change so the swap animates.
                            TransitionManager.beginDelayedTransition(recyclerView, new AutoTransition());
                            recyclerView.setLayoutManager(layoutManager4);
                            recyclerView.setAdapter(adapter);
                        } else {
                            // The arguments are the first new item and the page size. For example, 30
                            // items after adding a page of 10 gives 20 and 10.
                            recyclerView.getAdapter().notifyItemRangeInserted(activity.postComments.size() - result.getData().size(), result.getData().size());
                        }
                    }
                } else {
                    // A null msg counts as not private.
                    final String msg = result.getMsg();
                    final com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout = this.refreshLayout;
                    final ShimmerRecyclerView recyclerView = this.recyclerView;
                    // A hidden comment list shows the server message instead of a toast
                    boolean isPrivate = (msg != null && msg.contains("评论列表不可见"));
                    if (!isPrivate) {
                        AppUtils.showToast(activity.binding.root.getContext(), msg);
                    }
                    // Any non-200 code turns load-more off; on page 1 the list is hidden and the
                    // placeholder shows the server message when the list is hidden by the server,
                    // otherwise the fixed empty text.
                    refreshLayout.setEnableLoadMore(false);
                    if (activity.commentPage == 1) {
                        if (recyclerView != null) {
                            recyclerView.hideShimmerAdapter();
                        }
                        recyclerView.setVisibility(View.GONE);
                        View placeholder = activity.commentsPageView.findViewById(R.id.error_layout);
                        if (placeholder != null) {
                            placeholder.setVisibility(View.VISIBLE);
                        }
                        TextView tvPlaceholder = placeholderText(activity.commentsPageView);
                        if (tvPlaceholder != null) {
                            tvPlaceholder.setText(isPrivate ? msg : "暂无内容");
                        }
                    }
                }
                break;
            }
            default: {
                refreshLayout.finishLoadMore(true);
                refreshLayout.finishRefresh(true);
                UserDetailsActivity activity = this.activity;
                // Same page-1 reset as the comments branch, applied to posts.
                if (activity.postPage == 1) {
                    activity.posts = new ArrayList<>();
                }
                Type resultType = new TypeToken<Result<ArrayList<ShequPost>>>() {

                }.getType();

                Result<ArrayList<ShequPost>> result = activity.gson.fromJson(gsonResponse, resultType);
                if (result.getCode() == 200) {
                    ArrayList<ShequPost> data = result.getData();
                    for (int i = 0; i < data.size(); i++) {
                        // Posts with no files get view type 0. Others get view type 1 and Uris
                        // from file_list split on commas without trimming, so "a.jpg,b.jpg" gives
                        // two Uris and a lone value gives one.
                        if (data.get(i).getFiles() == 0) {
                            data.get(i).setViewType(0);
                        } else {
                            ArrayList<Uri> file_list_uri = new ArrayList<>();
                            if (data.get(i).getFile_list().contains(",")) {
                                String[] s = data.get(i).getFile_list().split(",");
                                for (String str : s) {
                                    file_list_uri.add(Uri.parse(str));
                                }
                            } else {
                                file_list_uri.add(Uri.parse(data.get(i).getFile_list()));
                            }
                            data.get(i).setFile_list_uri(file_list_uri);
                            data.get(i).setViewType(1);
                        }
                    }
                    final com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout = this.refreshLayout;
                    final ShimmerRecyclerView recyclerView = this.recyclerView;
                    // An empty page stops load-more; on page 1 the list is hidden and the
                    // placeholder shown, with its text left unchanged.
                    if (data.isEmpty()) {
                        refreshLayout.setEnableLoadMore(false);
                        if (activity.postPage == 1) {
                            recyclerView.hideShimmerAdapter();
                            recyclerView.setVisibility(View.GONE);
                            View placeholder = activity.postsPageView.findViewById(R.id.error_layout);
                            if (placeholder != null) {
                                placeholder.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        View placeholder = activity.postsPageView.findViewById(R.id.error_layout);
                        if (placeholder != null) {
                            placeholder.setVisibility(View.GONE);
                        }
                        // Load-more follows activity.blocked, as in the comments branch.
                        refreshLayout.setEnableLoadMore(!activity.blocked);
                        activity.posts.addAll(data);
                        // Page 1 replaces the posts adapter. The previous adapter has releaseListeners()
                        // called before its reference is overwritten.
                        if (activity.postPage == 1) {
                            // The new adapter and activity.shimmerList both reference this
                            // recyclerView.
                            PostsListAdapter adapter = new PostsListAdapter(activity.binding.root.getContext(), activity.posts, activity.dallaRa, false);
                            adapter.recyclerView = recyclerView;
                            activity.shimmerList = recyclerView;
                            PostsListAdapter oldAdapter = activity.adapter;
                            if (oldAdapter != null) {
                                oldAdapter.releaseListeners();
                            }
                            activity.adapter = adapter;
                            LinearLayoutManager layoutManager4 = new LinearLayoutManager(activity.binding.root.getContext());
                            TransitionManager.beginDelayedTransition(recyclerView, new AutoTransition());
                            recyclerView.setLayoutManager(layoutManager4);
                            recyclerView.setAdapter(adapter);
                        } else {
                            // The start index is the old size: 25 posts after adding 5 gives 20
                            // and 5.
                            recyclerView.getAdapter().notifyItemRangeInserted(activity.posts.size() - data.size(), data.size());
                        }
                    }
                } else {
                    // A non-200 code always shows the server message as a toast and stops
                    // load-more, but leaves the list and placeholder as they are.
                    final String msg = result.getMsg();
                    final com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout = this.refreshLayout;
                    AppUtils.showToast(activity.binding.root.getContext(), msg);
                    refreshLayout.setEnableLoadMore(false);
                }
                break;
            }
        }
    }

    /**
     * The message line of a page_my_list page: the only child of its error_layout scroll view
     * (the layout gives the TextView no id of its own).
     */
    static TextView placeholderText(View page) {
        // A null page, or an error_layout that is not a ViewGroup, has no children or whose first
        // child is not a TextView, gives null, and callers check for it.
        if (page == null) return null;
        View box = page.findViewById(R.id.error_layout);
        if (box instanceof android.view.ViewGroup && ((android.view.ViewGroup) box).getChildCount() > 0) {
            View child = ((android.view.ViewGroup) box).getChildAt(0);
            if (child instanceof TextView) return (TextView) child;
        }
        return null;
    }
}
