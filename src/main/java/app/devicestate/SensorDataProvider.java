/*
 * Gives shared access to sensor lookup, angle computation, event dispatch and listener
 * registration. Each SensorSource call is forwarded to a SensorDataStore that
 * LazyProvider.getValue builds once, on first use.
 */
package app.devicestate;

import app.ai.AppHost;

import event.TunnelEvent;

import java.util.HashMap;

import listener.SensorListener;

import sensor.SensorSource;

import sensorinfo.SensorInfo;

import system.location.SensorDataStore;

public final class SensorDataProvider extends LazyProvider implements SensorSource {
    public static final SensorDataProvider INSTANCE = new SensorDataProvider();

    @Override // sensor.SensorSource
    public final SensorInfo getSensor(int i) {
        return ((SensorSource) getValue()).getSensor(i);
    }

    @Override // sensor.SensorSource
    public final float computeAngle(float[] fArr, float[] fArr2) {
        // Both float arrays are passed through as given, with no copying or checking here.
        return ((SensorSource) getValue()).computeAngle(fArr, fArr2);
    }

    @Override // sensor.SensorSource
    public final void dispatchEvent(TunnelEvent tunnelEvent, int i) {
        ((SensorSource) getValue()).dispatchEvent(tunnelEvent, i);
    }

    @Override // sensor.SensorSource
    public final void addListener(SensorListener sensorListener) {
        ((SensorSource) getValue()).addListener(sensorListener);
    }

    @Override // app.devicestate.LazyProvider
    public final Object createValue() {
        SensorDataStore sensorDataStore = new SensorDataStore();
        // The cache starts as an empty HashMap, so it is not null when the first forwarded call
        // reaches the store.
        sensorDataStore.cache = new HashMap();
        new HashMap();
        return sensorDataStore;
    }

    @Override // sensor.SensorSource
    public final boolean registerSensor(SensorListener sensorListener, int i, int i2, AppHost appHost) {
        // The boolean result is the store's own answer, returned unchanged.
        return ((SensorSource) getValue()).registerSensor(sensorListener, i, i2, appHost);
    }
}
