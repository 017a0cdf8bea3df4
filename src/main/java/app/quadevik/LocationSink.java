/*
 * Fans out location fixes to one of six owners chosen at construction. Each constructor fixes kind
 * and target, and onLocation switches on kind and casts target back. Kinds 0 and 1 store valid
 * fixes on a GnssAlgoManager (reached through a GnssFenceClient) or on a RestrictorManager. Kind 2
 * feeds an IodController, kind 3 retunes a GPS requester's interval by distance from the scene's
 * last point, and kind 4 keeps fixes for a recorder. The default branch runs network fixes through
 * a shake filter held in the strategy's IodState, then caches, delivers and counts them.
 */
package app.quadevik;

import android.os.SystemClock;

import cache.LocationCache;
import com.amap.location.support.bean.location.AmapLocation;
import app.ai.AppHost;
import location.gps.GpsLocationRequester;
import indoor.IndoorSearcher;
import listener.LocationListener;
import log.Logger;
import model.LocationInfo;
import point.GeoPoint;
import recorder.LocationRecorder;
import app.gnss.report.IodController;
import app.gnss.report.IodState;
import app.gnss.report.LocationCallback;
import app.gnss.report.LocationHolder;
import scene.SceneState;
import stats.Stats;
import strategy.SdkLocationStrategy;
import dispatch.TaskRunnable;
import util.FileUtils;

/* Location listener that forwards each fix to its owner; the owner's type is picked by kind. */
public final class LocationSink extends LocationListener {
    /**
     * Fixed per constructor: 0 GnssFenceClient, 1 RestrictorManager, 2 IodController, 3
     * GpsLocationRequester, 4 LocationRecorder, 5 SdkLocationStrategy. Each case casts target to
     * that type, so a mismatched pair would throw ClassCastException.
     */
    public final int kind;
    public final Object target;

    public LocationSink(GnssFenceClient gnssFenceClient) {
        // Each constructor passes a different power of two to the superclass: 64, 8, 256, 32, 2
        // and 1.
        super(64);
        this.kind = 0;
        this.target = gnssFenceClient;
    }

    /**
     * result starts as the incoming fix, and only the shake filter in the default branch swaps it
     * for an earlier fix. Null input is checked in every case except that case 2 still passes it
     * to update.
     */
    @Override
    public final void onLocation(LocationInfo location) {
        LocationInfo result = location;
        switch (this.kind) {
            // Null or invalid fixes, and a client with no owner, are dropped silently.
            case 0:
                if (location != null && location.isValid()) {
                    GnssAlgoManager gnssAlgoManager = ((GnssFenceClient) this.target).owner;
                    if (gnssAlgoManager != null) {
                        gnssAlgoManager.lastLocation = location;
                        com.bumptech.glide.c_2.m.getClass();
                        // The fix's time is overwritten with the wall clock before queuing. The
                        // same object was already stored as lastLocation, so the stored copy shows
                        // the new time too.
                        location.time = System.currentTimeMillis();
                        Detector detector = gnssAlgoManager.detector;
                        if (detector != null) {
                            AppHost appHost = detector.engine;
                            if (appHost != null) {
                                // Processing runs on the detector's AppHost through a TaskRunnable
                                // of type 3; with no detector or engine the fix is only stored.
                                appHost.post(new TaskRunnable(3, detector, location, false));
                            }
                        }
                    }
                }
                return;
            case 1:
                if (location != null && location.isValid()) {
                    RestrictorManager restrictorManager = (RestrictorManager) this.target;
                    restrictorManager.lastLocation = location;
                    com.bumptech.glide.c_2.m.getClass();
                    // Uses monotonic elapsedRealtime rather than wall time, so lastUpdateTime
                    // compares only with other elapsedRealtime readings.
                    restrictorManager.lastUpdateTime = SystemClock.elapsedRealtime();
                }
                return;
            case 2:
                if (location != null) {
                    // Counter 100824 counts each non-null fix and 100825 those of loc type 1; the
                    // controller is updated even when location is null.
                    Stats.count(100824);
                    if (location.getLocType() == 1) {
                        Stats.count(100825);
                    }
                }
                ((IodController) this.target).update(location, false);
                return;
            case 3: {
                // The holder's callback, if any, receives every fix, null included, before the
                // interval logic runs.
                LocationCallback locationCallback = (LocationCallback) LocationHolder.getInstance().value;
                if (locationCallback != null) {
                    locationCallback.dispatchLocation(location, true);
                }
                GeoPoint lastPoint = SceneState.lastPoint;
                if (lastPoint != null && location != null) {
                    // Distance from the scene's last point, truncated by the int cast; nothing
                    // changes when either point is missing.
                    int distance = (int) FileUtils.distance(lastPoint.x, lastPoint.y, location.x, location.y);
                    GpsLocationRequester requester = (GpsLocationRequester) this.target;
                    requester.distanceToFix = distance;
                    // Far from the last fix: use the far interval; otherwise the near one.
                    if (distance >= requester.distanceThreshold) {
                        requester.currentInterval = requester.farInterval;
                    } else {
                        requester.currentInterval = requester.nearInterval;
                        // Example: with a threshold of 500, a distance of 120 selects nearInterval
                        // and stores 0, while 800 selects farInterval and keeps 800 in
                        // distanceToFix.
                        requester.distanceToFix = 0;
                    }
                }
                return;
            }
            case 4:
                if (location != null) {
                    ((LocationRecorder) this.target).lastLocation = location;
                    // Counter 102138 gets the fix's debug text as bytes; the recorder keeps a
                    // reference to the latest non-null fix.
                    Stats.record(102138, location.debugInfo.getBytes());
                }
                return;
            default: {
                // Described before filtering, so the logs and uploads below show what arrived, not
                // what was kept.
                String description = FileUtils.describe(location);
                if (location != null && location.isValid()) {
                    SdkLocationStrategy sdkStrategy = (SdkLocationStrategy) this.target;
                    if (!sdkStrategy.filterDisabled) {
                        long time = location.time;
                        IodState filter = sdkStrategy.filter;
                        // Shake filter: decides whether the new network fix replaces the last accepted one.
                        synchronized (filter) {
                            // All filter state is read and written under the IodState monitor.
                            // code -1 means the incoming fix was not held back; codes 1 to 5 name
                            // why the previous fix was kept instead.
                            if (filter.enabled) {
                                filter.code = -1;
                                long startTime = filter.startTime;
                                filtering: {
                                    // The first fix after the filter starts only stamps startTime
                                    // and passes through without being stored.
                                    if (startTime == 0L) {
                                        com.bumptech.glide.c_2.m.getClass();
                                        filter.startTime = SystemClock.elapsedRealtime();
                                    } else {
                                        if (filter.lastLocation == null) {
                                            com.bumptech.glide.c_2.m.getClass();
                                            // During the first ten seconds with nothing stored,
                                            // fixes pass straight through; after that, the first
                                            // fix is stored by the outer else branch.
                                            if (SystemClock.elapsedRealtime() - filter.startTime < 10000L) {
                                                break filtering;
                                            }
                                        }
                                        LocationInfo last = filter.lastLocation;
                                        // If either the stored or the new fix fails the k check,
                                        // the new fix replaces the stored one with no further
                                        // tests.
                                        if (last != null && AmapLocation.k(last) && AmapLocation.k(location)) {
                                            // A fix with the same time as the stored one and
                                            // accuracy under 300 counts as a repeat: nothing is
                                            // stored and it passes through.
                                            if (location.time != filter.lastLocation.time || !(location.accuracy < 300.0F)) {
                                                // GPS-provider fixes, and fixes whose mode differs
                                                // from the stored one, are accepted at once.
                                                if (location.provider.equals("gps")) {
                                                    com.bumptech.glide.c_2.m.getClass();
                                                    filter.lastAcceptTime = SystemClock.elapsedRealtime();
                                                    filter.lastLocation = location;
                                                } else if (location.mode != filter.lastLocation.mode) {
                                                    com.bumptech.glide.c_2.m.getClass();
                                                    filter.lastAcceptTime = SystemClock.elapsedRealtime();
                                                    filter.lastLocation = location;
                                                } else if (FileUtils.isEmpty(location.regionId)
                                                        || location.regionId.equals(filter.lastLocation.regionId)) {
                                                    double distance = filter.lastLocation.distanceTo(location);
                                                    float oldAccuracy = filter.lastLocation.accuracy;
                                                    float newAccuracy = location.accuracy;
                                                    float accuracyDelta = newAccuracy - oldAccuracy;
                                                    com.bumptech.glide.c_2.m.getClass();
                                                    long elapsedRealtime = SystemClock.elapsedRealtime();
                                                    long sinceAccept = elapsedRealtime - filter.lastAcceptTime;
                                                    // Low-accuracy case: good to bad (old at most 100,
                                                    // new at least 300) or bad to bad (both at least
                                                    // 300). lowAccuracySince marks when this began, and
                                                    // once it has lasted over 30 s the new fix is
                                                    // accepted. Before that, the fix is accepted only if
                                                    // 30 s have passed since the last acceptance;
                                                    // otherwise the old fix is kept with code 1.
                                                    if (oldAccuracy <= 100.0F && newAccuracy >= 300.0F
                                                            || oldAccuracy >= 300.0F && newAccuracy >= 300.0F) {
                                                        long lowSince = filter.lowAccuracySince;
                                                        if (lowSince == 0L) {
                                                            Logger.info("locfilter",
                                                                    "acc become low or continue low" + filter.lastLocation.toLogString()
                                                                    + ",new:" + location.toLogString());
                                                            filter.lowAccuracySince = elapsedRealtime;
                                                        } else if (elapsedRealtime - lowSince > 30000L) {
                                                            Logger.info("locfilter", "delay report new loc" + location.toLogString());
                                                            filter.lastAcceptTime = elapsedRealtime;
                                                            filter.lastLocation = location;
                                                            filter.lowAccuracySince = 0L;
                                                            break filtering;
                                                        }
                                                        // Example: old 80, new 400, last acceptance 12 s ago
                                                        // and lowAccuracySince at 0. The start is stamped,
                                                        // 12 s is under 30 s, so code 1 is set and the old
                                                        // fix is returned.
                                                        if (sinceAccept >= 30000L) {
                                                            filter.lastAcceptTime = elapsedRealtime;
                                                            filter.lastLocation = location;
                                                            filter.lowAccuracySince = 0L;
                                                        } else {
                                                            Logger.info("locfilter", "time invaild:" + sinceAccept);
                                                            filter.code = 1;
                                                        }
                                                        // After an acceptance lastLocation is the new fix,
                                                        // so result is the incoming fix; otherwise it is the
                                                        // kept old one.
                                                        result = filter.lastLocation;
                                                    } else if (newAccuracy < 150.0F && oldAccuracy >= 300.0F) {
                                                        filter.lastAcceptTime = elapsedRealtime;
                                                        filter.lastLocation = location;
                                                        filter.lowAccuracySince = 0L;
                                                    } else {
                                                        if (newAccuracy < 300.0F) {
                                                            // Any reading under 300 ends a low-accuracy spell.
                                                            filter.lowAccuracySince = 0L;
                                                        }
                                                        // For a little shake, strictly between 0.1 and 10 m,
                                                        // the old fix is kept (code 2) unless the new
                                                        // accuracy is more than 300 better. Even then it
                                                        // must also be at least twice as good. Example: old
                                                        // 500, new 180 gives delta -320 and ratio about 2.8,
                                                        // so it is accepted; old 500, new 290 gives ratio
                                                        // about 1.7, so code 3.
                                                        if (distance < 10.0 && distance > 0.1) {
                                                            Logger.info("locfilter", "little shake:" + distance + "m");
                                                            if (accuracyDelta >= -300.0F) {
                                                                filter.code = 2;
                                                                result = filter.lastLocation;
                                                            } else if (newAccuracy != 0.0F && oldAccuracy / newAccuracy >= 2.0F) {
                                                                filter.lastAcceptTime = elapsedRealtime;
                                                                filter.lastLocation = location;
                                                            } else {
                                                                filter.code = 3;
                                                                result = filter.lastLocation;
                                                            }
                                                        } else if (distance >= 300.0) {
                                                            if (sinceAccept >= 30000L) {
                                                                filter.lastAcceptTime = elapsedRealtime;
                                                                filter.lastLocation = location;
                                                            } else {
                                                                Logger.info("locfilter",
                                                                        "big shake in short time" + distance + ",old:"
                                                                        + filter.lastLocation.toLogString() + ",new:" + location.toLogString());
                                                                filter.code = 4;
                                                                result = filter.lastLocation;
                                                            }
                                                        } else {
                                                            // Speed in km/h between the two fixes.
                                                            int speed;
                                                            // sinceAccept is cut to whole seconds, so from 1 to
                                                            // 999 ms the divisor is 0. A non-zero distance then
                                                            // divides to infinity, which the int cast clamps to
                                                            // Integer.MAX_VALUE (code 5). A zero distance gives
                                                            // NaN, which casts to 0 and is accepted. Example:
                                                            // 100 m after 5000 ms gives 100 * 3.6 / 5 = 72,
                                                            // accepted; 200 m after 4000 ms gives 180, code 5.
                                                            if (sinceAccept > 0L) {
                                                                speed = (int) (distance * 3.6 / (sinceAccept / 1000L));
                                                            } else {
                                                                // A clock that has not advanced, or went backwards,
                                                                // since the last acceptance also counts as too fast.
                                                                speed = Integer.MAX_VALUE;
                                                            }
                                                            if (speed < 130) {
                                                                filter.lastAcceptTime = elapsedRealtime;
                                                                filter.lastLocation = location;
                                                            } else {
                                                                Logger.info("locfilter",
                                                                        "fast move speed:" + speed + ",dt:" + sinceAccept
                                                                        + ",old:" + filter.lastLocation.toLogString() + ",new:" + location.toLogString());
                                                                filter.code = 5;
                                                                result = filter.lastLocation;
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    com.bumptech.glide.c_2.m.getClass();
                                                    filter.lastAcceptTime = SystemClock.elapsedRealtime();
                                                    filter.lastLocation = location;
                                                }
                                            }
                                        } else {
                                            com.bumptech.glide.c_2.m.getClass();
                                            filter.lastAcceptTime = SystemClock.elapsedRealtime();
                                            filter.lastLocation = location;
                                        }
                                    }
                                }
                            }
                        }
                        // The code is read back under the lock so the reporting below can run
                        // without holding it.
                        IodState filterState = ((SdkLocationStrategy) this.target).filter;
                        int code;
                        synchronized (filterState) {
                            code = filterState.code;
                        }
                        // Comparing times, not references, tells whether an earlier fix replaced
                        // the incoming one. That earlier fix is marked filtered and reused. The
                        // 110113 upload happens only when the code differs from the previous
                        // call's, so a run of holds with one code uploads once.
                        if (result != null && result.time != time) {
                            result.filtered = true;
                            result.reused = true;
                            Stats.count(100231);
                            Logger.info("netloc", "net loc filter shake:" + description);
                            if (code != ((SdkLocationStrategy) this.target).lastFilterCode) {
                                Stats.upload(110113,
                                        new StringBuffer("code:").append(code).append("|").append(description).append("|")
                                        .append(FileUtils.describe(result)).toString().getBytes());
                            }
                        }
                        ((SdkLocationStrategy) this.target).lastFilterCode = code;
                    } else {
                        // With filtering off, the stored fix is refreshed only if one already
                        // exists; a null stored fix stays null.
                        IodState filter = sdkStrategy.filter;
                        synchronized (filter) {
                            if (filter.lastLocation != null) {
                                filter.lastLocation = location;
                            }
                        }
                    }
                    // From here result is the fix actually delivered, either the incoming one or
                    // the kept earlier one; it is cached, tagged and handed to the strategy.
                    LocationCache.getInstance().put(result);
                    result.sourceTag = "amapnl";
                    ((SdkLocationStrategy) this.target).deliver(result);
                    SdkLocationStrategy current = (SdkLocationStrategy) this.target;
                    String buildingId = result.buildingId;
                    String indoorFlag = result.indoorFlag;
                    boolean indoor;
                    // Indoor only when buildingId is "-1" and indoorFlag is "3"; equals is called
                    // on the literals, so null fields simply mean not indoor.
                    if ("-1".equals(buildingId) && "3".equals(indoorFlag)) {
                        indoor = true;
                    } else {
                        indoor = false;
                    }
                    // The searcher and the strategy are updated, and the change logged, only when
                    // the indoor status changes.
                    if (indoor != current.indoor) {
                        ((IndoorSearcher) current.context.searcher).indoor = indoor;
                        Logger.info("SdkLocationStrategy", "updateIndoorStatus:" + indoor);
                        current.indoor = indoor;
                    }
                    // Counters by loc type: 1 bumps 108; 2 and 3 each bump their own counter plus
                    // the shared 107; 4 bumps 100044; other types count nothing.
                    int locType = result.getLocType();
                    if (locType == 1) {
                        Stats.count(108);
                    } else if (locType == 2) {
                        Stats.count(100042);
                        Stats.count(107);
                    } else if (locType == 3) {
                        Stats.count(100048);
                        Stats.count(107);
                    } else if (locType == 4) {
                        Stats.count(100044);
                    }
                } else {
                    // Null or invalid network fixes are counted under 112, logged, and never
                    // delivered.
                    Stats.count(112);
                    Logger.info("netloc", "receive wrong net loc:" + description);
                }
                return;
            }
        }
    }

    public LocationSink(RestrictorManager restrictorManager) {
        super(8);
        this.kind = 1;
        this.target = restrictorManager;
    }

    public LocationSink(LocationRecorder locationRecorder) {
        super(256);
        this.kind = 4;
        this.target = locationRecorder;
    }

    public LocationSink(IodController iodController) {
        super(32);
        this.kind = 2;
        this.target = iodController;
    }

    public LocationSink(GpsLocationRequester gpsLocationRequester) {
        super(2);
        this.kind = 3;
        this.target = gpsLocationRequester;
    }

    public LocationSink(SdkLocationStrategy sdkLocationStrategy) {
        super(1);
        this.kind = 5;
        this.target = sdkLocationStrategy;
    }
}
