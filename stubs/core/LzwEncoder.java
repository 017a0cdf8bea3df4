// Stand-in for AgentWeb's chrome-client holder (com.just.agentweb, not served; the name is one the
// first commit gave several merged classes): holds the screen's own chrome client in delegate; the
// page's progress and title are passed to it when it is a WebChromeClient (web.ChooserHolder).
package core;

public class LzwEncoder {
    public Object delegate;

    /** Neither argument is used. */
    public LzwEncoder(int kind, boolean flag) {
    }
}
