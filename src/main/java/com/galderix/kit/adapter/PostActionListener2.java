/*
 * Routes a click on a comment row by the actionType fixed at construction. 0 likes the comment at
 * the holder's current position through PostActionBinder.praisePl; every other value hands that
 * position to the adapter's reply listener.
 */
package com.galderix.kit.adapter;

import android.view.View;

import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.utils.PostActionBinder;
import com.galderix.kit.utils.ReplyDialogOpener;

/**
 * Click handler for a comment row: action 0 runs the like action, any other opens the reply dialog.
 */
public final class PostActionListener2 implements View.OnClickListener {

    public final int actionType;
    public final PostPlListAdapter adapter;
    public final PostViewHolder6 holder;

    public PostActionListener2(PostPlListAdapter adapter, PostViewHolder6 holder, int actionType) {
        this.actionType = actionType;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (actionType) {
            case 0: {
                adapter.getClass();
                PostViewHolder6 vh = holder;
                // The position is read at click time rather than bind time, so it follows moves.
                // -1 means the holder is not bound; that, like an index past the end of the list,
                // makes the click do nothing.
                int realPos = vh.getAdapterPosition();
                if (realPos != -1 && realPos < adapter.items.size()) {
                    ShequPostPl moods = (ShequPostPl) adapter.items.get(realPos);
                    PostPlListener plListener = new PostPlListener(adapter);
                    PostActionBinder.praisePl(adapter.context, vh.imageContainerIcon, vh.moodView, moods, plListener, false);
                    return;
                }

                return;
            }
            default:
                // replyListener must be a ReplyDialogOpener, or this cast throws
                // ClassCastException.
                ReplyDialogOpener replyListener = (ReplyDialogOpener) adapter.replyListener;
                replyListener.openReplyDialog(holder.getAdapterPosition());
        }
    }
}
