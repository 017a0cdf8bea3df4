/*
 * Handles the server reply to a follow or unfollow request started from a post row. On a Result
 * code of 200 it records the new state on the post's user and writes that user back into the post
 * at position as JSON. It then refreshes the row's follow view, adjusts the signed-in user's
 * follow count and broadcasts the change. Any other code shows the server's message as a toast.
 */
package com.galderix.kit.adapter;

import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;

/**
 * 关注/取消关注网络请求回调
 */
public final class AttentionResponseCallback implements ResponseCallback {
    public final PostsListAdapter adapter;
    public final String postId;
    public final User user;
    public final boolean attention;
    public final int position;
    public final PostViewHolder7 holder;

    public AttentionResponseCallback(PostsListAdapter adapter, String postId,
                                     User user, boolean attention, int position,
                                     PostViewHolder7 holder) {
        this.adapter = adapter;
        this.postId = postId;
        this.user = user;
        this.attention = attention;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onResponse(String body) {
        LogUtils.info(body, "PostsList " + postId);
        Result result = adapter.gson.fromJson(body, Result.class);
        if (result.getCode() == 200) {
            user.setIsattention(attention);
            // The list may have changed while the request was running, so the post is rewritten
            // only when position still fits; the user object and the row view are updated either
            // way.
            if (position >= 0 && position < adapter.posts.size()) {
                ((ShequPost) adapter.posts.get(position)).setUser(adapter.gson.toJson(user));
            }
            adapter.updateAttentionView(holder, attention);
            // The signed-in user is loaded fresh from storage, its follow count is adjusted and
            // saved, and only then is postRefresh signalled.
            com.galderix.kit.utils.UserManager um = new com.galderix.kit.utils.UserManager(adapter.context);
            User currentUser = um.loadUser();
            if (currentUser != null) {
                // A null count counts as zero, and unfollowing stops at zero: 0 stays 0 rather
                // than becoming -1, while following turns 4 into 5.
                long oldAtt = currentUser.getAttention() == null ? 0L : currentUser.getAttention();
                currentUser.setAttention(attention ? oldAtt + 1L : Math.max(0L, oldAtt - 1L));
                um.saveUser(currentUser);
                com.galderix.kit.utils.UserManager.postRefresh();
            }
            // postResult is sent even when no user is signed in, carrying the followed user's id
            // and the new state.
            com.galderix.kit.utils.UserManager.postResult(user.getId(), attention);
        } else {
            AppUtils.showToast(adapter.context, result.getMsg());
        }
    }

    @Override
    public final void onFailure(IOException e) {
        // A network failure is only logged: the user, the post and the button keep their old
        // state.
        LogUtils.info(e.getMessage(), "PostsList " + postId + " fail");
    }
}
