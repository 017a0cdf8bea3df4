/*
 * Receives three kinds of callback for one PostsListAdapter and applies each to it. A failed
 * praise result is shown as a toast, a secret-flag change is written into the matching post and
 * redrawn, and a size change removes a post by id.
 */
package com.galderix.kit.adapter;

import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.OnSelectionChangedListener;
import com.galderix.kit.utils.SocketListener;
import com.galderix.kit.utils.SizeCallback;

// Post-related callbacks for PostsListAdapter
public final class PostActionListener3 implements SocketListener, SizeCallback, OnSelectionChangedListener {
    public final PostsListAdapter adapter;

    public PostActionListener3(PostsListAdapter adapter) {
        this.adapter = adapter;
    }

    // Shows the message when the operation failed
    @Override
    public void onPraiseResult(String message, boolean success) {
        if (!success && message != null) {
            AppUtils.showToast(this.adapter.context, message);
        }
    }

    // Sets the secret flag of the post with the given id and refreshes it
    @Override
    public void onSelectionChanged(int postId, int secret) {
        PostsListAdapter adapter = this.adapter;
        // Stops at the first post with the given id; posts with a null id never match.
        for (int i = 0; i < adapter.posts.size(); i++) {
            ShequPost post = (ShequPost) adapter.posts.get(i);
            if (post.getId() != null && post.getId().intValue() == postId) {
                post.setsecret(secret);
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public void onSizeChanged(int streamSize, int itemSize) {
        // itemSize is what gets passed as the post id, and streamSize is not read.
        this.adapter.removePostById(itemSize);
    }
}
