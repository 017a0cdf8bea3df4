/*
 * Per-listener dispatcher that turns numbered events into LocationRequestListener callbacks. Event
 * 1 delivers a location, 2 a status change, and 3 and 4 provider enabled and disabled. Locations
 * are dropped when null, and also when the listener filters mocks and the location's s field is
 * positive. The rest are throttled by the listener's minimum time and distance, keeping the last
 * delivered location and time as state.
 */
package app.location3;

import app.config.DeviceConfig;
import app.dispatch.EventDispatcher;
import app.request.LocationRequestListener;

import android.os.SystemClock;

import com.amap.location.support.bean.location.AmapLocation;

public final class LocationDispatcher extends EventDispatcher {
    public AmapLocation lastLocation;
    public long lastTime;

    @Override
    public final void dispatch(int event, int statusCode, int extra2, Object extra) {
        // Unknown event numbers are ignored. For events 2 to 4, extra is cast to String, so it
        // must be a String or null.
        if (event == 1) {
            if (extra == null) {
                return;
            }
            AmapLocation location = (AmapLocation) extra;
            if (((LocationRequestListener) this.listener).isFilterMock() && (location.s > 0)) {
                return;
            }

            // Throttle updates by the listener's minimum time and distance.
            if ((((LocationRequestListener) this.listener).getMinTime() > 1000L) || !(((LocationRequestListener) this.listener).getMinDistance() <= 1.0)) {
                // Throttling runs only when minTime is above 1000 ms or minDistance is above 1.0
                // or NaN. A listener asking for 1000 ms and 1 m gets every location.
                com.bumptech.glide.c_2.m.getClass();
                long now = SystemClock.elapsedRealtime();
                double distance = location.j(this.lastLocation);
                // Either condition lets a location through. With minDistance 10 and minTime 5000,
                // a move of 12 passes at once, while a move of 3 waits until more than 5000 ms
                // have passed since the last delivery. lastTime starts at 0.
                if (distance > ((LocationRequestListener) this.listener).getMinDistance() || (now - this.lastTime > ((LocationRequestListener) this.listener).getMinTime())) {
                    com.bumptech.glide.c_2.m.getClass();
                    this.lastTime = SystemClock.elapsedRealtime();
                    // Both fields change only on delivery, so distance is measured from the last
                    // delivered location, not the last one received.
                    this.lastLocation = location;
                } else {
                    return;
                }
            }
            ((LocationRequestListener) this.listener).onLocationChanged(location);
        } else if (event == 2) {
            ((LocationRequestListener) this.listener).onStatusChanged((String) extra, statusCode);
        } else if (event == 3) {
            ((LocationRequestListener) this.listener).onProviderEnabled((String) extra);
        } else if (event == 4) {
            ((LocationRequestListener) this.listener).onProviderDisabled((String) extra);
        }
    }

    public LocationDispatcher(Object object, DeviceConfig descriptor) {
        super(object, descriptor);
    }
}
