/*
 * Click listener that hands the static TipDialog.loadingDialog to its EmojiPickListener on each
 * click, making the same call whatever mode it was built with.
 */
package com.galderix.kit.utils;

import android.view.View;

import tip.TipDialog;

/**
 * 弹窗内按钮监听器：把当前弹窗交给 EmojiPickListener
 */
public final class EmojiClickListener implements android.view.View.OnClickListener {

    public final int mode;
    public final EmojiPickListener listener;

    /**
     * The listener is stored as given, and onClick calls it without a null check, so it must be
     * non-null.
     */
    public EmojiClickListener(EmojiPickListener listener, int mode) {
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                listener.onEmojiPicked(TipDialog.loadingDialog);
                break;
            default:
                listener.onEmojiPicked(TipDialog.loadingDialog);
                break;
        }
    }
}
