/*
 * A network response callback that handles three different requests, chosen by the mode each
 * constructor fixes. Mode 0 puts one page of a plate's post list into a refresh layout and
 * recycler view. Mode 1 takes a comment-image upload, joins the returned file paths into URLs and
 * passes them to PostDetailActivity.submitComment. Mode 2 takes a posted comment and adds it to
 * the post detail's list, either as a top-level comment or as a reply. The fields mean different
 * things in each mode, and every branch casts activity and target to the types its own constructor
 * stored, so mode and constructor must always match.
 */
package com.galderix.kit.ui;

import androidx.recyclerview.widget.DefaultItemAnimator;

import androidx.transition.TransitionManager;

import androidx.transition.Transition;

import androidx.transition.AutoTransition;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.screens.SearchPanel;
import common.CardDialog;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.R;
import com.galderix.kit.adapter.PostListAdapter;
import com.galderix.kit.adapter.PostsListAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.SonComment;
import com.galderix.kit.bean.UploadFile;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.SelectedImagePaths;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public final class ForumResponseHandler implements ResponseCallback {
    /**
     * Typed Object because it holds the refresh layout in mode 0, the image string in mode 1 and
     * the author User in mode 2; the casts in onResponse and onFailure depend on this.
     */
    public final Object target;
    public final ShimmerRecyclerView recyclerView;

    public final int mode;

    public final BaseActivity activity;

    public final String tab;

    /**
     * An int whose meaning depends on the mode: the page number in mode 0, the count forwarded to
     * submitComment in mode 1, and the reply flag in mode 2.
     */
    public final int page;

    /**
     * Mode 0 constructor. A page of 1 replaces the tab's list and adapter; any larger page appends
     * to the existing list.
     */
    public ForumResponseHandler(PlateDetailsActivity activity, SmartRefreshLayout refreshLayout, ShimmerRecyclerView recyclerView, String tab, int page) {
        this.mode = 0;
        this.activity = activity;
        this.target = refreshLayout;
        this.recyclerView = recyclerView;
        this.tab = tab;
        this.page = page;
    }

    /**
     * Mode 1 constructor. imgs is kept in target and number in page, and both are forwarded
     * unchanged to submitComment once the upload succeeds.
     */
    public ForumResponseHandler(PostDetailActivity activity, String tab, ShimmerRecyclerView recyclerView, String imgs, int number) {
        this.mode = 1;
        this.activity = activity;
        this.tab = tab;
        this.recyclerView = recyclerView;
        this.target = imgs;
        this.page = number;
    }

    /**
     * Mode 2 constructor. postId is stored in page and read back as previousCommentCount: zero
     * inserts a top-level comment and anything else appends a reply. content is stored in tab and
     * later parsed into the new comment's image URIs.
     */
    public ForumResponseHandler(PostDetailActivity activity, int postId, String content, ShimmerRecyclerView recyclerView, User author) {
        this.mode = 2;
        this.activity = activity;
        this.page = postId;
        this.tab = content;
        this.recyclerView = recyclerView;
        this.target = author;
    }

    @Override
    public void onResponse(String response) {
        switch (this.mode) {
            case 0: {
                // Post list of one tab of a plate, loaded page by page
                PlateDetailsActivity owner = (PlateDetailsActivity) this.activity;
                SmartRefreshLayout refreshLayout = (SmartRefreshLayout) this.target;
                ShimmerRecyclerView recyclerView = this.recyclerView;
                String tab = this.tab;
                int page = this.page;
                // Both indicators are finished before parsing, so loading stops whatever result
                // code comes back.
                refreshLayout.finishLoadMore(true);
                refreshLayout.finishRefresh(true);
                Type type = new TypeToken<Result<ArrayList<ShequPost>>>() {
                }.getType();
                Result result = owner.gson.fromJson(response, type);
                int code = result.getCode();
                String msg = result.getMsg();
                if (code == 200) {
                    ArrayList<ShequPost> data = (ArrayList<ShequPost>) result.getData();
                    int i = 0;
                    // Each post gets its view type here. A post with zero files gets type 0. Any
                    // other post has its file_list split on commas into URIs and gets type 1. For
                    // example, "a.jpg,b.jpg" gives two URIs, and "a.jpg" without a comma gives
                    // one.
                    while (i < data.size()) {
                        if (data.get(i).getFiles() == 0) {
                            data.get(i).setViewType(0);
                        } else {
                            ArrayList<Uri> temp = new ArrayList<>();
                            if (data.get(i).getFile_list().contains(",")) {
                                for (String s : data.get(i).getFile_list().split(",")) {
                                    temp.add(Uri.parse(s));
                                }
                            } else {
                                temp.add(Uri.parse(data.get(i).getFile_list()));
                            }
                            data.get(i).setFile_list_uri(temp);
                            data.get(i).setViewType(1);
                        }
                        i = i + 1;
                    }
                    // An empty page turns off load-more. The list is hidden and the empty view
                    // shown only on page 1, so an empty later page leaves the items already loaded
                    // on screen.
                    if (data.isEmpty()) {
                        refreshLayout.setEnableLoadMore(false);
                        if (page == 1) {
                            recyclerView.hideShimmerAdapter();
                            recyclerView.setVisibility(View.GONE);
                            // The empty view is looked up from the root view and may not exist in
                            // this layout, hence the null check.
                            View emptyView = recyclerView.getRootView().findViewById(R.id.emptyView);
                            if (emptyView != null) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        View emptyView = recyclerView.getRootView().findViewById(R.id.emptyView);
                        if (emptyView != null) {
                            emptyView.setVisibility(View.GONE);
                        }
                        refreshLayout.setEnableLoadMore(true);
                        ArrayList<ShequPost> replyPosts = owner.replyPosts;
                        ArrayList<ShequPost> postsHot = owner.hotPosts;
                        ArrayList<ShequPost> postsNew = owner.newPosts;

                        PostsListAdapter expand = null;

                        // On page 1 the activity's shared list is cleared and refilled in place,
                        // so the activity keeps the same list object. A new adapter is built, and
                        // the old adapter's listeners are released before its reference is
                        // replaced. A tab label that matches none of the three leaves expand null.
                        if (page == 1) {
                            if (tab.equals("新帖")) {
                                System.out.println("新帖");
                                postsNew.clear();
                                postsNew.addAll(data);
                                expand = new PostsListAdapter(owner, postsNew, owner.dallaRa, false);

                                PostsListAdapter target = owner.newPostsAdapter;
                                if (target != null) {
                                    target.releaseListeners();
                                }

                                owner.newPostsAdapter = expand;
                            } else if (tab.equals("热门")) {
                                System.out.println("热门");
                                postsHot.clear();
                                postsHot.addAll(data);
                                expand = new PostsListAdapter(owner, postsHot, owner.dallaRa, false);

                                PostsListAdapter target = owner.hotPostsAdapter;
                                if (target != null) {
                                    target.releaseListeners();
                                }

                                owner.hotPostsAdapter = expand;
                            } else if (tab.equals("最新回复")) {
                                System.out.println("最新回复");

                                replyPosts.clear();
                                replyPosts.addAll(data);
                                expand = new PostsListAdapter(owner, replyPosts, owner.dallaRa, false);

                                PostsListAdapter target = owner.replyPostsAdapter;
                                if (target != null) {
                                    target.releaseListeners();
                                }

                                owner.replyPostsAdapter = expand;
                            }

                            if (expand != null) {
                                expand.recyclerView = recyclerView;
                            }

                            Context context = owner.binding.getRoot().getContext();
                            LinearLayoutManager manager = new LinearLayoutManager(context);

                            Transition decoration = new AutoTransition();

                            // The transition starts before the layout manager and adapter are
                            // swapped so the change is animated.
                            TransitionManager.beginDelayedTransition(recyclerView, decoration);
                            recyclerView.setLayoutManager(manager);
                            recyclerView.setAdapter(expand);
                        } else {
                            if (tab.equals("新帖")) {
                                postsNew.addAll(data);
                                recyclerView.getAdapter().notifyItemRangeInserted(postsNew.size() - data.size(), data.size());
                            } else if (tab.equals("热门")) {
                                postsHot.addAll(data);
                                recyclerView.getAdapter().notifyItemRangeInserted(postsHot.size() - data.size(), data.size());
                            } else {
                                replyPosts.addAll(data);
                                recyclerView.getAdapter().notifyItemRangeInserted(replyPosts.size() - data.size(), data.size());
                            }
                        }

                    }
                } else {
                    // A non-200 code only shows the server message; the lists and adapters stay as
                    // they were.
                    AppUtils.showToast(owner.binding.getRoot().getContext(), msg);
                }
                break;
            }

            case 1: {
                // Uploaded comment images; their URLs are joined and the comment is submitted
                PostDetailActivity owner = (PostDetailActivity) activity;
                String tab = this.tab;
                ShimmerRecyclerView recyclerView = this.recyclerView;
                String imgs = (String) this.target;
                int count = this.page;
                // The loading indicator and dialog are closed before parsing, so they close on any
                // result code.
                CardDialog.dismissLoading();
                SearchPanel.dismissDialog();
                Type type = new TypeToken<Result<ArrayList<UploadFile>>>() {
                }.getType();
                Result result = owner.gson.fromJson(response, type);
                int code = result.getCode();
                System.out.println(tab);
                String msg = result.getMsg();
                if (code == 200) {
                    AppUtils.showToast(owner.binding.getRoot().getContext(), owner.getString(R.string.upload_success));
                    ArrayList<UploadFile> data = (ArrayList<UploadFile>) result.getData();
                    StringBuilder s = new StringBuilder();
                    // The paths are joined with commas and no trailing comma. For example, two
                    // files p1 and p2 give "<prefix>p1,<prefix>p2". An empty data list gives an
                    // empty string and a count of 0.
                    for (int i = 0; i < data.size(); i++) {
                        String url = "https://cdn.forum.example/upload/" + data.get(i).getFile_path();
                        if (i != data.size() - 1) {
                            s.append(url).append(",");
                        } else {
                            s.append(url);
                        }
                    }
                    PostDetailActivity.submitComment(owner, recyclerView, imgs, data.size(), s.toString(), count);
                } else {
                    AppUtils.showToast(owner.binding.getRoot().getContext(), msg);
                }
                break;
            }

            default: {
                // Posted comment: 0 adds a top-level comment, otherwise a reply to the comment at pendingCount
                PostDetailActivity owner = (PostDetailActivity) activity;
                ShimmerRecyclerView recyclerView = this.recyclerView;
                String content = this.tab;
                User author = (User) this.target;
                int previousCommentCount = this.page;
                // The loading indicator closes on any code. The search panel, image picker and
                // selected paths are cleared only on success, so a failed comment keeps the user's
                // input.
                CardDialog.dismissLoading();
                Type type = new TypeToken<Result<ShequPostPl>>() {
                }.getType();
                Result result = owner.gson.fromJson(response, type);
                int code = result.getCode();
                String msg = result.getMsg();
                if (code == 200) {
                    SearchPanel.dismissDialog();
                    ImagePickerSheet.release();
                    SelectedImagePaths.clear();
                    ShequPostPl shequPostPl;
                    AppUtils.showToast(owner.binding.getRoot().getContext(), owner.getString(R.string.comment_success));
                    // The post's comment count may be null, in which case it starts at 1;
                    // otherwise it goes up by one. Both count labels then show the formatted new
                    // value.
                    Object temp = owner.post.getPosts();
                    owner.post.setPosts(((temp == null) ? 1 : ((Integer) temp + 1)));
                    owner.binding.postCountView.setText(AppUtils.formatCount(owner.post.getPosts()));
                    owner.binding.postCountLabel.setText(owner.getString(R.string.forum_post_item_post_count) + AppUtils.formatCount(owner.post.getPosts()));
                    shequPostPl = (ShequPostPl) result.getData();
                    // The list is created on demand so the first comment on a post with no
                    // comments still has somewhere to go.
                    if (owner.comments == null) {
                        owner.comments = new ArrayList();
                    }
                    // 0 and 8 are View.VISIBLE and View.GONE.
                    owner.binding.contentView.setVisibility(0);
                    owner.binding.emptyView.setVisibility(8);
                    if (previousCommentCount == 0) {
                        // The new comment's image URIs come from the content string given to the
                        // constructor, not from the server response.
                        shequPostPl.setFile_list_uri(PostDetailActivity.parseUriList(content));
                        owner.comments.add(0, shequPostPl);
                        // With no adapter yet (the list was empty), a full adapter is built with
                        // its detail, like, reply and more callbacks. Otherwise the existing
                        // adapter is told about the insert at index 0 and the list scrolls to the
                        // top so the new comment is visible.
                        if (recyclerView.getAdapter() == null) {
                            LinearLayoutManager layoutManager;
                            DefaultItemAnimator itemAnimator;
                            PostListAdapter adapter = new PostListAdapter(owner, owner.comments, owner.dallaRa);
                            adapter.detailListener = new PostDetailListener(owner, 12);

                            adapter.likeCallback = new PostDetailCommentListener(this, 0);

                            adapter.replyCallback = new PostDetailCommentListener(this, 1);

                            adapter.moreCallback = new PostDetailCommentListener(this, 2);

                            layoutManager = new LinearLayoutManager(recyclerView.getContext());
                            TransitionManager.beginDelayedTransition(recyclerView, new AutoTransition());
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(adapter);
                            itemAnimator = new DefaultItemAnimator();
                            // Change animations are turned off, which stops the notifyItemChanged
                            // call used for replies from cross-fading the row.
                            itemAnimator.setSupportsChangeAnimations(false);
                            recyclerView.setItemAnimator(itemAnimator);
                        } else {
                            recyclerView.getAdapter().notifyItemInserted(0);
                            recyclerView.scrollToPosition(0);
                        }
                    } else {
                        // Replies are stored on the parent comment, at owner.pendingCount, as a
                        // JSON string. That string is decoded only when the reply count is
                        // positive, otherwise a new list is started. The new reply is appended,
                        // the list is re-encoded onto the parent, and only that row is refreshed.
                        ArrayList<SonComment> sonCommentsList;
                        if (owner.comments.get(owner.pendingCount).getSonCommentCount() > 0) {
                            sonCommentsList = (ArrayList<SonComment>) owner.gson.fromJson(owner.comments.get(owner.pendingCount).getSonComment(), new TypeToken<ArrayList<SonComment>>() {
                            }.getType());
                        } else {
                            sonCommentsList = new ArrayList<>();
                        }
                        owner.comments.get(owner.pendingCount).addSonCommentCount();

                        String string = "";
                        // Most fields are copied from the server's response. The author comes from
                        // the constructor, and previousCommentCount is passed along as-is.
                        sonCommentsList.add(new SonComment(shequPostPl.getId(), shequPostPl.getP_id(), shequPostPl.getTime(), shequPostPl.getU_id(), author, shequPostPl.getFiles(), shequPostPl.getContent(), "false", previousCommentCount, shequPostPl.getFile_list(), shequPostPl.getFile_list_uri(), 0, string));

                        owner.comments.get(owner.pendingCount).setSonComment(new Gson().toJson(sonCommentsList));
                        recyclerView.getAdapter().notifyItemChanged(owner.pendingCount);
                    }
                    // The comment bar is reset to its hint and shown again, and the loading view
                    // is hidden.
                    owner.binding.commentHint.setText(owner.getString(R.string.comment_hint));
                    owner.binding.loadingView.setVisibility(8);
                    owner.binding.commentBar.setVisibility(0);
                } else {
                    AppUtils.showToast(owner.binding.getRoot().getContext(), msg);
                }
                break;
            }
        }
    }

    @Override
    public void onFailure(IOException e) {
        // Mode 0 logs and finishes the refresh layout. Modes 1 and 2 also dismiss the loading indicator.
        switch (this.mode) {
            case 0:
                // In mode 0, passing false to finishLoadMore and finishRefresh marks the load as
                // failed on the layout. The log tags name the calling screens.
                LogUtils.info(e.getMessage(), "PlateDetailsActivity");
                ((SmartRefreshLayout) this.target).finishLoadMore(false);
                ((SmartRefreshLayout) this.target).finishRefresh(false);
                break;
            case 1:
            case 2:
                CardDialog.dismissLoading();
                LogUtils.info(e.getMessage(), "HomeTwoFragment");
                break;
        }
    }
}
