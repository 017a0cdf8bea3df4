/*
 * Merges all registered LocationRequestListeners of one provider into a single request made
 * through the shared MultiModeLocationListener filter. updateRequests, synchronized on the
 * manager, takes the smallest minTime and minDistance over the listeners and pushes them into the
 * filter. It re-registers the filter with DimLocationProvider when those values change, when
 * updates are not running, or when the last start saw location dim. When the last listener leaves,
 * it removes the request and detaches its helpers. For the gps provider, settings may add a
 * GpsModeListener and a GnssRetryTimer, both of which call refreshGps to restart GPS.
 */
package app.location3;

import app.config.DeviceConfig;
import app.control.GnssController;
import app.dispatch.EventDispatcher;
import app.dispatch.ListenerManager;
import app.env.Environment2;
import app.location.MultiModeLocationListener;
import app.devicestate.DimLocationProvider;
import app.devicestate.LocationDimProvider;
import app.report.ReportConfig;
import app.request.LocationRequestListener;
import app.settings.ConfigManager;
import app.settings.SettingsStore;
import app.util.ViewFinder;

import java.util.LinkedHashSet;
import java.util.concurrent.CopyOnWriteArraySet;

public final class GpsLocationManager extends ListenerManager {
    public final MultiModeLocationListener filter;
    public GpsModeListener gnssListener;
    public final StringBuffer logBuffer;
    public double minDistance;
    public final String provider;
    public GnssRetryTimer gnssTimer;
    public long minTime;
    public String tag;
    public boolean dimensioned;

    @Override
    public final synchronized void updateRequests() {
        // ORed over all listeners, so one listener asking for mock filtering turns it on for the
        // shared filter.
        boolean useListener = false;
        logRequestInfo();
        int requestCount = this.getListenerCount();
        if (requestCount > 0) {
            // Forces re-registration unless updates are already running and the last start did not
            // report location dim. While dim was seen, every call re-registers.
            boolean minChanged = true;
            if (this.started && !this.dimensioned) {
                minChanged = false;
            }
            // The smallest values win. For example, listeners asking for 5000 ms/10 m and 1000
            // ms/50 m give minTime 1000 and minDistance 10.
            long localMinTime = Long.MAX_VALUE;
            double localMinDistance = Double.MAX_VALUE;
            for (Object item : this.getListeners()) {
                LocationRequestListener listener = (LocationRequestListener) item;
                localMinTime = Math.min(localMinTime, listener.getMinTime());
                localMinDistance = Math.min(localMinDistance, listener.getMinDistance());
                useListener |= listener.isFilterMock();
            }

            if (this.minTime != localMinTime || this.minDistance != localMinDistance) {
                this.minTime = localMinTime;
                this.minDistance = localMinDistance;
                minChanged = true;
            }

            // The filter receives the values on every call, even when the registration is left
            // untouched.
            this.filter.setFilterMock(useListener);
            this.filter.setMinDistance(this.minDistance);
            this.filter.setMinTime(this.minTime);

            if (minChanged) {
                // When already started, the old request is removed before the new one is made.
                if (this.started) {
                    if ("gps".equals(this.provider)) {
                        DimLocationProvider.INSTANCE.removeGpsUpdates(this.filter);
                    } else {
                        DimLocationProvider.INSTANCE.removeProviderUpdates(this.filter);
                    }
                }

                if ("gps".equals(this.provider)) {
                    // started takes the request's result, so a failed request leaves the manager
                    // stopped.
                    this.started = DimLocationProvider.INSTANCE.requestGpsUpdates(this.filter, com.bumptech.glide.c_2.q);
                } else {
                    this.started = DimLocationProvider.INSTANCE.requestProviderUpdates(this.filter, com.bumptech.glide.c_2.q);
                }

                // The mode listener is registered only on the first successful start. gpsEnabled
                // is seeded with the inverse of the current GPS state, so it is true if GPS is off
                // right now.
                if (this.gnssListener != null && this.started && !this.gnssListener.registered) {
                    GpsModeListener listener = this.gnssListener;
                    ((GnssController) com.bumptech.glide.c_2.i.getController()).getClass();
                    listener.gpsEnabled = !DimLocationProvider.INSTANCE.isGpsEnabled();
                    ((Environment2) com.bumptech.glide.c_2.i.getEventCenter()).register(listener, com.bumptech.glide.c_2.q);
                    listener.registered = true;
                }

                // The timer joins ReportConfig.bindings after each successful start. Because
                // bindings is a CopyOnWriteArraySet, adding the same timer again keeps a single
                // entry.
                if (this.gnssTimer != null && this.started) {
                    GnssRetryTimer timer = this.gnssTimer;
                    if (timer == null) {
                        CopyOnWriteArraySet set = ReportConfig.bindings;
                    } else {
                        ReportConfig.bindings.add(timer);
                    }
                }

                // On failure the minimums go back to their maximum values, as set in the
                // constructor for the stopped state. On success, dimensioned records whether
                // location is dim at this moment.
                if (!this.started) {
                    this.minTime = Long.MAX_VALUE;
                    this.minDistance = Double.MAX_VALUE;
                } else {
                    ((Environment2) com.bumptech.glide.c_2.i.getEventCenter()).getClass();
                    this.dimensioned = LocationDimProvider.INSTANCE.isLocationDim();
                }
            }
        } else if (this.getListenerCount() == 0 && this.started) {
            // Undoes the start steps: marks the manager stopped, resets the minimums, removes the
            // request, unregisters the mode listener and drops the retry timer from bindings.
            this.started = false;
            this.minTime = Long.MAX_VALUE;
            this.minDistance = Double.MAX_VALUE;

            if ("gps".equals(this.provider)) {
                DimLocationProvider.INSTANCE.removeGpsUpdates(this.filter);
            } else {
                DimLocationProvider.INSTANCE.removeProviderUpdates(this.filter);
            }

            GpsModeListener listener2 = this.gnssListener;
            if (listener2 != null && listener2.registered) {
                listener2.gpsEnabled = false;
                ((Environment2) com.bumptech.glide.c_2.i.getEventCenter()).unregister(listener2);
                listener2.registered = false;
            }

            GnssRetryTimer timer2 = this.gnssTimer;
            if (timer2 != null) {
                ReportConfig.bindings.remove(timer2);
            }
        }

        // DimLocationProvider is told after every call, whether or not anything changed.
        DimLocationProvider.INSTANCE.onRequestsChanged();
    }

    /**
     * Restarts GPS only when this manager is started, GPS is enabled and the provider is gps.
     */
    public final void refreshGps() {
        if (this.started) {
            ((GnssController) com.bumptech.glide.c_2.i.getController()).getClass();
            if (DimLocationProvider.INSTANCE.isGpsEnabled() && "gps".equals(this.provider)) {
                DimLocationProvider.INSTANCE.restartGps();
            }
        }
    }

    public final void logRequestInfo() {
        try {
            // The buffer is reused and cleared on each call. The line holds provider, minTime,
            // minDistance, started and listener count, then for each listener its name, toString,
            // minTime, minDistance and mock flag, each entry ending in '*'.
            this.logBuffer.setLength(0);
            this.logBuffer.append(this.provider + " req info ").append(this.minTime).append(",").append(this.minDistance).append(",").append(this.started).append(",").append(getListenerCount()).append("[");
            for (LocationRequestListener request : (LinkedHashSet<LocationRequestListener>) this.getListeners()) {
                if (request != null) {
                    this.logBuffer.append(request.getName()).append(",").append(request.toString()).append(",").append(request.getMinTime()).append(",").append(request.getMinDistance()).append(",").append(request.isFilterMock()).append("*");
                }
            }
            this.logBuffer.append("]");
            // Any exception while building or logging is swallowed, so a logging failure does not
            // stop updateRequests.
            ViewFinder.log(this.tag, this.logBuffer.toString());
        } catch (Exception exception) {
        }
    }

    @Override
    public final EventDispatcher createDispatcher(Object listener, DeviceConfig config) {
        return new LocationDispatcher((LocationRequestListener) listener, config);
    }

    public GpsLocationManager(String providerName) {
        super();
        this.tag = "locmgr";
        this.minTime = Long.MAX_VALUE;
        this.minDistance = Double.MAX_VALUE;
        this.logBuffer = new StringBuffer();

        this.filter = new MultiModeLocationListener(this);
        this.provider = providerName;
        // Replaces the default tag with a provider-prefixed one, for example gpslocmgr for
        // provider gps.
        this.tag = providerName.concat("locmgr");

        if ("gps".equals(providerName)) {
            try {
                SettingsStore settings = ConfigManager.store;
                // Only the gps provider reads settings here. gnssReset enables the mode listener,
                // and a positive gllt value becomes the retry timeout. A settings exception is
                // swallowed and leaves the remaining helpers null.
                if (settings.getBoolean("gnssReset", false)) {
                    this.gnssListener = new GpsModeListener(this);
                }
                long timeout = settings.getLong(0, "gllt");
                if (timeout > 0L) {
                    this.gnssTimer = new GnssRetryTimer(this, timeout);
                }
            } catch (Exception exception) {
            }
        }
    }
}
