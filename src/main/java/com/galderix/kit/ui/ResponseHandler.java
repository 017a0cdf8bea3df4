/*
 * Handles the server reply to three different requests, picked by the type given at construction,
 * with first and second holding values that differ by type. Type 0 adds a page of comments to a
 * PostDetailActivity, with first the ShimmerRecyclerView and second the SmartRefreshLayout. Type 1
 * saves a headline for a UserDetailsActivity, with first the headline and second the User. Any
 * other type reads the reply to posting a comment in a TopicActivity, with first the posting User
 * and second the comment text, and passes the outcome to the UI thread.
 */
package com.galderix.kit.ui;

import androidx.recyclerview.widget.DefaultItemAnimator;

import androidx.transition.TransitionManager;

import androidx.transition.AutoTransition;

import android.app.Activity;
import app.screens.SearchPanel;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.adapter.PostListAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.TopicCommentItem;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.CommentDetailSheet;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.utils.ResponseCallback;
import app.color.MediaTask;
import common.CardDialog;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public final class ResponseHandler
    implements ResponseCallback {
  public final int type;
  public final BaseActivity context;
  public final Object first;
  public final Object second;

  public ResponseHandler(BaseActivity context, Object first, Object second, int type) {
    this.type = type;
    this.context = context;
    this.first = first;
    this.second = second;
  }

  @Override
  public final void onResponse(String var1) {
    switch (this.type) {
      case 0: {
        PostDetailActivity v0_3 = (PostDetailActivity) this.context;
        // Page 1 starts a fresh list, so a refresh drops earlier pages; later pages append to the
        // existing list.
        if (v0_3.pageIndex == 1) {
          v0_3.comments = new ArrayList();
        }
        Type resultType = new CommentListResultTypeToken().getType();
        Result result = (Result) v0_3.gson.fromJson(var1, resultType);
        int code = result.getCode();
        String msg = result.getMsg();
        ShimmerRecyclerView v2_4 = (ShimmerRecyclerView) this.first;
        SmartRefreshLayout v5 = (SmartRefreshLayout) this.second;
        if (code == 200) {
          ArrayList data = (ArrayList) result.getData();
          if (!data.isEmpty()) {
            v0_3.binding.videoList.setVisibility(View.VISIBLE);
            v0_3.binding.nestedScroll.setVisibility(View.GONE);
            // Each comment's file_list is parsed into URIs before it reaches the adapter.
            for (int j = 0; j < data.size(); ++j) {
              ((ShequPostPl) data.get(j)).setFile_list_uri(PostDetailActivity.parseUriList(((ShequPostPl) data.get(j)).getFile_list()));
            }

            if (v0_3.comments == null) {
              v0_3.comments = new ArrayList();
            }

            v0_3.comments.addAll(data);
            // On page 1 a new adapter is built over the same comments list the activity holds, so
            // later pages only need to notify insertions.
            if (v0_3.pageIndex == 1) {
              PostListAdapter postListAdapter = new PostListAdapter(v0_3, v0_3.comments, v0_3.dallaRa);
              postListAdapter.detailListener = new PostDetailListener(v0_3, 2);
              postListAdapter.likeCallback = new PostDetailCallbacks(v0_3, 0);
              postListAdapter.replyCallback = new PostDetailCallbacks(v0_3, 5);
              postListAdapter.moreCallback = new PostDetailCallbacks(v0_3, 6);
              LinearLayoutManager linearLayoutManager = new LinearLayoutManager(v0_3);
              TransitionManager.beginDelayedTransition(v2_4, new AutoTransition());
              v2_4.setLayoutManager(linearLayoutManager);
              v2_4.setAdapter(postListAdapter);
              DefaultItemAnimator noChangeItemAnimator = new DefaultItemAnimator();
              noChangeItemAnimator.setSupportsChangeAnimations(false);
              v2_4.setItemAnimator(noChangeItemAnimator);
              // detailLoaded makes the focus scroll and the direct comment opening run once, on
              // the first successful page 1, not on each refresh.
              if (!v0_3.detailLoaded) {
                v0_3.detailLoaded = true;
                if (v0_3.focusCommentId > 0) {
                  v0_3.binding.videoList.post(new CallbackRunnable(v0_3, 5));
                }

                // showPraiseDialog() always runs first; if it returns true the comment sheet is
                // not opened, and the sheet is sought only when openCommentDetail is set and
                // topCommentId is positive.
                if (!v0_3.showPraiseDialog() && v0_3.openCommentDetail && v0_3.topCommentId > 0) {
                  // look up the comment that should be opened directly
                  ShequPostPl target = null;
                  // Linear search of the loaded comments by id; comments with a null id are
                  // skipped, and only page 1 is searched since this runs right after the list was
                  // reset.
                  for (int j = 0; j < v0_3.comments.size(); ++j) {
                    ShequPostPl shequPostPlTmp = v0_3.comments.get(j);
                    if (shequPostPlTmp.getId() != null && shequPostPlTmp.getId().intValue() == v0_3.topCommentId) {
                      target = shequPostPlTmp;
                      break;
                    }
                  }

                  if (target != null) {
                    CommentDetailSheet commentDetailSheet = CommentDetailSheet.show(v0_3.binding.rootLayout.getContext(), target);
                    commentDetailSheet.totalCount = v0_3.detailFocusCommentId;
                    commentDetailSheet.pageSize = v0_3.groupCommentId;
                    CommentDetailSheet.currentSelection = new PostDetailListener(v0_3, 7);
                    CommentDetailSheet.activeCallback = new PostDetailListener(v0_3, 8);

                    commentDetailSheet.showDialog();
                  } else {
                    // When the comment is not among the loaded ones, a fixed message is toasted
                    // instead.
                    AppUtils.showToast(v0_3, "相关评论可能已删除");
                  }
                }
              }

              v5.finishRefresh(true);
            } else {
              // The insertion start is the list size before this page: with 20 comments loaded and
              // 10 new, the size is 30, start is 20 and items 20 to 29 are notified.
              int start = v0_3.comments.size() - data.size();
              if (v2_4.getAdapter() != null) {
                v2_4.getAdapter().notifyItemRangeInserted(start, data.size());
              }
              v5.finishLoadMore(true);
            }
          } else {
            // An empty page 1 swaps the list for the empty-state scroll view and marks no more
            // data; an empty later page only ends loading.
            if (v0_3.pageIndex == 1) {
              v2_4.hideShimmerAdapter();

              v0_3.binding.videoList.setVisibility(View.GONE);
              v0_3.binding.nestedScroll.setVisibility(View.VISIBLE);
              v5.finishRefresh(true);
              v5.finishLoadMoreWithNoMoreData();
              v0_3.showPraiseDialog();
            } else {
              v5.finishLoadMoreWithNoMoreData();
            }
          }
        } else {
          v2_4.hideShimmerAdapter();

          AppUtils.showToast(v0_3, msg);
          v5.finishRefresh(true);
          v5.finishLoadMore(true);
        }
        return;
      }
      case 1: {
        // The loading dialog is dismissed even when the activity is already finishing or
        // destroyed.
        CardDialog.dismissLoading();
        UserDetailsActivity userDetailsActivity = (UserDetailsActivity) context;
        if (userDetailsActivity.isFinishing() || userDetailsActivity.isDestroyed()) {
          return;
        }
        Type resultType = new ObjectResultTypeToken().getType();
        Result result = (Result) userDetailsActivity.gson.fromJson(var1, resultType);
        // Only a 200 reply stores the headline on the activity and caches it as a remark for the
        // User's id and the activity's userId; the toast below shows either way.
        if (result != null && result.getCode() == 200) {
          String headline = userDetailsActivity.headline = (String) first;
          RemarkCache.putRemark(((User) second).getId(), userDetailsActivity.userId, headline);
        }
        String msg2 = result == null ? null : result.getMsg();
        // Falls back to a fixed failure text when there is no result or no message.
        if (msg2 == null) msg2 = "操作失败";
        AppUtils.showToast(userDetailsActivity, msg2);
        return;
      }
      default: {
        Activity activity = (TopicActivity) context;
        // Unlike type 1, a destroyed or finishing TopicActivity returns before the loading dialog
        // is dismissed.
        if (activity.isDestroyed() || activity.isFinishing()) return;
        CardDialog.dismissLoading();
        try {
          JSONObject jsonResponse = new JSONObject(var1);
          int code = jsonResponse.optInt("code");
          if (code == 200) {
            SearchPanel.dismissDialog();
            JSONObject data = jsonResponse.optJSONObject("data");
            if (data == null) {
              return;
            }
            int id = data.optInt("id", 0);
            String userString = data.optString("user", "");
            User user = (User) first;
            String headimg = user.getHeadimg();
            String name = user.getName();

            // Author fields start from the local User, with id 0 when its id is null.
            int userId = 0;
            if (user.getId() != null) {
              userId = user.getId().intValue();
            }

            // Each returned field replaces the local one only when it is non-empty or, for id,
            // positive: a returned user with a name but no headimg keeps the local image and takes
            // the new name.
            if (!userString.isEmpty()) {
              // the returned user overrides the local one; a malformed value is ignored
              try {
                JSONObject userJson = new JSONObject(userString);
                String newHeadimg = userJson.optString("headimg", "");
                String newName = userJson.optString("name", "");
                if (!newHeadimg.isEmpty()) {
                  headimg = newHeadimg;
                }

                if (!newName.isEmpty()) {
                  name = newName;
                }

                int newId = userJson.optInt("id", 0);
                if (newId > 0) {
                  userId = newId;
                }
              } catch (Exception ignored) {
              }
            }

            // second is the submitted text; the new item goes to the UI thread through MediaTask
            // with tag 11, and failures below use tag 12.
            TopicCommentItem comment = new TopicCommentItem(headimg, name, (String) second, id, userId);
            activity.runOnUiThread(new MediaTask(this, comment, 11));
            return;
          }

          String msg = jsonResponse.optString("msg", "评论失败");
          activity.runOnUiThread(new MediaTask(this, msg, 12));
        } catch (Exception e) {
          e.printStackTrace();
          activity.runOnUiThread(new MediaTask(this, "评论失败", 12));
        }
        return;
      }
    }
  }

  @Override
  public final void onFailure(IOException var1) {
    switch (this.type) {
      case 0: {
        // Type 0 logs the error under a fixed tag, then stops the shimmer and ends both refresh
        // and load-more.
        LogUtils.info(var1.getMessage(), "HomeTwoFragment");
        ((ShimmerRecyclerView) this.first).hideShimmerAdapter();
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) this.second;
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        return;
      }
      case 1: {
        CardDialog.dismissLoading();
        Activity activity = (UserDetailsActivity) this.context;
        // The network error toast is shown only while the activity is alive; the loading dialog is
        // dismissed regardless.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
          AppUtils.showToast(activity, "网络错误");
        }
        return;
      }
      default: {
        CardDialog.dismissLoading();
        ((TopicActivity) this.context).runOnUiThread(new CallbackRunnable(this, 8));
        return;
      }
    }
  }
}
