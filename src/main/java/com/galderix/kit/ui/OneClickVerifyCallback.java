/*
 * Receives FlyVerify's pre-verification result and posts an OneClickLoginRunnable to
 * MainActivity's UI thread: mode 1 on success to start verification, mode 0 on failure to open the
 * login screen.
 */
package com.galderix.kit.ui;

import cn.fly.verify.PreVerifyCallback;
import cn.fly.verify.common.exception.VerifyException;

import com.galderix.kit.utils.LogUtils;

public final class OneClickVerifyCallback extends PreVerifyCallback {

    public final MainActivity activity;

    public OneClickVerifyCallback(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onComplete(final Void data) {
        OneClickLoginRunnable runnable = new OneClickLoginRunnable(this, 1);
        activity.runOnUiThread(runnable);
    }

    @Override
    public final void onFailure(final VerifyException e) {
        // The failure code and message are logged before falling back.
        LogUtils.info("一键登录不可用:code=" + e.getCode() + " msg=" + e.getMessage(), "MainActivity");
        OneClickLoginRunnable runnable = new OneClickLoginRunnable(this, 0);
        activity.runOnUiThread(runnable);
    }
}
