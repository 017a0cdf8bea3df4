/*
 * Plain holder for a location, a ready flag, three timestamps and a retry counter.
 */
package app.gnss.report;

import app.location.ExtendedLocation;

public final class IodState {
    public ExtendedLocation location;
    public boolean ready;
    public long startTime;
    public long lastTime;
    public long lastAttemptTime;
    public int retryCount;
}
