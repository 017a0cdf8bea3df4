/*
 * Runs a deferred step for the owner's activity: it clears the activity's finished flag and calls
 * goToLogin, first showing a cancellation toast when mode is nonzero and App.sdkReady is false.
 */
package com.galderix.kit.ui;

import com.galderix.kit.App;
import com.galderix.kit.utils.AppUtils;

public final class ActionRunnable implements Runnable {
    public final int mode;
    public final MainActivityCallback owner;

    public ActionRunnable(MainActivityCallback owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (mode != 0) {
            owner.activity.finished = false;
            if (!App.sdkReady) {
                AppUtils.showToast(owner.activity, "已取消一键登录");
            }
            owner.activity.goToLogin();
        } else {
            owner.activity.finished = false;
            owner.activity.goToLogin();
        }
    }
}
