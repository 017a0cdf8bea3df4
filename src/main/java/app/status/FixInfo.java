/*
 * Holds one record's values. The constructor fixes enabled, provider, timestamp, accuracy, level,
 * flags and count, while active, duration and sample stay mutable. toString renders a subset of
 * them as '@'-separated text in braces.
 */
package app.status;

import app.gnss.GnssConfig;
import app.sample.GnssSample;

public final class FixInfo {
    public final int accuracy;
    /**
     * active starts false, duration 0 and sample null until set after construction.
     */
    public boolean active = false;
    public long duration;
    public final boolean enabled;
    public final int flags;
    public final int level;
    public final String provider;
    public GnssSample sample;
    public final long timestamp;
    public final int count;

    public FixInfo(boolean enabled, String provider, long timestamp, int accuracy, int level, int flags, int count) {
        this.enabled = enabled;
        this.provider = provider;
        this.timestamp = timestamp;
        this.accuracy = accuracy;
        this.level = level;
        this.flags = flags;
        this.count = count;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        stringBuilder.append(this.enabled);
        stringBuilder.append("@");
        stringBuilder.append(this.provider);
        stringBuilder.append("@");
        stringBuilder.append(this.accuracy);
        stringBuilder.append("@");
        stringBuilder.append(this.level);
        stringBuilder.append("@");
        stringBuilder.append(this.count);
        stringBuilder.append("@");
        stringBuilder.append(this.active);
        stringBuilder.append("@");
        stringBuilder.append(this.duration);
        stringBuilder.append("@");
        // sample is declared as GnssSample but read through a GnssConfig variable, which compiles
        // only because GnssSample is assignable to GnssConfig.
        GnssConfig config = this.sample;
        stringBuilder.append(config != null ? config.latitude : 0.0d);
        stringBuilder.append("@");
        GnssConfig config2 = this.sample;
        stringBuilder.append(config2 != null ? config2.longitude : 0.0d);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
