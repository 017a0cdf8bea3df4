/*
 * Callback that holds an error message and throws it when invoked.
 */
package app.core;

import app.callback.MenuCallback;

public final class DeferredErrorResponse implements MenuCallback {
    public String message;

    @Override // app.callback.MenuCallback
    public Object throwError() {
        throw new com.google.gson.g_2(this.message);
    }
}
