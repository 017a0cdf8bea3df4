// Stand-in for AgentWeb's JavaScript bridge set-up (com.just.agentweb, not served): adds the
// agent's javaObjects to its WebView under their names ("agentWeb"); ready once done.
package app.webbridge;

import android.webkit.WebView;

import java.util.Map;

import web.AgentWeb;

public class WebBridgeHandler {
    public AgentWeb agentWeb;
    public boolean ready;

    public void initWebView() {
        WebView webView = agentWeb.webCreator.webView;
        if (webView == null) {
            return;
        }
        if (agentWeb.javaObjects != null) {
            for (Map.Entry<String, Object> entry : agentWeb.javaObjects.entrySet()) {
                webView.addJavascriptInterface(entry.getValue(), entry.getKey());
            }
        }
        ready = true;
    }
}
