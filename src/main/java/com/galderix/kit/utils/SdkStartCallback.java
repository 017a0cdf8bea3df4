package com.galderix.kit.utils;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import app.core.MessageDispatcher;

/**
 * Result of the ad SDK start: a failure is handed to the start listener, which marks the SDK as
 * failed so that waitForSdkThenLoad stops waiting.
 */
public final class SdkStartCallback implements TTAdSdk.Callback {
    public final MessageDispatcher listener;

    public SdkStartCallback(MessageDispatcher listener) {
        this.listener = listener;
    }

    @Override
    public void success() {
    }

    @Override
    public void fail(int code, String msg) {
        listener.onAdSdkInitFailed(code, msg);
    }
}
