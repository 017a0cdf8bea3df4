/*
 * Lets MessageAdapter track where a fans row was touched, whichever child view received the touch.
 * Every type value takes the same path, and the event is never consumed.
 */
package com.galderix.kit.adapter;

import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards touches on any view of a fans row to MessageAdapter.updateTouchPosition, together with the
 * row's itemView.
 */
public final class ViewTouchListener implements View.OnTouchListener {

    public final int type;
    public final MessageAdapter owner;
    public final com.galderix.kit.adapter.FansViewHolder holder;

    public ViewTouchListener(MessageAdapter owner, com.galderix.kit.adapter.FansViewHolder holder, int pos, int type) {
        this.type = type;
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        // All four branches are identical, so type only tells instances apart and does not change
        // behaviour.
        switch (type) {
            case 0:
                View v3 = holder.itemView;
                MessageAdapter.updateTouchPosition(owner, v, e, v3);
                // Returning false lets the touched view still handle its own clicks and long
                // presses, so position tracking adds no behaviour of its own.
                return false;
            case 1:
                View v2 = holder.itemView;
                MessageAdapter.updateTouchPosition(owner, v, e, v2);
                return false;
            case 2:
                View v1 = holder.itemView;
                MessageAdapter.updateTouchPosition(owner, v, e, v1);
                return false;
            default:
                View v0 = holder.itemView;
                MessageAdapter.updateTouchPosition(owner, v, e, v0);
                return false;
        }
    }
}
