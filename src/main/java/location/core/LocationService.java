/*
 * Process-wide singleton holding the engine's shared parts: LocationThread fills handler, config
 * and locator during init and sets inited last, and isReady lets callers check that flag, logging
 * a warning when it is false. describeLocation formats a location as one line of text.
 */
package location.core;

import app.bridge.CallbackAdapter;
import app.location.MultiModeLocationListener;
import app.log.ViewFinder;
import app.provider.LocProvider;
import app.reporting.Reporter;
import app.util.FileUtils;

import android.os.Handler;

import com.amap.location.support.bean.location.AmapLocation;
import com.bumptech.glide.c_2;

public final class LocationService {

    public static volatile LocationService instance;
    public static final Object LOCK = new Object();

    public Handler handler;

    public LocationThread thread;

    public LocProvider locator;

    public CallbackAdapter config;

    public Reporter reporter;

    public final MultiModeLocationListener dispatcher = new MultiModeLocationListener(this);

    /**
     * Volatile so threads other than alocmain see the true written at the end of init.
     */
    public volatile boolean inited = false;

    public final boolean isReady() {
        boolean inited = this.inited;
        if (!inited) {
            ViewFinder.logWarn("alocmain", "invoke error as not init");
        }
        return inited;
    }

    public LocationCallback listener;

    /**
     * Double-checked locking: the volatile read skips the lock once the instance exists, and the
     * re-check under LOCK keeps two racing first calls from building two instances.
     */
    public static LocationService getInstance() {
        LocationService instance = LocationService.instance;
        if (instance == null) {
            synchronized (LOCK) {
                if (LocationService.instance == null) {
                    LocationService.instance = new LocationService();
                }
                instance = LocationService.instance;
            }
        }
        return instance;
    }

    /**
     * A null location gives an empty string. Otherwise gcjlat and gcjlng, each defaulting to 0.0,
     * are appended only when the hasgcj extra parses as true; Boolean.parseBoolean accepts any
     * casing of true, and any other text or a read error counts as false.
     */
    public static String describeLocation(LocationService service, AmapLocation location) {
        String locStr = "";
        if (location != null) {
            StringBuilder builder = new StringBuilder(FileUtils.locationToString(location));
            builder.append(" drive:");
            builder.append(c_2.s);
            boolean hasGcj = false;
            synchronized (location) {
                if (location.h("hasgcj")) {
                    try {
                        Object value = location.z.get("hasgcj");
                        if (value != null) {
                            hasGcj = Boolean.parseBoolean(value.toString());
                        }
                    } catch (Exception e) {
                        //ignored
                    }
                }
            }
            if (hasGcj) {
                String gcjlat = String.valueOf(location.d("gcjlat", 0.0));
                String gcjlng = String.valueOf(location.d("gcjlng", 0.0));
                builder.append(" gcjlat:");
                builder.append(gcjlat);
                builder.append(" gcjlng:");
                builder.append(gcjlng);
            }
            locStr = builder.toString();
        }
        return locStr;
    }

}
