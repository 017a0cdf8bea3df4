/*
 * Connects the pull-to-refresh and load-more gestures of a SmartRefreshLayout to the post lists of
 * a HomeTwoFragment, and parses the JSON those loads return. A gesture resets or advances one of
 * the fragment's page counters and then calls the fragment's loader with this instance's
 * recyclerView and refreshLayout. onResponse reads that same counter to decide whether to rebuild
 * the list and adapter (page 1) or append to the existing list (later pages). Lists, counters,
 * adapters and the Gson instance all live on the fragment, so the counter must be set before the
 * response is handled.
 */
package com.galderix.kit.ui.home.fragment.community;

import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.galderix.kit.R;
import com.galderix.kit.adapter.PostsListAdapter;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public final class CommunityCallback implements ResponseCallback, OnLoadMoreListener, OnRefreshListener {

    /**
     * Selects the branch in each callback: onLoadMore tests 3, onRefresh tests 2, and
     * onResponse/onFailure test 0 for the attention list; every other value takes the
     * recommended-posts branch.
     */
    public final int mode;

    /**
     * Owner of the shared state these callbacks read and write: page counters, cachedPosts/posts,
     * the adapters, gson, viewModel and the two page roots searched for the empty view.
     */
    public final HomeTwoFragment fragment;

    public final com.cooltechworks.views.shimmer.ShimmerRecyclerView recyclerView;

    public final SmartRefreshLayout refreshLayout;

    /**
     * Both constructors fill the same four fields and differ only in whether recyclerView or
     * refreshLayout comes second, so callers must pass arguments in the order of the overload they
     * pick.
     */
    public CommunityCallback(HomeTwoFragment fragment, SmartRefreshLayout refreshLayout, com.cooltechworks.views.shimmer.ShimmerRecyclerView recyclerView, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }

    public CommunityCallback(HomeTwoFragment fragment, com.cooltechworks.views.shimmer.ShimmerRecyclerView recyclerView, SmartRefreshLayout refreshLayout, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    // Loads the next page.
    @Override
    public void onLoadMore(RefreshLayout layout) {
        // The counter is incremented before the loader runs, so the response handler sees the new
        // page. Example: after page 1 has loaded, attentionPage goes 1 → 2 and the reply is
        // appended rather than replacing the list.
        switch (mode) {
            case 3: {
                fragment.attentionPage++;
                fragment.loadAttentionPosts(recyclerView, refreshLayout);
                break;
            }
            default: {
                fragment.postsPage++;
                fragment.loadRecommendPosts(recyclerView, refreshLayout);
                break;
            }
        }
    }

    // Reloads from the first page.
    @Override
    public void onRefresh(RefreshLayout layout) {
        // Resetting to 1 makes onResponse discard the old list and build a fresh adapter instead
        // of appending.
        switch (mode) {
            case 2: {
                fragment.attentionPage = 1;
                fragment.loadAttentionPosts(recyclerView, refreshLayout);
                break;
            }
            default: {
                fragment.postsPage = 1;
                fragment.loadRecommendPosts(recyclerView, refreshLayout);
                break;
            }
        }
    }

    @Override
    public void onFailure(IOException e) {
        // Failures are logged and end the refresh or load-more spinner. No list state is changed here.
        switch (mode) {
            case 0: {
                LogUtils.info(e.getMessage(), "HomeTwoFragment");
                break;
            }
            default: {
                LogUtils.info(e.getMessage(), "HomeTwoFragment");
                break;
            }
        }
        // Both spinners are ended because this callback doesn't record which gesture started the
        // request.
        refreshLayout.finishLoadMore(false);
        refreshLayout.finishRefresh(false);
    }

    @Override
    public void onResponse(String responseBody) {
        switch (mode) {
            case 0: {
                // Spinners are ended as successful before parsing; the branches below end them
                // again with their own outcome.
                refreshLayout.finishLoadMore(true);
                refreshLayout.finishRefresh(true);
                // Page 1 starts a new list; later pages append to the same list object, which the
                // adapter built on page 1 holds, so appended items reach it without a new adapter.
                if (fragment.attentionPage == 1)
                    fragment.cachedPosts = new ArrayList<>();
                Type type = new TypeToken<Result<ArrayList<ShequPost>>>() {
                }.getType();
                Result<ArrayList<ShequPost>> result = fragment.gson.fromJson(responseBody, type);
                int code = result.getCode();
                String msg = result.getMsg();
                // Only code 200 counts as success; any other code shows the server's msg as a
                // toast.
                if (code == 200) {

                    ArrayList<ShequPost> attentionPosts;
                    // A null data field is treated as an empty page, so it takes the empty-result
                    // path below.
                    if (result.getData() == null)
                        attentionPosts = new ArrayList<>();
                    else
                        attentionPosts = result.getData();
                    // Posts whose getFiles() is 0 get view type 0; the others get type 1 plus a
                    // Uri list made from the comma-separated file_list. Example: "a.jpg,b.jpg"
                    // gives two Uris and "a.jpg" gives one; String.split drops trailing empty
                    // pieces, so "a.jpg," also gives one.
                    for (int i = 0; i < attentionPosts.size(); i++) {
                        if (attentionPosts.get(i).getFiles() == 0)
                            attentionPosts.get(i).setViewType(0);
                        else {
                            ArrayList<Uri> file_list_uri = new ArrayList<>();
                            if (attentionPosts.get(i).getFile_list().contains(",")) {
                                String[] file_list = attentionPosts.get(i).getFile_list().split(",");

                                for (String file : file_list) {
                                    file_list_uri.add(Uri.parse(file));
                                }
                            } else {
                                file_list_uri.add(Uri.parse(attentionPosts.get(i).getFile_list()));
                            }
                            attentionPosts.get(i).setFile_list_uri(file_list_uri);
                            attentionPosts.get(i).setViewType(1);
                        }
                    }

                    // An empty page marks load-more as having no more data; only on page 1 is the
                    // list hidden and the empty view under secondPage shown.
                    if (attentionPosts.isEmpty()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        if (fragment.attentionPage == 1) {
                            fragment.loaded = false;
                            recyclerView.hideShimmerAdapter();
                            recyclerView.setVisibility(View.GONE); // hide content
                            View root = fragment.secondPage.findViewById(R.id.empty_view);
                            if (root != null)
                                root.setVisibility(View.VISIBLE);
                            refreshLayout.finishRefresh(true);
                        }
                    } else {
                        recyclerView.setVisibility(View.VISIBLE); // show content
                        View root = fragment.secondPage.findViewById(R.id.empty_view);
                        if (root != null)
                            root.setVisibility(View.GONE);
                        // Load-more stays enabled only when this page held at least 15 posts.
                        // Example: 15 posts keep it on; 14 are taken as the last page.
                        refreshLayout.setEnableLoadMore(attentionPosts.size() >= 15);
                        fragment.cachedPosts.addAll(attentionPosts);
                        // On page 1 a new adapter over cachedPosts replaces followAdapter, and the
                        // old adapter's releaseListeners runs before the swap.
                        if (fragment.attentionPage == 1) {
                            fragment.loaded = false;
                            PostsListAdapter adapter = new PostsListAdapter(fragment.requireContext(), fragment.cachedPosts, ((HomeActivity) fragment.getActivity()).dallaRa, false);
                            adapter.recyclerView = recyclerView;
                            if (fragment.followAdapter != null) {
                                fragment.followAdapter.releaseListeners();
                            }
                            fragment.followAdapter = adapter;
                            HomeTwoFragment.setupRecycler(recyclerView, new LinearLayoutManager(fragment.requireContext()), adapter);
                            refreshLayout.finishRefresh(true);
                        } else {
                            // The inserted range starts at the size before addAll. Example: 15
                            // cached plus 15 new gives size 30, so items 15–29 are announced; this
                            // relies on addAll having run first.
                            recyclerView.getAdapter().notifyItemRangeInserted(fragment.cachedPosts.size() - result.getData().size(), result.getData().size());
                            refreshLayout.finishLoadMore(true);
                        }
                    }
                } else {
                    // Shimmer is hidden only on page 1, where no real content has been shown yet.
                    AppUtils.showToast(fragment.requireContext(), msg);
                    if (fragment.attentionPage == 1)
                        recyclerView.hideShimmerAdapter();
                    refreshLayout.finishRefresh(0, false, null);
                    refreshLayout.finishLoadMore(false);
                }
                break;
            }
            default: {
                // Same flow as the attention branch but using postsPage, posts, firstPage and
                // recommendAdapter; load-more is not limited by a page-size threshold here.
                refreshLayout.finishLoadMore(true);
                refreshLayout.finishRefresh(true);
                if (fragment.postsPage == 1)
                    fragment.posts = new ArrayList<>();
                Type typeToken = new TypeToken<Result<ArrayList<ShequPost>>>() {
                }.getType();
                Result<ArrayList<ShequPost>> result = fragment.gson.fromJson(responseBody, typeToken);
                int code = result.getCode();
                String message = result.getMsg();

                if (code == 200) {
                    ArrayList<ShequPost> postList;

                    if (result.getData() == null)
                        postList = new ArrayList<>();
                    else
                        postList = result.getData();

                    for (int i = 0; i < postList.size(); i++) {
                        if (postList.get(i).getFiles() == 0)
                            postList.get(i).setViewType(0);
                        else {
                            ArrayList<Uri> file_list_uri = new ArrayList<>();
                            if (postList.get(i).getFile_list().contains(",")) {
                                String[] file_list = postList.get(i).getFile_list().split(",");

                                for (String file : file_list) {
                                    file_list_uri.add(Uri.parse(file));
                                }
                            } else {
                                file_list_uri.add(Uri.parse(postList.get(i).getFile_list()));
                            }
                            postList.get(i).setFile_list_uri(file_list_uri);
                            postList.get(i).setViewType(1);
                        }
                    }


                    if (postList.isEmpty()) {
                        // An empty page only disables load-more instead of marking no more data.
                        refreshLayout.setEnableLoadMore(false);
                        if (fragment.postsPage == 1) {
                            recyclerView.hideShimmerAdapter();
                            recyclerView.setVisibility(View.GONE); // hide content
                            View root = fragment.firstPage.findViewById(R.id.empty_view);
                            if (root != null) root.setVisibility(View.VISIBLE);
                        }
                    } else {
                        recyclerView.setVisibility(View.VISIBLE); // show content
                        View root = fragment.firstPage.findViewById(R.id.empty_view);
                        if (root != null) root.setVisibility(View.GONE);
                        refreshLayout.setEnableLoadMore(true);
                        fragment.posts.addAll(postList);
                        if (fragment.postsPage == 1) {
                            // Keep the first page of recommended posts in the view model unless already stored
                            ArrayList<ShequPost> posts = fragment.posts;
                            // CommunityViewModel puts an empty map in liveData at construction.
                            HashMap map = fragment.viewModel.liveData.getValue();
                            // The list is stored only if the key is absent, so the first list
                            // stored is kept. It is the same object as fragment.posts until a
                            // later refresh assigns fragment.posts a new ArrayList, after which
                            // the map still holds the older list.
                            if (!map.containsKey("recommend_posts")) {
                                map.put("recommend_posts", posts);
                            }
                            // setValue republishes the same map instance so observers of liveData
                            // are notified.
                            fragment.viewModel.liveData.setValue(map);
                            PostsListAdapter adapter = new PostsListAdapter(fragment.requireContext(), fragment.posts, ((HomeActivity) fragment.getActivity()).dallaRa, false);
                            adapter.recyclerView = recyclerView;
                            if (fragment.recommendAdapter != null) {
                                fragment.recommendAdapter.releaseListeners();
                            }
                            fragment.recommendAdapter = adapter;
                            HomeTwoFragment.setupRecycler(recyclerView, new LinearLayoutManager(fragment.requireContext()), adapter);
                        } else {
                            // Same insertion-range arithmetic as the attention branch, based on
                            // the size of fragment.posts after addAll.
                            recyclerView.getAdapter().notifyItemRangeInserted(fragment.posts.size() - result.getData().size(), result.getData().size());
                        }
                    }
                } else {
                    AppUtils.showToast(fragment.requireContext(), message);
                    // On an error code both refresh and load-more are disabled, and this class
                    // never turns them back on, so the list can't be retried by gesture from here.
                    refreshLayout.setEnableRefresh(false);
                    refreshLayout.setEnableLoadMore(false);
                    if (fragment.postsPage == 1) {
                        recyclerView.hideShimmerAdapter();
                    }
                }
                break;
            }
        }
    }
}
