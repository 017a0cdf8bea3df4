/*
 * Mutable set of status fields with no behavior beyond toString, which prints all ten in braces
 * separated by '@', starting with endTime and then startTime.
 */
package app.status;

public final class StatusInfo {
    public int mode;
    public boolean valid;
    public float speed;
    public long endTime;
    public long startTime;
    public int mask;
    public int priority;
    public int limit;
    public boolean locked;
    public long interval;

    @Override
    public final String toString() {
        return "{" + this.endTime + "@" + this.startTime + "@" + this.mode + "@" + this.speed + "@" + this.valid + "@" + this.mask + "@" + this.priority + "@" + this.limit + "@" + this.locked + "@" + this.interval + "}";
    }
}
