/*
 * Wraps a row view without looking up any children, plus a mutable EmojiPopupMenu slot that other
 * code can fill after the holder is created.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import app.ui.common.EmojiPopupMenu;


public final class SingleViewHolder extends RecyclerView.ViewHolder {
    public EmojiPopupMenu shequHolder;

    public SingleViewHolder(View view) {
        super(view);
    }
}
