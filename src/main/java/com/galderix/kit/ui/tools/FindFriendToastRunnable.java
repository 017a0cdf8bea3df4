/*
 * Runs one of two failure reactions for the find-friend screen. Both hide the shared loading
 * indicator and show a short toast on holder.owner. Action 0 shows one fixed message and any other
 * value shows the other.
 */
package com.galderix.kit.ui.tools;

import android.widget.Toast;

import common.CardDialog;
import callback.FindFriendHolder;

public final class FindFriendToastRunnable implements Runnable {
    public final int action;
    public final FindFriendHolder holder;

    public FindFriendToastRunnable(FindFriendHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                CardDialog.hideLoading();
                // holder.owner is cast to FindFriendActivity, so any other owner type throws
                // ClassCastException here.
                Toast.makeText((FindFriendActivity) this.holder.owner, "\u7f51\u7edc\u9519\u8bef", Toast.LENGTH_SHORT).show();
                return;
            default:
                CardDialog.hideLoading();
                Toast.makeText((FindFriendActivity) this.holder.owner, "\u53d1\u5e03\u5931\u8d25", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
