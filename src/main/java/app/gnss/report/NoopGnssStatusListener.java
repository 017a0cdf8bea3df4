/*
 * Measurement listener that ignores status changes and measurements; ListenerHolder creates it for
 * kinds other than 1.
 */
package app.gnss.report;

import app.gnss.listener.GnssMeasurementListener;

import com.amap.location.support.bean.gnss.AmapGnssClock;

import java.util.List;

public final class NoopGnssStatusListener implements GnssMeasurementListener {
    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void onMeasurements(List satellites, AmapGnssClock clock) {
    }
}
