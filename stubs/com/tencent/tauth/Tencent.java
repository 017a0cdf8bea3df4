// Stand-in for the Tencent QQ open SDK's Tencent entry point (com.tencent.tauth, not served): QQ is
// not available here. isQQInstalled answers false; login and share report a UiError ("QQ not
// available") on the main thread, so the app falls back to its own phone login.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    /** Error code reported by login and share: no QQ client to hand the request to. */
    public static final int ERROR_NOT_AVAILABLE = -6;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile boolean permissionGranted;

    private final String appId;
    private String accessToken;
    private String expiresIn;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static void setIsPermissionGranted(boolean granted, String model) {
        permissionGranted = granted;
    }

    /** Hands an activity result to the listener when it belongs to a QQ request; none does here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean isQQInstalled(Context context) {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        notAvailable(listener);
        return -1;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notAvailable(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notAvailable(listener);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAppId() {
        return appId;
    }

    private static void notAvailable(IUiListener listener) {
        if (listener == null) return;
        MAIN.post(() -> listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ not available", null)));
    }
}
