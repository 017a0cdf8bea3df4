/*
 * Process-wide, lazily created holder for one untyped value.
 */
package app.gnss.report;

public final class LocationHolder {
    public static volatile LocationHolder instance;
    public static final Object lock = new Object();
    public Object value;

    public static LocationHolder getInstance() {
        // Double-checked locking. The volatile field lets the unlocked first check see a fully
        // built object, and the second check under the lock stops two threads from each creating
        // an instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LocationHolder();
                }
            }
        }
        return instance;
    }

}
