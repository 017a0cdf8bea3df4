/*
 * Handles a long press on a comment row by building a ShareHelper reply for the comment under that
 * row and showing it. The mode fixes which holder type and list it reads: 0 expects a
 * PostViewHolder4 and its PostListAdapter's posts, and any other value a PostViewHolder6 and its
 * PostPlListAdapter's items. In both cases forPostReply gets the adapter's context and the
 * comment, and a callback bound to the same adapter is attached before show.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.utils.ShareHelper;

public final class PostLongClickListener
    implements View.OnLongClickListener {
    public final int mode;
    public final RecyclerView.ViewHolder holder;

    public PostLongClickListener(RecyclerView.ViewHolder viewHolder, int i) {
        this.mode = i;
        this.holder = viewHolder;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        switch (this.mode) {
            case 0:
                PostViewHolder4 postViewHolder4 = (PostViewHolder4) this.holder;
                // The position is read at press time rather than stored, so a recycled holder
                // always resolves its current item. -1 means the holder has no adapter position,
                // and nothing opens.
                int position = postViewHolder4.getAdapterPosition();
                if (position != -1) {
                    PostListAdapter postListAdapter = postViewHolder4.adapter;
                    // Skips any position beyond the current list size.
                    if (position < postListAdapter.posts.size()) {
                        ShequPostPl comment = (ShequPostPl) postListAdapter.posts.get(position);
                        ShareHelper shareHelper = ShareHelper.forPostReply(postListAdapter.context, comment, null, -1);
                        CommentCallback2 callback2 = new CommentCallback2(postListAdapter);
                        shareHelper.sizeCallback = callback2;
                        shareHelper.show();
                    }
                }
                // Returning true consumes the long press even when nothing opened, so the view's
                // click listener does not also fire.
                return true;
            default:
                PostViewHolder6 postViewHolder6 = (PostViewHolder6) this.holder;
                int position2 = postViewHolder6.getAdapterPosition();
                if (position2 != -1) {
                    PostPlListAdapter postPlListAdapter = postViewHolder6.parentAdapter;
                    if (position2 < postPlListAdapter.items.size()) {
                        ShequPostPl comment2 = (ShequPostPl) postPlListAdapter.items.get(position2);
                        ShareHelper shareHelper2 = ShareHelper.forPostReply(postPlListAdapter.context, comment2, null, -1);
                        PostPlListener postPlListener2 = new PostPlListener(postPlListAdapter);
                        shareHelper2.sizeCallback = postPlListener2;
                        shareHelper2.show();
                    }
                }
                return true;
        }
    }
}
