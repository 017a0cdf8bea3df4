package com.galderix.kit.ui.home;

import android.view.View;

import com.galderix.kit.utils.AppUtils;

/**
 * Mode 0 runs on every resume and refreshes the unread badge; mode 1 handles the back key: it
 * closes the image viewer first, otherwise a second press within two seconds leaves the app.
 */
public final class HomeTaskRunnable implements Runnable {
    public final HomeActivity activity;
    public final int mode;

    public HomeTaskRunnable(HomeActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        HomeActivity activity = this.activity;
        switch (mode) {
            case 0:
                activity.unreadListener.onUnreadChanged();
                break;
            default:
                if (activity.dallaRa != null && activity.dallaRa.getVisibility() == View.VISIBLE) {
                    activity.dismissDallaRa();
                    return;
                }
                long now = System.currentTimeMillis();
                if (now - activity.lastTime > 2000) {
                    activity.lastTime = now;
                    AppUtils.showToast(activity, "再按一次退出");
                } else {
                    activity.finish();
                }
                break;
        }
    }
}
