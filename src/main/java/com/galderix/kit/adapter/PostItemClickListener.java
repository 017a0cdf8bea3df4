package com.galderix.kit.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.utils.PostLikeHelper;

import java.util.ArrayList;

/**
 * Type 0 opens the post; any other type toggles its like.
 */
public final class PostItemClickListener implements View.OnClickListener {
    public final int type;
    public final CommentListAdapter adapter;
    public final PostViewHolder2 holder;

    public PostItemClickListener(CommentListAdapter adapter, PostViewHolder2 holder, int type) {
        this.type = type;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                // The index is read at click time, and -1 or an index past the end is ignored, so
                // a click after the list shrinks does nothing.
                int position = holder.b();
                if (position != -1) {
                    ArrayList posts = adapter.posts;
                    if (position < posts.size()) {
                        // No click listener means the tap is swallowed.
                        if (adapter.postClickListener != null) {
                            adapter.postClickListener.onPostClick((ShequPostPl) posts.get(position));
                        }
                    }
                }
                break;
            default:
                int likePosition = holder.b();
                if (likePosition != -1) {
                    ArrayList posts = adapter.posts;
                    if (likePosition < posts.size()) {
                        ShequPostPl post = (ShequPostPl) posts.get(likePosition);
                        PostLikeCallback callback = new PostLikeCallback(adapter);
                        ImageView likeIcon = holder.likeIcon;
                        TextView likeCount = holder.likeCount;
                        PostLikeHelper.toggleLike(adapter.context, likeIcon, likeCount, post, callback, false);
                    }
                }
                break;
        }
    }
}
