package logs;

import android.util.Log;

public final class ExceptionLogger {

    private ExceptionLogger() {
    }

    // Logs the message followed by the exception's message under tag.
    public static void log(Throwable e, StringBuilder message, String tag) {
        Log.e(tag, message.append(e.getMessage()).toString(), e);
    }
}
