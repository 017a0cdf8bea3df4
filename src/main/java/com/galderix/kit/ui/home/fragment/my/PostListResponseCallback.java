/*
 * Handles the two profile list replies, chosen by the kind code: 0 for the user's posts and any
 * other value for the user's comments. Each branch first finishes the refresh and load-more
 * spinners. It then resets the fragment's backing list when its page counter is 1, parses the JSON
 * with the fragment's Gson and turns each item's comma-separated file_list into Uri objects. After
 * that it shows an empty placeholder or appends the items. Page 1 also stores the list in
 * HomeFourViewModel's map and installs a new adapter, while later pages only announce the inserted
 * range. The page counters read here are the ones HomeFourCallbacks sets before it calls the
 * loaders.
 */
package com.galderix.kit.ui.home.fragment.my;

import android.net.Uri;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.adapter.PostsListAdapter;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public final class PostListResponseCallback implements ResponseCallback {
    /**
     * A value of 0 selects the posts branch and every other value selects the comments branch, in
     * both onResponse and onFailure.
     */
    public final int kind;
    public final HomeFourFragment fragment;
    public final SmartRefreshLayout refreshLayout;
    public final ShimmerRecyclerView recyclerView;

    public PostListResponseCallback(HomeFourFragment homeFourFragment, SmartRefreshLayout smartRefreshLayout, ShimmerRecyclerView shimmerRecyclerView, int i) {
        this.kind = i;
        this.fragment = homeFourFragment;
        this.refreshLayout = smartRefreshLayout;
        this.recyclerView = shimmerRecyclerView;
    }

    @Override // com.galderix.kit.utils.ResponseCallback
    public final void onResponse(String str) {
        switch (this.kind) {
            case 0: {
                // The user's own posts
                SmartRefreshLayout layout = this.refreshLayout;
                // Both spinners are finished before parsing, so whichever gesture started the
                // request stops even if the reply turns out to be an error.
                layout.finishLoadMore(true);
                layout.finishRefresh(true);
                HomeFourFragment homeFourFragment = this.fragment;
                // Page 1 gets a brand-new list, not a cleared one, so an adapter or view-model
                // entry that still holds the old list keeps its old contents.
                if (homeFourFragment.postPage == 1) {
                    homeFourFragment.posts = new ArrayList<>();
                }
                // The token supplies the full generic Type so that Gson keeps the element type of
                // the nested data list, which a raw Result class would lose.
                Type type = new PostsTypeToken().getType();
                Result result = (Result) homeFourFragment.gson.fromJson(str, type);
                int code = result.getCode();
                String msg = result.getMsg();
                if (code == 200) {
                    ArrayList data = (ArrayList) result.getData();
                    for (int i = 0; i < data.size(); i++) {
                        // A files count of 0 gives view type 0 and no Uri list, and any other
                        // count gives view type 1 with a Uri list.
                        if (((ShequPost) data.get(i)).getFiles().intValue() == 0) {
                            ((ShequPost) data.get(i)).setViewType(0);
                        } else {
                            ArrayList<Uri> uris = new ArrayList<>();
                            // A value without commas is taken as a single URL. For example,
                            // "a.jpg,b.jpg" gives two Uris and "a.jpg" gives one.
                            if (((ShequPost) data.get(i)).getFile_list().contains(",")) {
                                String[] parts = ((ShequPost) data.get(i)).getFile_list().split(",");
                                for (String part : parts) {
                                    uris.add(Uri.parse(part));
                                }
                            } else {
                                uris.add(Uri.parse(((ShequPost) data.get(i)).getFile_list()));
                            }
                            ((ShequPost) data.get(i)).setFile_list_uri(uris);
                            ((ShequPost) data.get(i)).setViewType(1);
                        }
                    }
                    boolean empty = data.isEmpty();
                    ShimmerRecyclerView recycler = this.recyclerView;
                    // An empty page turns off load-more. Only on page 1 does it also hide the list
                    // and show the placeholder, so an empty later page leaves the earlier items on
                    // screen.
                    if (empty) {
                        layout.setEnableLoadMore(false);
                        if (homeFourFragment.postPage == 1) {
                            if (recycler != null) {
                                recycler.hideShimmerAdapter();
                            }
                            recycler.setVisibility(8);
                            View view = homeFourFragment.postsPage.findViewById(2131362918);
                            if (view != null) {
                                view.setVisibility(0);
                            }
                        }
                    } else {
                        // A non-empty page always shows the list, hides the placeholder and turns
                        // load-more back on.
                        recycler.setVisibility(0);
                        View view = homeFourFragment.postsPage.findViewById(2131362918);
                        if (view != null) {
                            view.setVisibility(8);
                        }
                        layout.setEnableLoadMore(true);
                        // Items are appended to the fragment's list before the adapter is built or
                        // notified, so the positions computed below already include them.
                        homeFourFragment.posts.addAll(data);
                        if (homeFourFragment.postPage == 1) {
                            // First page: cache the list in the view model and attach a new adapter
                            HomeFourViewModel viewModel = homeFourFragment.viewModel;
                            ArrayList posts = homeFourFragment.posts;
                            MutableLiveData state = viewModel.liveData;
                            Object value = state.getValue();
                            // The cast holds because HomeFourViewModel seeds liveData with a
                            // HashMap.
                            HashMap map = (HashMap) value;
                            // "myposts" is put only when the key is absent. The map is then passed
                            // back through setValue(map) either way.
                            if (!map.containsKey("myposts")) {
                                map.put("myposts", posts);
                            }
                            // setValue on LiveData dispatches to observers every time, so
                            // observers are notified on each page-1 load even when the key already
                            // existed.
                            state.setValue(map);
                            // getActivity() is cast to HomeActivity to read its dallaRa field, so
                            // the fragment must be hosted by a HomeActivity or this cast throws.
                            PostsListAdapter adapter = new PostsListAdapter(homeFourFragment.requireContext(), homeFourFragment.posts, ((HomeActivity) homeFourFragment.getActivity()).dallaRa,
                                    true);
                            adapter.recyclerView = recycler;
                            PostsListAdapter oldAdapter = homeFourFragment.postsListAdapter;
                            if (oldAdapter != null) {
                                // Each page-1 load builds a new adapter, and the previous one, if
                                // any, gets releaseListeners before the field is overwritten.
                                oldAdapter.releaseListeners();
                            }
                            homeFourFragment.postsListAdapter = adapter;
                            homeFourFragment.requireContext();
                            HomeFourFragment.setupRecyclerView(recycler, new LinearLayoutManager(homeFourFragment.requireContext()), adapter);
                        } else {
                            // Later pages reuse the adapter already attached. With 25 posts after
                            // adding 5, the inserted range starts at 20 with a count of 5.
                            recycler.getAdapter().notifyItemRangeInserted(homeFourFragment.posts.size() - data.size(), data.size());
                        }
                    }
                } else {
                    // A non-200 code shows the server message as a toast and turns off load-more.
                    // On page 1 the posts field has already been swapped for an empty list at this
                    // point.
                    AppUtils.showToast(homeFourFragment.requireContext(), msg);
                    layout.setEnableLoadMore(false);
                }
                return;
            }
            default: {
                // The user's own comments
                SmartRefreshLayout layout = this.refreshLayout;
                layout.finishLoadMore(true);
                layout.finishRefresh(true);
                HomeFourFragment homeFourFragment = this.fragment;
                // userPosts is the list this branch fills with ShequPostPl comment items, and it
                // is reset the same way as the posts list.
                if (homeFourFragment.userCommentPage == 1) {
                    homeFourFragment.userPosts = new ArrayList<>();
                }
                Type type = new PostCommentListToken().getType();
                Result result = (Result) homeFourFragment.gson.fromJson(str, type);
                int code = result.getCode();
                String msg = result.getMsg();
                if (code == 200) {
                    ArrayList data = (ArrayList) result.getData();
                    for (int i = 0; i < data.size(); i++) {
                        ArrayList<Uri> uris = new ArrayList<>();
                        String fileList = ((ShequPostPl) data.get(i)).getFile_list();
                        if (fileList != null) {
                            String trimmed = fileList.trim();
                            // Unlike the posts branch, file_list may be null and is trimmed, and
                            // each comma part is trimmed with blank parts skipped. For example, "
                            // a.jpg, ,b.jpg " gives two Uris.
                            if (trimmed.contains(",")) {
                                String[] parts = trimmed.split(",");
                                for (String part : parts) {
                                    String url = part.trim();
                                    if (!url.isEmpty()) {
                                        uris.add(Uri.parse(url));
                                    }
                                }
                            } else if (!trimmed.isEmpty() && !"null".equals(trimmed)) {
                                // A single value is kept unless it is empty or the literal text
                                // null, and such items end up with an empty Uri list.
                                uris.add(Uri.parse(trimmed));
                            }
                        }
                        ((ShequPostPl) data.get(i)).setFile_list_uri(uris);
                    }
                    boolean empty = data.isEmpty();
                    ShimmerRecyclerView recycler = this.recyclerView;
                    // Empty and non-empty handling match the posts branch, with commentsPage
                    // holding the placeholder view.
                    if (empty) {
                        layout.setEnableLoadMore(false);
                        if (homeFourFragment.userCommentPage == 1) {
                            if (recycler != null) {
                                recycler.hideShimmerAdapter();
                            }
                            recycler.setVisibility(8);
                            View view = homeFourFragment.commentsPage.findViewById(2131362918);
                            if (view != null) {
                                view.setVisibility(0);
                            }
                        }
                    } else {
                        recycler.setVisibility(0);
                        View view = homeFourFragment.commentsPage.findViewById(2131362918);
                        if (view != null) {
                            view.setVisibility(8);
                        }
                        layout.setEnableLoadMore(true);
                        homeFourFragment.userPosts.addAll(data);
                        if (homeFourFragment.userCommentPage == 1) {
                            // First page: cache the list in the view model and attach a new adapter
                            HomeFourViewModel viewModel = homeFourFragment.viewModel;
                            ArrayList comments = homeFourFragment.userPosts;
                            MutableLiveData state = viewModel.liveData;
                            Object value = state.getValue();
                            HashMap map = (HashMap) value;
                            // The comments list is cached under its own key, and it is put only
                            // when that key is absent, as with myposts.
                            if (!map.containsKey("mycomment")) {
                                map.put("mycomment", comments);
                            }
                            state.setValue(map);
                            new StaggeredGridLayoutManager(3, 1);
                            homeFourFragment.requireContext();
                            // The adapter here comes from the fragment's createPostAdapter over
                            // userPosts, not from a PostsListAdapter built in place.
                            HomeFourFragment.setupRecyclerView(recycler, new LinearLayoutManager(homeFourFragment.requireContext()), homeFourFragment.createPostAdapter(homeFourFragment.userPosts));
                        } else {
                            // Later comment pages announce the appended block. For example, 30 items
                            // after adding 10 gives start 20 and count 10.
                            recycler.getAdapter().notifyItemRangeInserted(homeFourFragment.userPosts.size() - ((ArrayList) result.getData()).size(), ((ArrayList) result.getData()).size());
                        }
                    }
                } else {
                    AppUtils.showToast(homeFourFragment.requireContext(), msg);
                    layout.setEnableLoadMore(false);
                }
                return;
            }
        }
    }

    @Override // com.galderix.kit.utils.ResponseCallback
    public final void onFailure(IOException e) {
        // Both kinds handle a failure the same way: they log it, then finish refresh with no delay
        // and a failed state and finish load-more as failed, so neither spinner keeps running.
        switch (this.kind) {
            case 0:
                LogUtils.info(e.getMessage(), "HomeTwoFragment");
                this.refreshLayout.finishRefresh(0, false, null);
                this.refreshLayout.finishLoadMore(false);
                return;
            default:
                LogUtils.info(e.getMessage(), "HomeTwoFragment");
                this.refreshLayout.finishRefresh(0, false, null);
                this.refreshLayout.finishLoadMore(false);
                return;
        }
    }
}
