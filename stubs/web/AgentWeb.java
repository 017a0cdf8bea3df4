// Stand-in for AgentWeb's AgentWeb (com.just.agentweb, not served), under the renamed package the
// web screen uses. WebViewActivity builds the WebView, its frame and the indicator itself and fills
// these fields; setup() puts the settings and the clients on that WebView: links open in it, the
// chrome client (ChooserHolder) drives the indicator and the page's file chooser.
package web;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.collection.ArrayMap;

import app.ai.RequestBuilder;
import decor.DecorViewWrapper;
import core.LzwEncoder;
import settings.DefaultWebSettings;

public class AgentWeb {
    public Activity activity;
    public ChooserHolder chromeClient;
    public LzwEncoder chromeHandler;
    public RequestBuilder defaultInterceptor;
    public Object downloadConfig;
    /** The back-key handler, made on the first back press. */
    public Object eventHandler;
    public RequestBuilder eventInterceptor;
    public boolean initialized;
    public RequestBuilder interceptor;
    /** Objects the page reaches from JavaScript, by name. */
    public ArrayMap<String, Object> javaObjects;
    public ChooserState jsInterface;
    public Object lifeCycle;
    public Object listener;
    public Object messageConfig;
    public DefaultWebSettings settings;
    public DecorViewWrapper viewWrapper;
    /** A WebViewClient to use instead of the plain one, if set. */
    public Object webClient;
    public WebConfig webCreator;

    /** The argument is not used (the screen passes null). */
    public void setup(Object unused) {
        WebView webView = webCreator.webView;
        if (settings != null) {
            settings.apply(webView);
        }
        webView.setWebViewClient(webClient instanceof WebViewClient ? (WebViewClient) webClient : new WebViewClient());
        chromeClient = new ChooserHolder(this);
        webView.setWebChromeClient(chromeClient);
    }
}
