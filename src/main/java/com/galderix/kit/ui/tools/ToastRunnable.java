/*
 * Hides the shared loading indicator and shows a short toast on callback.activity. The action code
 * picks the message: 0 selects one fixed text and every other value selects a second text.
 */
package com.galderix.kit.ui.tools;

import android.widget.Toast;

import common.CardDialog;

public final class ToastRunnable implements Runnable {
    public final int action;
    public final FindFriendCallback callback;

    public ToastRunnable(FindFriendCallback callback, int action) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                CardDialog.hideLoading();
                Toast.makeText(this.callback.activity, "\u5220\u9664\u5931\u8d25", Toast.LENGTH_SHORT).show();
                return;
            default:
                CardDialog.hideLoading();
                Toast.makeText(this.callback.activity, "\u7f51\u7edc\u9519\u8bef", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
