/*
 * Keeps the most recent satellite list together with the wall-clock time it arrived. computeStats
 * turns that list into five counters, but only while it is under five seconds old. The other
 * status callbacks are ignored.
 */
package app.gnss.report;

import listen.GnssStatusListener;
import log.ViewFinder;
import sat.GnssSatelliteInfo;
import svinfo.SatelliteInfo;

import java.util.Iterator;
import java.util.List;

public final class SatelliteSnapshot implements GnssStatusListener {

    public List satellites;
    public long lastUpdate;

    /**
     * Slot 0 is 0 when the data is stale or missing, -1 when it is fresh but no satellite is used
     * in a fix, and 1 otherwise. Slots 1 to 4 count non-null satellites, those with SNR above 0,
     * those above 20, and those used in a fix. Example: three satellites with SNR 0, 15 and 25,
     * only the last used, give {1,3,2,1,1}.
     */
    public final int[] computeStats() {
        int[] stats = new int[5];
        List currentSatellites = this.satellites;
        com.bumptech.glide.c_2.m.getClass();
        long currentTime = System.currentTimeMillis();
        // Both times come from System.currentTimeMillis, so a list older than 5000 ms yields all
        // zeros.
        if (currentTime - this.lastUpdate < 5000 && currentSatellites != null) {
            try {
                stats[0] = -1;
                Iterator iterator = currentSatellites.iterator();
                while (true) {
                    SatelliteInfo satellite;
                    do {
                        if (!iterator.hasNext()) {
                            return stats;
                        }
                        satellite = (GnssSatelliteInfo) iterator.next();
                    } while (satellite == null);
                    stats[1] = stats[1] + 1;
                    float snr = satellite.snr;
                    if (snr > 0.0F) {
                        stats[2] = stats[2] + 1;
                        if (snr > 20.0F) {
                            stats[3] = stats[3] + 1;
                        }
                    }
                    if (satellite.usedInFix) {
                        stats[0] = 1;
                        stats[4] = stats[4] + 1;
                    }
                }
            } catch (Exception e) {
                // An exception partway through iteration is logged, and the partly filled counters
                // are returned.
                ViewFinder.logError("gnssloss", e);
            }
        }
        return stats;
    }

    @Override
    public final void onSatelliteChanged(final int svSteadyRange, final float cn0, final List satelliteList) {
        com.bumptech.glide.c_2.m.getClass();
        // The time is stamped when the list arrives, which is what the five-second freshness check
        // in computeStats reads.
        this.lastUpdate = System.currentTimeMillis();
        this.satellites = satelliteList;
    }

    @Override
    public final void onFirstFix(final int svSteadyRange) {
    }

    @Override
    public final void onStarted() {
    }

    @Override
    public final void onStopped() {
    }

}
