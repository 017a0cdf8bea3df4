/*
 * Exposes a shared sensor-list source. Each SensorListSource call, from availability and readiness
 * checks to callback registration and list or count queries, goes through LazyProvider.getValue to
 * a SensorListHolder created on first use, and the holder's answer is returned unchanged.
 */
package app.devicestate;

import app.ai.PushReceiver;

import device.DeviceConfig;

import header.Header;

import java.util.List;

import sensorlist.SensorCallback;
import sensorlist.SensorListSource;

import system.location.SensorListHolder;

public final class SensorListProvider extends LazyProvider implements SensorListSource {
    public static final SensorListProvider INSTANCE = new SensorListProvider();

    @Override // sensorlist.SensorListSource
    public final boolean isAvailable() {
        return ((SensorListSource) getValue()).isAvailable();
    }

    @Override // sensorlist.SensorListSource
    public final boolean isRunning() {
        return ((SensorListSource) getValue()).isRunning();
    }

    @Override // sensorlist.SensorListSource
    public final Header getHeader() {
        return ((SensorListSource) getValue()).getHeader();
    }

    @Override // sensorlist.SensorListSource
    public final boolean unregister(SensorCallback sensorCallback) {
        return ((SensorListSource) getValue()).unregister(sensorCallback);
    }

    @Override // app.devicestate.LazyProvider
    public final Object createValue() {
        SensorListHolder sensorListHolder = new SensorListHolder();
        // The holder's receiver is built with the holder itself before the holder is returned, so
        // it is in place before any forwarded call runs.
        sensorListHolder.receiver = new PushReceiver(sensorListHolder, 8);
        return sensorListHolder;
    }

    @Override // sensorlist.SensorListSource
    public final boolean register(SensorCallback sensorCallback, DeviceConfig deviceConfig) {
        // register and unregister reach the same holder instance, so a callback added through this
        // provider is removed through the same object.
        return ((SensorListSource) getValue()).register(sensorCallback, deviceConfig);
    }

    @Override // sensorlist.SensorListSource
    public final boolean isReady() {
        return ((SensorListSource) getValue()).isReady();
    }

    @Override // sensorlist.SensorListSource
    public final int getSensorCount() {
        return ((SensorListSource) getValue()).getSensorCount();
    }

    @Override // sensorlist.SensorListSource
    public final List getSensorList() {
        // The list is returned as the holder gives it; no copy is made here.
        return ((SensorListSource) getValue()).getSensorList();
    }
}
