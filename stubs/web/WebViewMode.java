// Stand-in for AgentWeb's WebView-type flag (com.just.agentweb, not served): 1 when the screen made
// its own WebView, 3 when one was handed in.
package web;

public class WebViewMode {
    public static int mode;
}
