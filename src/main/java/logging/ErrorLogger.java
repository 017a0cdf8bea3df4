package logging;

import android.util.Log;

/**
 * Error logging shared by the screens: the message is the given prefix followed by the
 * exception's own message, logged under tag with the stack trace.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(Throwable e, StringBuilder prefix, String tag) {
        Log.e(tag, prefix.append(e.getMessage()).toString(), e);
    }

    public static void logError(Throwable e, StringBuilder prefix, String tag) {
        log(e, prefix, tag);
    }

    /** The parts joined with nothing between them. */
    public static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
