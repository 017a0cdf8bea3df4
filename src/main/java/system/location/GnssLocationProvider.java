/*
 * Bridges Android's LocationManager to the rest of the library: it starts and stops GPS and
 * passive location updates, and adds or removes NMEA, GNSS status, raw measurement and navigation
 * message listeners. It also converts a platform Location into an AmapLocation record. Each
 * register method checks location permission, stores the caller's callback in a field, then
 * registers a listener object held in another field; when that listener field is null, nothing is
 * registered and the method returns false. gpsRequest, measurementsCallback and
 * measurementsRegistered are saved during registration so that restartUpdates can later tear down
 * and rebuild the GPS and measurement subscriptions.
 */
package system.location;

import android.location.GnssMeasurementRequest;
import android.location.Location;
import android.location.LocationManager;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.location.support.bean.location.AmapLocation;
import com.bumptech.glide.c_2;

import java.lang.reflect.Method;

import gnss.GnssMeasurementListener;
import gnss.GnssStatusListener;
import gnss.ListenerRegistry;
import gnss.LocationRequest;
import gnss.NmeaCallback;
import handlers.DimCheckTask;
import settings.ConfigManager;
import platform.FileUtils;
import navigation.NavigationMessageCallback;
import logging.ViewFinder;
import services.SystemServices;
import dim.DimLocator;
import dim.DimState;
import dim.DimStateB;
import dim.HuaweiDimState;
import trace.AppConfig2;
import config.DeviceConfig;

public final class GnssLocationProvider implements ListenerRegistry {
    public NmeaCallback nmeaCallback;
    public Handler handler;
    public LocationRequest passiveRequest;
    public LocationUpdateListener gpsListener;
    public ConfigCallback passiveListener;
    public String sourceTag;
    /**
     * Used by toAmapLocation as an age limit for the fix. Zero and negative values other than -1
     * turn the timestamp replacement off, and -1 turns it on for every fix.
     */
    public long firstFixThreshold;
    /**
     * When true, toAmapLocation also records the names of all extras keys carried by the Location.
     */
    public boolean debugEnabled;
    public LocationRequest gpsRequest;
    public NmeaListener nmeaListener;
    public DismissListener statusListener;
    public GnssMeasurementListener measurementsCallback;
    public GnssStatusListener satelliteCallback;
    public MeasurementsListener measurementsListener;
    public NavigationMessageCallback navigationCallback;
    public ConfigFetchListener navigationListener;
    /**
     * Set when a measurements registration is attempted and cleared by
     * unregisterMeasurementsCallback; restartUpdates relies on it to decide whether to register
     * again.
     */
    public boolean measurementsRegistered;

    /**
     * Builds the record field by field inside one try block. A Throwable at any step is logged and
     * the partly filled record is still returned, so the caller never gets null from a normal
     * return. The mock flag defaults to 0.
     */
    public static AmapLocation toAmapLocation(GnssLocationProvider provider, Location location) {
        int isMock = 0;
        AmapLocation amapLocation = new AmapLocation("gps", 0, -999);
        try {
            amapLocation.f = location.getLatitude();
            amapLocation.g = location.getLongitude();
            amapLocation.d = location.getTime();
            // Read once here and used further down to gate the accuracy getters that only exist
            // from API 26.
            int sdkInt = Build.VERSION.SDK_INT;
            amapLocation.e = location.getElapsedRealtimeNanos();
            // Example with threshold 5: now is 100000 ms and the fix is 90000000000 ns, which is
            // 90000 ms. The age is 10000 ms, or 10 s, which is >= 5, so the timestamp becomes
            // 100000 * 1000000 ns. With -1 the comparison always holds, because an absolute value
            // is never below -1.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            long threshold = provider.firstFixThreshold;
            // a fix older than the threshold (in seconds) gets the receive time instead
            if ((threshold > 0L || threshold == -1L)
                    && Math.abs(elapsedRealtime - location.getElapsedRealtimeNanos() / 1000000L) / 1000L
                    >= provider.firstFixThreshold) {
                amapLocation.e = 1000000L * elapsedRealtime;
            }
            amapLocation.i("gnss_first_rec_time", elapsedRealtime);
            amapLocation.h = location.getAltitude();
            amapLocation.k = location.getAccuracy();
            // When the first approximate-location source is active, the device accuracy is
            // replaced by DimState.dimAccuracy. The inner 10000.0F can only be reached if
            // isSupported changes between the two checks.
            if (FileUtils.isDimSupportedA() && (!DimState.isSupported() ? false : DimState.enabled)) {
                amapLocation.k = !DimState.isSupported() ? 10000.0F : (float) DimState.dimAccuracy;
            }
            // Runs after the first source's override, so it wins when both sources are active. A
            // missing extras bundle gives 2000.0F. A missing "flAcc" key also gives 2000.0F,
            // because parseFloat(null) throws, and so does an unparsable value.
            if (FileUtils.isDimSupportedB() && (!DimStateB.isSupported() ? false : DimStateB.enabled)) {
                BaseBundle extras = location.getExtras();
                float accuracy;
                if (extras != null) {
                    try {
                        accuracy = Float.parseFloat(extras.getString("flAcc"));
                    } catch (Exception e) {
                        accuracy = 2000.0F;
                    }
                } else {
                    accuracy = 2000.0F;
                }
                amapLocation.k = accuracy;
            }
            amapLocation.j = location.getBearing();
            amapLocation.i = location.getSpeed();
            // The bearing, speed and vertical accuracy getters exist only from API 26, so older
            // devices leave those fields at their defaults.
            if (sdkInt >= 26) {
                amapLocation.n = location.getBearingAccuracyDegrees();
                amapLocation.m = location.getSpeedAccuracyMetersPerSecond();
                amapLocation.l = location.getVerticalAccuracyMeters();
            }
            BaseBundle extras = location.getExtras();
            if (extras != null) {
                try {
                    // The narrowing cast to byte wraps counts above 127, for example 200 becomes
                    // -56.
                    amapLocation.i("satelliteCount", (byte) extras.getInt("satellites", 0));
                    if (FileUtils.isHuaweiDevice() || FileUtils.isHuaweiCompatibleDevice()) {
                        // An exact 128 gives 768. Otherwise bit 2 set with bit 1 clear gives 770,
                        // as with 2 or 6. A value such as 3 has both bits set and leaves the value
                        // unchanged, and the default -1 fails both tests.
                        int sourceType = extras.getInt("SourceType", -1);
                        if (sourceType == 128) {
                            amapLocation.c = 768;
                        } else if ((sourceType & 2) == 2 && (sourceType & 1) != 1) {
                            amapLocation.c = 770;
                        }
                    }
                    if (provider.debugEnabled) {
                        // Produces "oe_a#oe_b#" for keys a and b, cut to the first 1000 characters
                        // so that a bundle with many keys stays bounded.
                        StringBuilder builder = new StringBuilder();
                        for (String key : extras.keySet()) {
                            builder.append("oe_");
                            builder.append(key);
                            builder.append("#");
                        }
                        String keys = builder.toString();
                        if (!FileUtils.isEmpty(keys)) {
                            amapLocation.i("extrasKeys", keys.length() > 1000 ? keys.substring(0, 1000) : keys);
                        }
                    }
                } catch (Exception e) {
                    // A failure while reading extras is logged and the conversion continues with
                    // the mock check.
                    ViewFinder.logError("sysgnssprd", "", e);
                }
            }
            // The reflective Method is looked up once and cached in
            // SystemServices.isFromMockProviderMethod; later calls reuse it and only invoke it.
            try {
                if (SystemServices.isFromMockProviderMethod == null) {
                    SystemServices.isFromMockProviderMethod =
                            Location.class.getMethod("isFromMockProvider", (Class<?>[]) null);
                }
                Method method = SystemServices.isFromMockProviderMethod;
                if (method != null) {
                    isMock = ((Boolean) method.invoke(location, (Object[]) null)).booleanValue() ? 1 : 0;
                }
            } catch (Exception e) {
                // the mock flag stays 0 when the lookup fails
            }
            amapLocation.s = isMock;
        } catch (Throwable t) {
            ViewFinder.logError("sysgnssprd", "", t);
        }
        return amapLocation;
    }

    /**
     * Any exception from the manager is reported as GPS disabled.
     */
    @Override
    public boolean isGpsEnabled() {
        try {
            return SystemServices.getLocationManager().isProviderEnabled("gps");
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean requestGpsUpdates(LocationRequest request, DeviceConfig deviceConfig) {
        if (SystemServices.hasPermission("android.permission.ACCESS_FINE_LOCATION") ||
            SystemServices.hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
            gpsRequest = request;
            try {
                LocationManager manager = SystemServices.getLocationManager();
                manager.requestLocationUpdates("gps", request.getMinTime(),
                                               (float) request.getMinDistance(),
                                               gpsListener,
                                               (deviceConfig != null && deviceConfig.looper != null) ? deviceConfig.looper : Looper.getMainLooper()
                );
                AppConfig2.writeTrace(110143, ("system gps request:" +
                        request.getMinTime() + "," + request.getMinDistance()).getBytes());
                return true;
            } catch (Exception e) {
                ViewFinder.logError("sysgnssprd", "system gps request error", e);
            }
        } else {
            ViewFinder.logWarning("sysgnssprd", "requestGnssUpdates: no loc permission");
        }
        return false;
    }

    /**
     * Ignores its argument and always unregisters the single held statusListener. It returns true
     * even when unregistering fails or nothing was registered.
     */
    @Override
    public final boolean unregisterSatelliteCallback(GnssStatusListener listener) {
        if (this.statusListener != null) {
            try {
                LocationManager manager = SystemServices.getLocationManager();
                manager.unregisterGnssStatusCallback(this.statusListener);
            } catch (Exception e) {
                ViewFinder.logError("sysgnssprd", "", e);
            }
        }
        return true;
    }

    @Override
    public boolean requestPassiveUpdates(LocationRequest request, DeviceConfig deviceConfig) {
        if (SystemServices.hasPermission("android.permission.ACCESS_FINE_LOCATION") || SystemServices.hasPermission(
                "android.permission.ACCESS_COARSE_LOCATION")) {
            this.passiveRequest = request;
            try {
                LocationManager manager = SystemServices.getLocationManager();
                manager.requestLocationUpdates("passive", request.getMinTime(),
                                               (float) request.getMinDistance(),
                                               this.passiveListener,
                                               (deviceConfig != null && deviceConfig.looper != null) ? deviceConfig.looper : Looper.getMainLooper()
                );
                AppConfig2.writeTrace(110144, "1".getBytes());
                return true;
            } catch (Exception e) {
                ViewFinder.logError("sysgnssprd", "", e);
            }
        } else {
            ViewFinder.logWarning("sysgnssprd", "requestPassiveUpdates: no loc permission");
        }
        return false;
    }

    /**
     * The callback is stored even when no nmeaListener exists, and in that case the method returns
     * false. Otherwise it returns the platform's result, with NMEA delivered on this.handler.
     */
    private boolean addNmeaListener(NmeaCallback callback) {
        this.nmeaCallback = callback;
        if (this.nmeaListener != null) {
            try {
                return SystemServices.getLocationManager().addNmeaListener(this.nmeaListener, this.handler);
            } catch (Exception e) {
                ViewFinder.logError("sysgnssprd", "", e);
            }
        }
        return false;
    }

    @Override
    public boolean addNmeaListener2(NmeaCallback callback, DeviceConfig deviceConfig) {
        if (!SystemServices.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            ViewFinder.logWarning("sysgnssprd", "addNmeaListener: no loc permission");
            return false;
        }
        return addNmeaListener(callback);
    }

    @Override
    public final boolean stopPassiveUpdates(LocationRequest request) {
        try {
            LocationManager manager = SystemServices.getLocationManager();
            manager.removeUpdates(this.passiveListener);
            AppConfig2.writeTrace(110144, "2".getBytes());
            return true;
        } catch (Exception e) {
            ViewFinder.logError("sysgnssprd", "", e);
            return false;
        }
    }

    @Override
    public final boolean unregisterNavigationCallback(NavigationMessageCallback callback) {
        if (Build.VERSION.SDK_INT > 24 && this.navigationListener != null) {
            try {
                LocationManager manager = SystemServices.getLocationManager();
                manager.unregisterGnssNavigationMessageCallback(this.navigationListener);
            } catch (Exception e) {
                ViewFinder.logError("sysgnssprd", "", e);
            }
        }
        return true;
    }

    @Override
    public final boolean removeGpsUpdates(LocationRequest request) {
        try {
            LocationManager manager = SystemServices.getLocationManager();
            manager.removeUpdates(gpsListener);
            String trace = "system gps remove:" + request.getMinTime() + "," + request.getMinDistance();
            AppConfig2.writeTrace(110143, trace.getBytes());
            return true;
        } catch (Exception e) {
            ViewFinder.logError("sysgnssprd", "system gps remove error", e);
            return false;
        }
    }

    @Override
    public final void restartUpdates() {
        removeGpsUpdates(gpsRequest);
        boolean isMeasurementsRegistered = measurementsRegistered;
        unregisterMeasurementsCallback(measurementsCallback);
        if (gpsRequest != null) {
            requestGpsUpdates(gpsRequest, c_2.q);
        }
        if (isMeasurementsRegistered && measurementsCallback != null) {
            registerMeasurementsCallback(measurementsCallback, c_2.q);
        }
    }

    /**
     * The status handler is built on c_2.q's looper when it has one, otherwise on the main looper.
     * The DeviceConfig passed to the public overload plays no part.
     */
    private boolean registerSatelliteCallback(GnssStatusListener callback) {
        if (SystemServices.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            this.satelliteCallback = callback;
            try {
                if (this.statusListener != null) {
                    LocationManager manager = SystemServices.getLocationManager();
                    DismissListener statusListener = this.statusListener;
                    Looper looper = (c_2.q != null && c_2.q.looper != null) ? c_2.q.looper : null;
                    Looper mainLooper = (looper == null) ? Looper.getMainLooper() : looper;
                    return manager.registerGnssStatusCallback(statusListener, new Handler(mainLooper));
                }
            } catch (Exception e) {
                ViewFinder.logError("sysgnssprd", "", e);
            }
        } else {
            ViewFinder.logWarning("sysgnssprd", "registerSatelliteStatusCallback: no loc permission");
        }
        return false;
    }

    @Override
    public boolean registerSatelliteCallback(GnssStatusListener listener, DeviceConfig config) {
        return registerSatelliteCallback(listener);
    }

    @Override
    public final boolean unregisterMeasurementsCallback(GnssMeasurementListener listener) {
        // Cleared up front so the flag reads false even if unregistering throws or the SDK is too
        // old.
        this.measurementsRegistered = false;
        if (Build.VERSION.SDK_INT > 24) {
            if (this.measurementsListener != null) {
                try {
                    LocationManager manager = SystemServices.getLocationManager();
                    MeasurementsListener measurementsListener = this.measurementsListener;
                    manager.unregisterGnssMeasurementsCallback(measurementsListener);
                    ViewFinder.logInfo("sysgnssprd", "remove rgm");
                } catch (Exception e) {
                    ViewFinder.logError("sysgnssprd", "", e);
                }
            }
        }
        return true;
    }

    /**
     * Below SDK 31, or when "gnss_full_tracking" is off, it does a plain registration on
     * this.handler. Otherwise it builds a full-tracking GnssMeasurementRequest and delivers on the
     * SystemServices executor.
     */
    private boolean registerMeasurementsCallback(GnssMeasurementListener callback) {
        if (SystemServices.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            this.measurementsCallback = callback;
            if (Build.VERSION.SDK_INT > 24 && this.measurementsListener != null) {
                try {
                    String message;
                    if (Build.VERSION.SDK_INT < 31 || !ConfigManager.configStore.getBoolean("gnss_full_tracking", false)) {
                        // In this path the flag is set before the call, so it stays true even when
                        // registration returns false. In the full-tracking path it is set only
                        // after the call returns without throwing.
                        this.measurementsRegistered = true;
                        boolean success = SystemServices.getLocationManager().registerGnssMeasurementsCallback(this.measurementsListener, this.handler);
                        message = "request rgm";
                        ViewFinder.logInfo("sysgnssprd", message);
                        return success;
                    }
                    boolean success = SystemServices.getLocationManager().registerGnssMeasurementsCallback(new GnssMeasurementRequest.Builder().setFullTracking(true).build(), SystemServices.getCallbackExecutor(), this.measurementsListener);
                    this.measurementsRegistered = true;
                    message = "request rgm full";
                    ViewFinder.logInfo("sysgnssprd", message);
                    return success;
                } catch (Exception e) {
                    ViewFinder.logError("sysgnssprd", "", e);
                }
            }
        } else {
            ViewFinder.logWarning("sysgnssprd", "registerGnssMeasurementsCallback: no loc permission");
        }
        return false;
    }

    @Override
    public boolean registerMeasurementsCallback(GnssMeasurementListener callback, DeviceConfig deviceConfig) {
        return registerMeasurementsCallback(callback);
    }

    @Override
    public final boolean registerNavigationCallback(NavigationMessageCallback callback, DeviceConfig deviceConfig) {
        if (SystemServices.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            this.navigationCallback = callback;
            if (Build.VERSION.SDK_INT > 24 && this.navigationListener != null) {
                try {
                    LocationManager manager = SystemServices.getLocationManager();
                    ConfigFetchListener navigationListener = this.navigationListener;
                    return manager.registerGnssNavigationMessageCallback(navigationListener, this.handler);
                } catch (Exception e) {
                    ViewFinder.logError("sysgnssprd", "", e);
                }
            }
        } else {
            ViewFinder.logWarning("sysgnssprd", "registerGnssNavigationMessageCallback: no loc permission");
        }
        return false;
    }

    @Override
    public final boolean removeNmeaListener2(NmeaCallback callback) {
        if (this.nmeaListener != null) {
            try {
                SystemServices.getLocationManager().removeNmeaListener(this.nmeaListener);
            } catch (Exception e) {
                ViewFinder.logError("sysgnssprd", "", e);
            }
        }
        return true;
    }

    @Override
    public void postLocationDimCheck() {
        Handler handler = this.handler;
        DimCheckTask task;

        if (FileUtils.isDimSupportedA() && DimState.isSupported()) {
            task = new DimCheckTask(15);
            handler.post(task);
        } else {
            boolean hasDimB = FileUtils.isDimSupportedB();
            if (!hasDimB || !DimStateB.isSupported()) {
                if (FileUtils.isHuaweiDevice()) {
                    boolean available = false;
                    try {
                        available = HuaweiDimState.available;
                    } catch (Exception e) {
                        ViewFinder.logThrowable("HuaweiDimLocator", e);
                    }

                    if (available) {
                        task = new DimCheckTask(17);
                        handler.post(task);
                        return;
                    }
                }
                if (DimLocator.isPresent() && DimLocator.isSupported()) {
                    task = new DimCheckTask(18);
                    handler.post(task);
                }
            } else {
                task = new DimCheckTask(16);
                handler.post(task);
            }
        }
    }
}
