/*
 * Long-press handler for one emoji cell that forwards the emoji and the cell's image view to the
 * adapter's longPressCallback.
 */
package com.galderix.kit.adapter;

import android.view.View;

import com.galderix.kit.bean.Emoji;

public final class EmojiLongClickListener implements View.OnLongClickListener {
    public final EmojiAdapter adapter;
    public final Emoji emoji;
    public final EmojiViewHolder holder;

    public EmojiLongClickListener(EmojiAdapter adapter, Emoji emoji, EmojiViewHolder holder) {
        this.adapter = adapter;
        this.emoji = emoji;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View v) {
        // The callback is read when the press happens, so one set after binding still applies.
        // With no callback, the press is reported as unhandled and default handling continues.
        boolean handled;
        if (adapter.longPressCallback != null) {
            adapter.longPressCallback.onEmojiLongPressed(emoji, holder.imageView);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }
}
