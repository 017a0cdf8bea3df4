/*
 * Process-wide statics; LocationThread stores the application context in context during startup.
 */
package app.shared;

import android.content.Context;

public abstract class AppGlobals {
    public static final String[] emptyStrings = new String[]{"", "", ""};
    public static volatile boolean initialized = false;
    public static volatile Context context = null;
}
