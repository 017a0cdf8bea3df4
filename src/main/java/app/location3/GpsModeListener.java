/*
 * Listens for event type 1 while its GpsLocationManager is started and restarts GPS when it comes
 * back on. gpsEnabled is set when GPS is seen disabled. A later event that finds GPS enabled with
 * that flag set calls refreshGps and logs. The manager registers this listener on start and
 * unregisters it on stop.
 */
package app.location3;

import app.control.GnssController;
import app.events.JsonEventListener;
import app.devicestate.DimLocationProvider;
import app.util.ViewFinder;

import org.json.JSONObject;

public final class GpsModeListener implements JsonEventListener {
    public boolean gpsEnabled;
    public boolean registered;
    public final GpsLocationManager owner;

    // Re-requests GPS when it is turned on again after having been off.
    @Override
    public final void onEvent(JSONObject event, long type) {
        if (type == 1) {
            if (!this.owner.started) {
                return;
            }
            ((GnssController) com.bumptech.glide.c_2.i.getController()).getClass();
            // gpsEnabled stays true after a restart. Only the manager's register and stop paths
            // change it again.
            if (!DimLocationProvider.INSTANCE.isGpsEnabled()) {
                this.gpsEnabled = true;
            } else if (this.gpsEnabled) {
                this.owner.refreshGps();
                ViewFinder.log(this.owner.tag, "location mode change request: " + "gps".equals(this.owner.provider));
            }
        }
    }

    @Override
    public final long getEventType() {
        return 1;
    }

    public GpsModeListener(GpsLocationManager gpsLocationManager) {
        this.owner = gpsLocationManager;
        this.gpsEnabled = false;
    }
}
