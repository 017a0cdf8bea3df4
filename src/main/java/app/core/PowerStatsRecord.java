/*
 * Mutable record with public fields for a name, timestamp, count, level, label and duration.
 */
package app.core;

public final class PowerStatsRecord {
    public String name;
    public long   timestamp;
    public int    count;
    public int    level;
    public String label;
    public long   duration;
}
