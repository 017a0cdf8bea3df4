// Stand-in for the Pangle ad SDK's CSJSplashAd (not served): a loaded splash ad. The stand-in
// never loads one, so nothing creates it; its calls do nothing.
package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;

public interface CSJSplashAd {

    interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    void setSplashAdListener(SplashAdListener listener);

    void hideSkipButton();

    void showSplashView(ViewGroup container);
}
