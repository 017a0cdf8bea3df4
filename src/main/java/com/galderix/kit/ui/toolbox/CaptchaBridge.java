/*
 * Exposes four methods to page script in a WebView; each hands its arguments to a runnable posted
 * on the host's main handler, because these interface methods are called off the UI thread. Errors
 * and fallback tokens share UpdateTextTask, told apart only by its last argument.
 */
package com.galderix.kit.ui.toolbox;

import android.webkit.JavascriptInterface;

import app.dispatch.DispatchRunnable;
import batch.CompressSaveTask;

public final class CaptchaBridge {
    public final ExpressQueryHelper host;

    public CaptchaBridge(ExpressQueryHelper expressActivity) {
        this.host = expressActivity;
    }

    @JavascriptInterface
    public void onError(String message) {
        this.host.mainHandler.post(new UpdateTextTask(this, message, 0));
    }

    @JavascriptInterface
    public void onFallbackToken(String token) {
        this.host.mainHandler.post(new UpdateTextTask(this, token, 1));
    }

    @JavascriptInterface
    public void onResult(String token, String validate) {
        this.host.mainHandler.post(new CompressSaveTask(this, token, validate, 18));
    }

    @JavascriptInterface
    public void onVerify() {
        ExpressQueryHelper expressActivity = this.host;
        expressActivity.mainHandler.post(new DispatchRunnable(expressActivity, 28));
    }
}
