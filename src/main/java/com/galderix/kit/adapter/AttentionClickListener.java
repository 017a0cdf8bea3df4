/*
 * Click handler for a post row's follow button. It flips the current follow state of the post's
 * user and passes the new state to PostsListAdapter.toggleAttention.
 */
package com.galderix.kit.adapter;

import android.view.View;

import com.galderix.kit.bean.User;

/**
 * 关注/取消关注点击监听器
 */
public final class AttentionClickListener implements View.OnClickListener {
    public final PostsListAdapter adapter;
    public final int position;
    public final PostViewHolder7 holder;
    public final User user;

    public AttentionClickListener(PostsListAdapter adapter, int position,
                                  PostViewHolder7 holder, User user) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.user = user;
    }

    @Override
    public final void onClick(View v) {
        // Ignores the click when position no longer fits the post list, for example after the list
        // shrank, so toggleAttention never gets an out-of-range index.
        if (position < 0 || position >= adapter.posts.size()) return;
        boolean newState = !user.isIsattention();
        adapter.toggleAttention(holder, position, user, newState);
    }
}
