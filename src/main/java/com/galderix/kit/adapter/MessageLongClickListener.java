/*
 * Turns a long press on a message bubble into a call to `MessageAdapter.onBubbleLongClick` with a
 * "text" or "image" type. The boolean it returns decides whether Android treats the press as
 * consumed.
 */
package com.galderix.kit.adapter;

import android.view.View;

public final class MessageLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final MessageAdapter owner;
    public final FansViewHolder item;

    public MessageLongClickListener(MessageAdapter owner, FansViewHolder item, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Kinds 0 and 2 mean text and kind 1 means image. Kind 3, or any other value, also falls
        // to image.
        switch (this.kind) {
            case 0:
                FansViewHolder item = this.item;
                return MessageAdapter.onBubbleLongClick(this.owner, item, "text");
            case 1:
                FansViewHolder item2 = this.item;
                return MessageAdapter.onBubbleLongClick(this.owner, item2, "image");
            case 2:
                FansViewHolder item3 = this.item;
                return MessageAdapter.onBubbleLongClick(this.owner, item3, "text");
            default:
                FansViewHolder item4 = this.item;
                return MessageAdapter.onBubbleLongClick(this.owner, item4, "image");
        }
    }
}
