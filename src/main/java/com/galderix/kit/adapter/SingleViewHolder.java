package com.galderix.kit.adapter;

import android.view.View;

import app.ui.common.EmojiPopupMenu;

import s0.Z_2;

/**
 * Looks up no views. shequHolder stays null until assigned from outside.
 */
public final class SingleViewHolder extends Z_2 {
    public EmojiPopupMenu shequHolder;

    public SingleViewHolder(View view) {
        super(view);
    }
}
