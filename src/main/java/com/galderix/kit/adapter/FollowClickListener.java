/*
 * Handles a tap on a post's follow button by asking PostsListAdapter to flip the follow state
 * captured when the listener was made. The stored position is first checked against the current
 * post list, so an unset or stale position does nothing.
 */
package com.galderix.kit.adapter;

import android.view.View;

import com.galderix.kit.bean.User;

import java.util.ArrayList;

// Click listener for the follow button of a post, toggles the follow state
public final class FollowClickListener implements View.OnClickListener {
    public final PostsListAdapter adapter;

    public final int position;

    public final PostViewHolder7 holder;

    public final User user;

    // Whether the user is currently followed
    public final boolean following;

    public FollowClickListener(PostsListAdapter adapter, int position, PostViewHolder7 holder, User user, boolean following) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.user = user;
        this.following = following;
    }

    @Override
    public final void onClick(View v) {
        PostsListAdapter adapterRef = this.adapter;

        int position = this.position;

        // -1 is RecyclerView.NO_POSITION; a position at or past the end, e.g. 5 after the list
        // shrank to 5 posts, is also ignored.
        if (position != -1) {
            ArrayList posts = adapterRef.posts;

            int itemCount = posts.size();

            if (position < itemCount) {
                boolean watchedState = this.following;

                PostViewHolder7 holder = this.holder;

                User user = this.user;

                adapterRef.toggleAttention(holder, position, user, !watchedState);
                return;
            }
        }
    }
}
