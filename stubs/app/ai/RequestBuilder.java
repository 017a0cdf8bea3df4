// Stand-in for AgentWeb's key-event interceptor type (com.just.agentweb, not served). The app sets
// none, so the back key always goes to the web event handler.
package app.ai;

public interface RequestBuilder {
}
