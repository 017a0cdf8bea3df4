// Stand-in for the Pangle ad SDK's TTAdNative (not served): loads ads for a slot. There is no ad
// here: every splash load ends in onSplashLoadFail with CSJAdError.NO_AD, on the main thread.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    TTAdNative() {
    }

    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeoutMillis) {
        if (listener == null) return;
        MAIN.post(() -> listener.onSplashLoadFail(new CSJAdError(CSJAdError.NO_AD, "no ad")));
    }
}
