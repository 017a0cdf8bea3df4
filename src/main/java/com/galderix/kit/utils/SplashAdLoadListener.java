package com.galderix.kit.utils;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.galderix.kit.ui.LoginCallback;
import com.galderix.kit.ui.MainActivity;
import com.galderix.kit.ui.toolbox.BackgroundTask2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Load listener of the splash ad (PangleAdManager.loadSplashAd): a rendered ad is shown in the
 * container on the main looper; a failed load or render lets the splash go on.
 */
public final class SplashAdLoadListener implements TTAdNative.CSJSplashAdListener {
    public MainActivity activity;
    public LoginCallback callback;
    public AtomicBoolean adShown;
    public AtomicBoolean adSkipped;
    public ViewGroup container;

    @Override
    public void onSplashLoadSuccess(CSJSplashAd ad) {
    }

    @Override
    public void onSplashLoadFail(CSJAdError error) {
        android.util.Log.w("PangleAdManager", "开屏广告加载失败 code=" + (error == null ? 0 : error.getCode())
                + " msg=" + (error == null ? null : error.getMsg()));
        PangleAdManager.postCancel(callback, adSkipped);
    }

    @Override
    public void onSplashRenderSuccess(CSJSplashAd ad) {
        // Shown once; a second render of the same request is ignored.
        if (!adShown.compareAndSet(false, true)) return;
        PangleAdManager.handler.post(new BackgroundTask2(activity, container, callback, ad, adSkipped, 4));
    }

    @Override
    public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
        PangleAdManager.postCancel(callback, adSkipped);
    }
}
