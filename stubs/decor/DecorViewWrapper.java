// Stand-in for AgentWeb's web-parent/indicator settings object (com.just.agentweb, not served). The
// screen places the WebView and the indicator itself, so nothing is read from it.
package decor;

public class DecorViewWrapper {

    /** The argument is not used. */
    public DecorViewWrapper(int kind) {
    }
}
