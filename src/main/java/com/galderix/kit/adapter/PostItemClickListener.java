/*
 * Handles clicks on a community post row in CommentListAdapter, choosing the action by type. Type
 * 0 passes the tapped post to the adapter's clickListener. Every other type toggles its like
 * through PostActionBinder.praisePl, which updates the row's like icon and count and reports back
 * through a PostLikeCallback on the adapter.
 */
package com.galderix.kit.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.utils.PostActionBinder;

import java.util.ArrayList;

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
                // The live adapter position is used, and -1 or an index at or past the end of
                // comments is ignored, so a click during removal or rebinding does nothing.
                int position = holder.getAdapterPosition();
                if (position != -1) {
                    ArrayList posts = adapter.comments;
                    if (position < posts.size()) {
                        // Without a registered clickListener the post click is dropped.
                        if (adapter.clickListener != null) {
                            adapter.clickListener.onPostClick((ShequPostPl) posts.get(position));
                        }
                    }
                }
                break;
            default:
                int likePosition = holder.getAdapterPosition();
                if (likePosition != -1) {
                    ArrayList posts = adapter.comments;
                    if (likePosition < posts.size()) {
                        ShequPostPl post = (ShequPostPl) posts.get(likePosition);
                        // The callback is built around the adapter, and the final argument passed
                        // to praisePl is false.
                        PostLikeCallback callback = new PostLikeCallback(adapter);
                        ImageView likeIcon = holder.likeIcon;
                        TextView likeCount = holder.likeCount;
                        PostActionBinder.praisePl(adapter.context, likeIcon, likeCount, post, callback, false);
                    }
                }
                break;
        }
    }
}
