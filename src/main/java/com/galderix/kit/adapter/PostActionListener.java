/*
 * Click handler for the buttons of one PostListAdapter row; action picks the behaviour. Action 0
 * praises the row's post through PostActionBinder and passes a CommentCallback2, so failures and
 * removals come back to the same adapter. Action 1 forwards the row position to the adapter's
 * reply callback. Any other value forwards the position to the like callback.
 */
package com.galderix.kit.adapter;

import android.view.View;

import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.utils.PostActionBinder;

import java.util.ArrayList;

public final class PostActionListener implements View.OnClickListener {
    public final PostListAdapter adapter;
    public final PostViewHolder4 holder;
    public final int action;

    public PostActionListener(PostListAdapter adapter, PostViewHolder4 holder, int action) {
        this.action = action;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                PostListAdapter adapter2 = adapter;
                PostViewHolder4 holder3 = holder;
                // The position is read at click time, not at bind time, so it reflects insertions
                // and removals made since the row was bound.
                int bindingAdapterPosition = holder3.getAdapterPosition();
                // -1 is RecyclerView.NO_POSITION, which a holder reports when it is no longer
                // bound. The size check also guards against a list that has shrunk.
                if (bindingAdapterPosition != -1) {
                    ArrayList arrayList = adapter2.posts;
                    if (bindingAdapterPosition < arrayList.size()) {
                        ShequPostPl shequPostPl = (ShequPostPl) arrayList.get(bindingAdapterPosition);
                        CommentCallback2 commentCallback2 = new CommentCallback2(adapter2);

                        PostActionBinder.praisePl(adapter2.context, holder3.expandIcon, holder3.contentView, shequPostPl, commentCallback2, false);
                    }
                    return;
                }
                return;
            }
            case 1: {
                OnPositionSelectedListener replyCallback = adapter.replyCallback;
                if (replyCallback != null) {
                    replyCallback.onItemSelected(holder.getAdapterPosition());
                }
                return;
            }
            default: {
                adapter.likeCallback.onItemSelected(holder.getAdapterPosition());
                return;
            }
        }
    }
}
