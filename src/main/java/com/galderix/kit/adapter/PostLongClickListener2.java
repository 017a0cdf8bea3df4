/*
 * On a long press of a post, opens PostsListAdapter's post dialog; both discriminator branches
 * make the same call.
 */
package com.galderix.kit.adapter;

import android.view.View;

import com.galderix.kit.bean.ShequPost;

public final class PostLongClickListener2 implements View.OnLongClickListener {

    public final int discriminator;

    public final PostsListAdapter adapter;

    public final ShequPost post;

    public PostLongClickListener2(PostsListAdapter adapter, ShequPost post, int disc) {
        this.discriminator = disc;

        this.adapter = adapter;

        this.post = post;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (discriminator) {
            case 0:
                adapter.showPostDialog(post);
                // Returning true consumes the long press, so no click follows it.
                return true;
            default:
                adapter.showPostDialog(post);
                return true;
        }
    }
}
