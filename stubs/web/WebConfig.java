// Stand-in for AgentWeb's web creator (com.just.agentweb, not served): what WebViewActivity puts
// together for the page - the WebView, its parent, the frame holding both and the progress
// indicator with its colour.
package web;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.widget.ProgressBarView;

public class WebConfig {
    public Activity activity;
    public ViewGroup parent;
    public boolean showIndicator;
    public int indicatorColor;
    public WebView webView;
    public ProgressBarView progressView;
    public ViewGroup layout;
}
