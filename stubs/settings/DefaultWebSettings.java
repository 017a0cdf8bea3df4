// Stand-in for AgentWeb's default WebSettings (com.just.agentweb, not served): JavaScript and DOM
// storage on, pages fit the screen width, pinch zoom without the zoom buttons, http images on https
// pages as the browser allows them.
package settings;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class DefaultWebSettings {

    /** The argument is not used. */
    public DefaultWebSettings(int kind) {
    }

    public void apply(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setDefaultTextEncodingName("utf-8");
    }
}
