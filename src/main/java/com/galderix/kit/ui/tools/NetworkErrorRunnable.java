/*
 * Runnable whose kind decides both how payload is cast and what runs. Kinds 0, 1 and 3 close the
 * loading card and show a network error toast on the activity of a RequestCallback or
 * FindFriendResponseCallback. Kind 2 expands the find-friend search sheet, and any other kind logs
 * the message of an IOException. The payload type must match the kind, or the cast throws
 * ClassCastException.
 */
package com.galderix.kit.ui.tools;

import android.widget.Toast;

import com.galderix.kit.utils.LogUtils;

import common.CardDialog;

import java.io.IOException;

public final class NetworkErrorRunnable implements Runnable {
    public final int kind;
    /**
     * Its type depends on kind: RequestCallback, FindFriendResponseCallback, FindFriendActivity or
     * IOException.
     */
    public final Object payload;

    public NetworkErrorRunnable(Object obj, int i) {
        this.kind = i;
        this.payload = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                RequestCallback diaryResponseCallback = (RequestCallback) this.payload;
                CardDialog.dismissLoading();
                // The callback's activity is cast to DiaryActivity for kinds 0 and 1 but to
                // FindFriendActivity for kind 3.
                Toast.makeText((DiaryActivity) diaryResponseCallback.activity, "网络错误", 0).show();
                return;
            case 1:
                FindFriendResponseCallback findFriendResponseCallback = (FindFriendResponseCallback) this.payload;
                CardDialog.dismissLoading();
                Toast.makeText((DiaryActivity) findFriendResponseCallback.activity, "网络错误", 0).show();
                return;
            case 2:
                ((FindFriendActivity) this.payload).searchDialog.getBehavior().setState(3);
                return;
            case 3:
                FindFriendResponseCallback findFriendResponseCallback2 = (FindFriendResponseCallback) this.payload;
                CardDialog.dismissLoading();
                Toast.makeText((FindFriendActivity) findFriendResponseCallback2.activity, "网络错误", 0).show();
                return;
            default:
                LogUtils.info("加载搭子信息网络失败: " + ((IOException) this.payload).getMessage(), "FindFriendActivity");
                return;
        }
    }
}
