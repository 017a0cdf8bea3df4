/*
 * Passes each outcome of a FlyVerify verification to MainActivity's UI thread. A result or an
 * error is wrapped in a MediaTask of kind 9 or 10, and a switch to another login or a user cancel
 * is wrapped in an ActionRunnable of kind 0 or 1. The only work done on the calling thread is
 * closing the authorization page first on failure.
 */
package com.galderix.kit.ui;

import cn.fly.verify.FlyVerify;
import cn.fly.verify.VerifyCallback;
import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.datatype.VerifyResult;

import app.color.MediaTask;

public final class MainActivityCallback extends VerifyCallback {

    public final MainActivity activity;

    public MainActivityCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Object data) {
        VerifyResult vr = (VerifyResult) data;
        MediaTask task = new MediaTask(this, vr, 9);
        activity.runOnUiThread(task);
    }

    @Override
    public final void onFailure(VerifyException e) {
        FlyVerify.finishOAuthPage();
        MediaTask task = new MediaTask(this, e, 10);
        activity.runOnUiThread(task);
    }

    @Override
    public final void onOtherLogin() {
        ActionRunnable action = new ActionRunnable(this, 0);
        activity.runOnUiThread(action);
    }

    @Override
    public final void onUserCanceled() {
        ActionRunnable action = new ActionRunnable(this, 1);
        activity.runOnUiThread(action);
    }
}
