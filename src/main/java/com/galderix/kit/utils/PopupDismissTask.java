/*
 * Two steps of closing an EmojiPopupMenu. Mode 0 animates the anchor view back to full scale over
 * 200 ms and, when the animation ends, runs a DelayedTask that wraps this task. Any other mode
 * dismisses the popup window and resets the anchor's layer type.
 */
package com.galderix.kit.utils;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;

import app.ui.common.EmojiPopupMenu;

public final class PopupDismissTask implements Runnable {
    public final int mode;
    public final EmojiPopupMenu holder;

    public PopupDismissTask(EmojiPopupMenu emojiPopupMenu, int i) {
        this.mode = i;
        this.holder = emojiPopupMenu;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ((View) this.holder.anchorView).animate().scaleX(1.0f).scaleY(1.0f).setDuration(200L).setInterpolator(new DecelerateInterpolator()).withEndAction(new DelayedTask(this, 2)).start();
                return;
            default:
                EmojiPopupMenu owner = this.holder;
                ((PopupWindow) owner.popupWindow).dismiss();
                ((View) owner.anchorView).setLayerType(0, null);
                return;
        }
    }
}
