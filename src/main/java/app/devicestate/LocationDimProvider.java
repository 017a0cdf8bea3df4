/*
 * Answers system-state queries and starts or stops state listeners, by forwarding every
 * SystemStateApi call to a SystemStateMonitor built on first use through LazyProvider.getValue.
 * The queries cover location, storage and phone-state permissions, metered network, airplane mode,
 * screen interactivity and location dimming. Because the monitor is shared, a listener is started
 * and later stopped on the same object.
 */
package app.devicestate;

import app.ai.DimMessageHandler;
import app.ai.PushReceiver;

import android.os.Handler;
import android.os.Looper;

import device.DeviceConfig;

import system.location.SystemStateMonitor;

import systemstate.StateListener;
import systemstate.SystemStateApi;

public final class LocationDimProvider extends LazyProvider implements SystemStateApi {
    public static final LocationDimProvider INSTANCE = new LocationDimProvider();

    @Override // systemstate.SystemStateApi
    public final boolean hasFineLocationPermission() {
        return ((SystemStateApi) getValue()).hasFineLocationPermission();
    }

    @Override // systemstate.SystemStateApi
    public final boolean hasCoarseLocationPermission() {
        return ((SystemStateApi) getValue()).hasCoarseLocationPermission();
    }

    @Override // systemstate.SystemStateApi
    public final boolean isNetworkMetered() {
        return ((SystemStateApi) getValue()).isNetworkMetered();
    }

    @Override // systemstate.SystemStateApi
    public final boolean hasStoragePermission() {
        return ((SystemStateApi) getValue()).hasStoragePermission();
    }

    @Override // systemstate.SystemStateApi
    public final boolean stopListening(StateListener stateListener) {
        return ((SystemStateApi) getValue()).stopListening(stateListener);
    }

    @Override // systemstate.SystemStateApi
    public final boolean startListening(StateListener stateListener, DeviceConfig deviceConfig) {
        return ((SystemStateApi) getValue()).startListening(stateListener, deviceConfig);
    }

    @Override // systemstate.SystemStateApi
    public final boolean hasPhoneStatePermission() {
        return ((SystemStateApi) getValue()).hasPhoneStatePermission();
    }

    @Override // app.devicestate.LazyProvider
    public final Object createValue() {
        SystemStateMonitor systemStateMonitor = new SystemStateMonitor();
        // Both registration flags start false, so the monitor begins with neither its receiver nor
        // its settings observer counted as registered.
        systemStateMonitor.receiverRegistered = false;
        systemStateMonitor.observerRegistered = false;
        // The settings observer gets a Handler on c_2.q's looper when c_2.q is non-null, and
        // otherwise on the main looper; it is also given the monitor it belongs to.
        systemStateMonitor.settingsObserver = new DimMessageHandler(systemStateMonitor, new Handler(com.bumptech.glide.c_2.q != null ? com.bumptech.glide.c_2.q.looper : Looper.getMainLooper()), 2);
        // The broadcast receiver is also built with the monitor. Both it and the observer are
        // assigned before the monitor is returned, so no caller of getValue sees a monitor without
        // them.
        systemStateMonitor.stateReceiver = new PushReceiver(systemStateMonitor, 7);
        return systemStateMonitor;
    }

    @Override // systemstate.SystemStateApi
    public final boolean isLocationEnabled2() {
        return ((SystemStateApi) getValue()).isLocationEnabled2();
    }

    @Override // systemstate.SystemStateApi
    public final boolean isAirplaneModeOn() {
        return ((SystemStateApi) getValue()).isAirplaneModeOn();
    }

    @Override // systemstate.SystemStateApi
    public final boolean isLocationDim() {
        return ((SystemStateApi) getValue()).isLocationDim();
    }

    @Override // systemstate.SystemStateApi
    public final int getSupportedFlags() {
        // The int comes straight from the monitor; no bits are added or cleared here.
        return ((SystemStateApi) getValue()).getSupportedFlags();
    }

    @Override // systemstate.SystemStateApi
    public final boolean isScreenInteractive() {
        return ((SystemStateApi) getValue()).isScreenInteractive();
    }

    @Override // systemstate.SystemStateApi
    public final boolean hasLocationPermission() {
        return ((SystemStateApi) getValue()).hasLocationPermission();
    }
}
