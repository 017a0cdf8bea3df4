/*
 * Contract for a component that takes a DeviceConfig listener, receives, dispatches and reports
 * AmapLocation fixes, and can be started, stopped and toggled.
 */
package app.gnss.report;

import device.DeviceConfig;

import com.amap.location.support.bean.location.AmapLocation;

public interface LocationCallback {
    void setListener(DeviceConfig client);

    void dispatchLocation(final AmapLocation location, boolean onlyLocation);

    void onLocation(final AmapLocation location);

    void reportLocation(final AmapLocation location);

    void start();

    void stop();

    void setEnabled(boolean enabled);
}
