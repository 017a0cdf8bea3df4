/*
 * Base for log outputs: publish passes a record to the subclass's write only while enabled is true
 * and every bit of the record's level is also set in the level mask.
 */
package app.log;

public abstract class AbstractLogger {

    // levels 4 | 8 | 16 | 32
    public volatile int level = 60;
    public volatile boolean enabled = true;
    public LogFilter filter = LogFilter.DEFAULT;

    public final void publish(int level, Thread thread, long timestamp, String tag, String message,
                              Throwable throwable) {
        if (enabled && level == (this.level & level)) {
            write(level, thread, timestamp, tag, message, throwable);
        }
    }

    public abstract void write(int level, Thread thread, long timestamp, String tag, String message,
                               Throwable throwable);
}
