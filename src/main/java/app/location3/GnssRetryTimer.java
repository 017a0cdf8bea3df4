/*
 * Rate-limited GPS restart hook owned by a GpsLocationManager, which adds it to
 * ReportConfig.bindings while its updates run. On event 1 it acts only when ReportConfig.enabled
 * is set and at least timeout milliseconds of elapsed realtime have passed since the last restart.
 * It then calls the owner's refreshGps, records a stat and logs.
 */
package app.location3;

import app.report.ListBinding;
import app.report.ReportConfig;
import app.stats.StatsRecorder;
import app.util.ViewFinder;

import android.os.SystemClock;

public final class GnssRetryTimer implements ListBinding {
    public final GpsLocationManager owner;
    public final long timeout;
    public long lastTime;
    public long lastRetry;

    @Override
    public final long getType() {
        return 1;
    }

    // Restarts GPS once the timeout has passed since lastRetry.
    @Override
    public final void onEvent(int event) {
        if (event == 1) {
            if (!ReportConfig.enabled) {
                return;
            }
            com.bumptech.glide.c_2.m.getClass();
            // lastRetry starts at 0, so the first restart can happen once uptime passes timeout.
            // For example, with timeout 30000 and a last retry at 100000, events are skipped until
            // 130000.
            if (SystemClock.elapsedRealtime() - this.lastRetry < this.timeout) {
                return;
            }
            this.owner.refreshGps();
            StatsRecorder.record(100769);
            com.bumptech.glide.c_2.m.getClass();
            // Both timestamps take the same time, read after the restart request.
            this.lastTime = SystemClock.elapsedRealtime();
            this.lastRetry = this.lastTime;
            ViewFinder.log(this.owner.tag, "gnss lose retryStart");
        }
    }

    public GnssRetryTimer(GpsLocationManager locationManager, long time) {
        this.owner = locationManager;
        this.lastTime = 0;
        this.lastRetry = 0;
        this.timeout = time;
    }
}
