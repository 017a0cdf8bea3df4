/*
 * Runnable that passes a location request to the service's LocProvider, converting the caller's
 * source code to a provider mode and, when notify is set, starting the sensor hub with 2.
 */
package location.core;

import app.log.ViewFinder;
import app.provider.LocProvider;
import app.sensor.SensorHub;

public final class LocationRequestTask implements Runnable {

    public final int source;
    public final boolean notify;
    public final long interval;
    public final float distance;
    public final LocationService service;

    public LocationRequestTask(LocationService service, int source, long interval, float distance, boolean notify) {
        this.service = service;
        this.source = source;
        this.interval = interval;
        this.distance = distance;
        this.notify = notify;
    }

    @Override
    public final void run() {
        LocProvider provider = this.service.locator;
        // Source 1 gives mode 2, 2 gives 1, 3 or 4 gives 7, and any other value gives 0; e.g.
        // source 4 requests mode 7.
        int mode = source == 1 ? 2 : source == 2 ? 1 : ((this.source == 3 || this.source == 4) ? 7 : 0);
        long interval = this.interval;
        float distance = this.distance;
        boolean isNotify = this.notify;
        // Needs service.locator, which LocationThread assigns during init; if this runs earlier,
        // provider is null and the synchronized block throws NullPointerException.
        synchronized (provider) {
            provider.requested = true;
            provider.requestLocation(interval, mode, distance);
            if (isNotify) {
                SensorHub.instance.start(2);
            }
            ViewFinder.logInfo("locprovider", "requestFromMain:" + provider.requested + ",false");
        }
    }


}
