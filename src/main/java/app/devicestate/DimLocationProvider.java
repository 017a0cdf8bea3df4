/*
 * Exposes one shared GNSS listener registry whose work is done by a GnssLocationProvider built on
 * first use. Each ListenerRegistry method gets that provider through LazyProvider.getValue and
 * forwards the call, so satellite, NMEA, measurement, navigation, GPS and passive listeners all
 * register with the same object. Building the provider wires its handlers back to it, binds a
 * Handler to a looper and queues a task for at most one dim locator. It then reads its settings
 * from ConfigManager.
 */
package app.devicestate;

import app.ai.HandlerTask;

import android.os.Handler;
import android.os.Looper;

import config.ConfigManager;
import config.ConfigStore;

import device.DeviceConfig;

import dim.FallbackDimLocator;
import dim.HuaweiDimLocator;
import dim.PreferredDimLocator;
import dim.SecondaryDimLocator;

import gnss.GnssMeasurementListener;
import gnss.GnssStatusListener;
import gnss.ListenerRegistry;
import gnss.LocationRequest;
import gnss.NmeaListener;

import logging.Logger;

import navigation.NavigationCallback;

import rom.RomInfo;

import system.location.GnssLocationProvider;
import system.location.GpsLocationHandler;
import system.location.MeasurementHandler;
import system.location.NavigationHandler;
import system.location.NmeaMessageHandler;
import system.location.PassiveLocationHandler;
import system.location.SatelliteStatusHandler;

public final class DimLocationProvider extends LazyProvider implements ListenerRegistry {
    public static final DimLocationProvider INSTANCE = new DimLocationProvider();

    @Override // gnss.ListenerRegistry
    public final boolean unregisterSatelliteCallback(GnssStatusListener gnssStatusListener) {
        // Every forwarding method relies on createValue returning an object that implements
        // ListenerRegistry; whichever of them is called first pays the construction cost.
        return ((ListenerRegistry) getValue()).unregisterSatelliteCallback(gnssStatusListener);
    }

    @Override // gnss.ListenerRegistry
    public final void restartUpdates() {
        ((ListenerRegistry) getValue()).restartUpdates();
    }

    @Override // gnss.ListenerRegistry
    public final boolean addNmeaListener2(NmeaListener nmeaListener, DeviceConfig deviceConfig) {
        return ((ListenerRegistry) getValue()).addNmeaListener2(nmeaListener, deviceConfig);
    }

    @Override // gnss.ListenerRegistry
    public final boolean stopPassiveUpdates(LocationRequest locationRequest) {
        return ((ListenerRegistry) getValue()).stopPassiveUpdates(locationRequest);
    }

    @Override // gnss.ListenerRegistry
    public final boolean unregisterNavigationCallback(NavigationCallback navigationCallback) {
        return ((ListenerRegistry) getValue()).unregisterNavigationCallback(navigationCallback);
    }

    @Override // gnss.ListenerRegistry
    public final boolean removeGpsUpdates(LocationRequest locationRequest) {
        return ((ListenerRegistry) getValue()).removeGpsUpdates(locationRequest);
    }

    @Override // gnss.ListenerRegistry
    public final boolean requestGpsUpdates(LocationRequest locationRequest, DeviceConfig deviceConfig) {
        return ((ListenerRegistry) getValue()).requestGpsUpdates(locationRequest, deviceConfig);
    }

    @Override // gnss.ListenerRegistry
    public final boolean isGpsEnabled() {
        return ((ListenerRegistry) getValue()).isGpsEnabled();
    }

    @Override // gnss.ListenerRegistry
    public final boolean registerSatelliteCallback(GnssStatusListener gnssStatusListener, DeviceConfig deviceConfig) {
        return ((ListenerRegistry) getValue()).registerSatelliteCallback(gnssStatusListener, deviceConfig);
    }

    @Override // app.devicestate.LazyProvider
    public final Object createValue() {
        GnssLocationProvider gnssLocationProvider = new GnssLocationProvider();
        // Set true here but overwritten from the "locExtras" setting at the end, so only that
        // setting decides the final value.
        gnssLocationProvider.locExtrasEnabled = true;
        // Each sub-handler is constructed with the provider itself, which is why the provider has
        // to be created first.
        gnssLocationProvider.navigationHandler = new NavigationHandler(gnssLocationProvider);
        gnssLocationProvider.passiveHandler = new PassiveLocationHandler(gnssLocationProvider);
        DeviceConfig mainConfig = com.bumptech.glide.c_2.q;
        // Uses the looper of the DeviceConfig in c_2.q only when that object and its looper are
        // both non-null, and otherwise the main looper, so the Handler always gets a looper.
        Looper configLooper = mainConfig != null ? mainConfig.looper : null;
        Looper looper = configLooper == null ? Looper.getMainLooper() : configLooper;
        Handler handler = gnssLocationProvider.handler = new Handler(looper);
        // Posts the task of the first dim locator this device supports
        if (RomInfo.isPreferredRom() && PreferredDimLocator.isSupported()) {
            handler.post(new HandlerTask(14));
        } else if (RomInfo.isSecondaryRom() && SecondaryDimLocator.isSupported()) {
            handler.post(new HandlerTask(19));
        } else {
            // Starts false, so a non-matching ROM goes straight on to the fallback check.
            boolean huaweiSupported = false;
            if (RomInfo.isHuaweiRom()) {
                try {
                    // Any Exception thrown while reading the support flag is logged and counted as
                    // unsupported, which sends control on to the fallback locator.
                    huaweiSupported = HuaweiDimLocator.supported;
                } catch (Exception e) {
                    Logger.logException("HuaweiDimLocator", e);
                    huaweiSupported = false;
                }
            }
            if (huaweiSupported) {
                handler.post(new HandlerTask(12));
            } else if (FallbackDimLocator.isPresent() && FallbackDimLocator.isSupported()) {
                handler.post(new HandlerTask(13));
            }
        }
        gnssLocationProvider.statusHandler = new SatelliteStatusHandler(gnssLocationProvider);
        gnssLocationProvider.nmeaHandler = new NmeaMessageHandler(gnssLocationProvider);
        gnssLocationProvider.measurementHandler = new MeasurementHandler(gnssLocationProvider);
        gnssLocationProvider.gpsHandler = new GpsLocationHandler(gnssLocationProvider);
        ConfigStore configStore = ConfigManager.config;
        // getSetting receives the field's current value along with the key, and its result
        // replaces the field.
        gnssLocationProvider.timeAlign = configStore.getSetting(gnssLocationProvider.timeAlign, "timeAlign");
        gnssLocationProvider.sysRecScene = configStore.getStringValue("sysrecscene", "");
        // Example: with "locExtras" unset, the default 1 makes the flag true; a stored 0, or any
        // value other than 1, makes it false.
        gnssLocationProvider.locExtrasEnabled = configStore.getIntValue(1, "locExtras") == 1;
        return gnssLocationProvider;
    }

    @Override // gnss.ListenerRegistry
    public final boolean registerMeasurementsCallback(GnssMeasurementListener gnssMeasurementListener, DeviceConfig deviceConfig) {
        return ((ListenerRegistry) getValue()).registerMeasurementsCallback(gnssMeasurementListener, deviceConfig);
    }

    @Override // gnss.ListenerRegistry
    public final boolean requestPassiveUpdates(LocationRequest locationRequest, DeviceConfig deviceConfig) {
        return ((ListenerRegistry) getValue()).requestPassiveUpdates(locationRequest, deviceConfig);
    }

    @Override // gnss.ListenerRegistry
    public final boolean removeNmeaListener2(NmeaListener nmeaListener) {
        return ((ListenerRegistry) getValue()).removeNmeaListener2(nmeaListener);
    }

    @Override // gnss.ListenerRegistry
    public final void postLocationDimCheck() {
        ((ListenerRegistry) getValue()).postLocationDimCheck();
    }

    @Override // gnss.ListenerRegistry
    public final boolean registerNavigationCallback(NavigationCallback navigationCallback, DeviceConfig deviceConfig) {
        return ((ListenerRegistry) getValue()).registerNavigationCallback(navigationCallback, deviceConfig);
    }

    @Override // gnss.ListenerRegistry
    public final boolean unregisterMeasurementsCallback(GnssMeasurementListener gnssMeasurementListener) {
        return ((ListenerRegistry) getValue()).unregisterMeasurementsCallback(gnssMeasurementListener);
    }
}
