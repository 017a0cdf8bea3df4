/*
 * Routes one location-listener callback surface to five different owners, chosen by the
 * constructor used: a network location engine's history buffer, a collection target, the main
 * location service, a GNSS manager and a proxy target. Each constructor fixes the mode number and
 * the owner object. Every callback switches on that mode and casts the owner back to the matching
 * type, so the pairing set at construction must stay consistent. Location fixes feed history
 * throttling, snapshot reporting, upload and logging, GNSS dispatch with retry timing, or provider
 * ranking and jump tracking. Provider and status callbacks are mostly forwarded to the owner's own
 * listener.
 */
package app.location;

import app.ai.AppHost;
import app.ai.JsonParser;

import app.core.DispatchAdapter;

import android.os.SystemClock;

import com.amap.location.support.bean.location.AmapLocation;

import app.gnss.report.JumpDetector;
import app.gnss.report.LocationCallback;
import app.gnss.report.LocationHolder;

import app.location.track.LocationSnapshot;

import app.location3.GnssRetryTimer;
import app.location3.GpsLocationManager;

import app.devicestate.LocationDimProvider;
import app.devicestate.SensorListProvider;
import app.devicestate.TelephonyProvider;

import location.core.LocationService;

import app.bean.BaseLocation;
import app.build.BuildInfo;
import app.collection.CollectionTarget;
import app.config.Limits;
import app.filechooser.FileChooser;
import app.history.Record;
import app.listener.LocationListenerBase;
import app.log.ViewFinder;
import app.netloc.NetworkLocation;
import app.proxy.ProxyTarget;
import app.scan.Sensor_devicesPair;
import app.sensorenv.Environment3;
import app.state.ReportConfig;
import app.stats.AppConfig2;
import app.telephonyenv.Environment4;
import app.upload.UploadChannel;
import app.util.FileUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArraySet;

public final class MultiModeLocationListener extends LocationListenerBase {

    // Selects which owner (the context object) this listener forwards to.
    public final int mode;
    /**
     * Owner that callbacks are forwarded to; its runtime type always matches the mode set by the
     * same constructor, which is what lets the casts in each switch branch succeed.
     */
    public final Object context;

    /**
     * Mode 0: GPS fixes are appended to the engine's history buffer and kept as its latest fix;
     * provider and status callbacks are ignored.
     */
    public MultiModeLocationListener(NetLocationEngine arg1) {
        super("nl-history");
        this.mode = 0;
        this.context = arg1;
    }

    /**
     * Mode 1: GPS fixes become snapshots handed to the target's reporter; provider and status
     * callbacks are ignored.
     */
    public MultiModeLocationListener(CollectionTarget arg2) {
        super("collection");
        this.mode = 1;
        this.context = arg2;
    }

    /**
     * Mode 2: fixes are remembered in ReportConfig, forwarded to the service's reporter, uploaded
     * and logged.
     */
    public MultiModeLocationListener(LocationService arg2) {
        super("alocmain");
        this.mode = 2;
        this.context = arg2;
    }

    /**
     * Mode 3: every callback becomes a dispatch code on the GNSS manager.
     */
    public MultiModeLocationListener(GpsLocationManager arg2) {
        super("GnssLocationManager");
        this.mode = 3;
        this.context = arg2;
    }

    /**
     * Mode 4 is served by the default branch of most switches; unlike the other constructors it
     * passes no name to the superclass.
     */
    public MultiModeLocationListener(ProxyTarget arg2) {
        super();
        this.mode = 4;
        this.context = arg2;
    }

    private final void logInfo(String message) {
    }

    private final void logWarn(String message) {
    }

    private final void logError(String message) {
    }

    private final void logDebug(String msg) {
    }

    private final void logEvent(int stringId, String msg) {
    }

    private final void logStatus(int s, String msg) {
    }

    @Override
    public final void onLocationChanged(AmapLocation loc) {
        // Newest source-1 record found in the history buffer; only mode 0 assigns it.
        Record last = null;
        // Starting rank for the provider ranking in the default branch; a network fix of sub-type
        // 3 keeps this value.
        int type = 2;
        boolean sensorReady = false;
        // Interim rank for network sub-types: it is still 1 when sub-type 2 reads it and has
        // become 3 by the time sub-type 4 reads it.
        int networkLevel = 1;
        switch(this.mode) {
            case 0: {
                // Only GPS fixes are stored, and only when loc.c is not 768 and JsonParser.mode is
                // 2; any other fix returns without touching the engine.
                if(loc != null && "gps".equals(loc.a) && loc.c != 768 && JsonParser.mode == 2) {
                    if(!LocationDimProvider.INSTANCE.isLocationDim()) {
                        NetLocationEngine engine = (NetLocationEngine) this.context;
                        FileChooser history = engine.historyBuffer;
                        Record newEntry = new Record();
                        newEntry.time = loc.d;
                        // Coordinates are stored as integers scaled by 1e7 and rounded, e.g. a
                        // longitude of 116.3974 becomes 1163974000, which still fits in an int for
                        // the full ±180 range.
                        newEntry.lngE7 = (int) Math.round(loc.g * 10000000.0);
                        newEntry.latE7 = (int) Math.round(loc.f * 10000000.0);
                        newEntry.accuracy = Math.round(loc.k);
                        // Source 1 is what the scan below counts; the engine's own records use its
                        // location's source type plus one.
                        newEntry.source = 1;
                        newEntry.flags = 63;
                        newEntry.extra = 0;
                        LinkedList<Record> buffer = (LinkedList) history.activity;
                        Iterator iter = buffer.iterator();
                        int gpsCount = 0;
                        Record oldest = null;
                        // A single pass over the shared buffer finds the first source-1 record
                        // (evicted when the GPS quota is full), the last one (the throttle
                        // reference) and how many there are.
                        while(iter.hasNext()) {
                            Record rec = (Record) iter.next();
                            if(rec.source == 1) {
                                if(oldest == null) {
                                    oldest = rec;
                                }

                                ++gpsCount;
                                last = rec;
                            }
                        }

                        // Skip the fix when it is both too soon and too close to the last gps entry.
                        boolean canAdd = true;
                        if(last != null) {
                            // Both conditions must hold to drop the fix: one that is inside the
                            // interval but far enough away, or close but after the interval, is
                            // still added. The limit is in seconds and is multiplied by 1000
                            // before comparing the record times.
                            if(newEntry.time - last.time < Limits.minIntervalSeconds * 1000L
                                    && FileUtils.distance(newEntry.latE7 / ((double) 10000000), newEntry.lngE7 / ((double) 10000000), last.latE7 / ((double) 10000000), last.lngE7 / ((double) 10000000)) < Limits.minDistance) {
                                canAdd = false;
                            }
                        }

                        if(canAdd) {
                            // The GPS quota is checked before the total size, so when removing the
                            // oldest GPS record frees a slot the total-size check may no longer
                            // fire.
                            if(gpsCount >= Limits.maxGpsEntries) {
                                buffer.remove(oldest);
                            }

                            if(buffer.size() >= Limits.maxSize) {
                                buffer.removeFirst();
                            }

                            buffer.add(newEntry);
                            history.allowMultiple = true;
                        }

                        ((NetLocationEngine) this.context).latestFix = loc;
                    }
                }
                return;
            }
            case 1: {
                // Mode 1 requires the target to be enabled; JsonParser.mode 1, the 768 value of
                // loc.c and a dim location each skip the fix.
                if(loc != null && "gps".equals(loc.a) && ((CollectionTarget) this.context).enabled) {
                    boolean isIndoor = JsonParser.mode == 1;
                    boolean locationDim = LocationDimProvider.INSTANCE.isLocationDim();
                    if(!isIndoor && loc.c != 768 && !locationDim) {
                        try {
                            if("gps".equalsIgnoreCase(loc.a)) {
                                double latitude = loc.f;
                                // The bounds are open, so a latitude of exactly ±90 or a longitude
                                // of exactly ±180 is rejected, as is NaN, because every comparison
                                // with NaN is false.
                                if(latitude > -90.0 && latitude < 90.0) {
                                    double longitude = loc.g;
                                    if(longitude > -180.0 && longitude < 180.0) {
                                        CollectionTarget target = (CollectionTarget) this.context;
                                        AppHost timer = target.timer;
                                        // Each accepted fix removes and re-posts the target's
                                        // timeoutTask 30000 ms ahead, so that delay restarts from
                                        // the latest fix.
                                        if(timer != null) {
                                            timer.removeCallbacks2(target.timeoutTask);
                                            target = (CollectionTarget) this.context;
                                            target.timer.postDelayed2(target.timeoutTask, 30000L);
                                        }

                                        // The state is reset on every accepted fix, before the
                                        // snapshot is built and even when there is no reporter.
                                        CollectionTarget.resetState(((CollectionTarget) this.context));
                                        CollectionTarget target2 = (CollectionTarget) this.context;
                                        if(target2.reporter != null) {
                                            // The pair is fetched once, and its entries and
                                            // elapsed time come from that same pair; the snapshot
                                            // time is read from the provider afterwards.
                                            Sensor_devicesPair sensorPair = target2.provider.get();
                                            LocationSnapshot snapshot = new LocationSnapshot();
                                            snapshot.location = loc;
                                            snapshot.entries = (ArrayList) sensorPair.entries;
                                            snapshot.time = ((CollectionTarget) this.context).provider.time;
                                            ((Environment3) com.bumptech.glide.c_2.i.f()).getClass();
                                            SensorListProvider sensorProv5 = SensorListProvider.INSTANCE;
                                            // Sensor readiness is true when the sensor list
                                            // provider is idle; otherwise it is true only when
                                            // that provider reports itself available.
                                            if(!sensorProv5.isIdle()) {
                                                ((Environment3) com.bumptech.glide.c_2.i.f()).getClass();
                                                if(sensorProv5.isAvailable()) {
                                                    sensorReady = true;
                                                }
                                            }
                                            else {
                                                sensorReady = true;
                                            }

                                            snapshot.valid = sensorReady;
                                            snapshot.elapsedTime = sensorPair.elapsedTime;
                                            ((Environment4) com.bumptech.glide.c_2.i.e()).getClass();
                                            TelephonyProvider telProv = TelephonyProvider.INSTANCE;
                                            // The network type is narrowed to a byte, so values
                                            // above 127 wrap to negative numbers.
                                            snapshot.type = (byte) telProv.getNetworkType();
                                            ((Environment4) com.bumptech.glide.c_2.i.e()).getClass();
                                            snapshot.provider = telProv.getProvider();
                                            snapshot.items = ((CollectionTarget) this.context).source.snapshot();
                                            CollectionTarget target3 = (CollectionTarget) this.context;
                                            snapshot.changed = target3.source.changed;
                                            target3.reporter.report(loc, snapshot);
                                        }
                                    }
                                }
                            }
                        }
                        catch(Throwable e) {
                            // Any Throwable from building or reporting the snapshot is logged and
                            // swallowed, so mode 1 never lets this callback throw.
                            ViewFinder.logError("SignalWrapper", e);
                        }
                    }
                }
                return;
            }
            case 2: {
                if(loc != null) {
                    this.context.getClass();
                    // Every non-null fix replaces ReportConfig.lastLocation, but only GPS fixes
                    // replace lastGpsLocation, so the two can refer to different fixes.
                    ReportConfig.lastLocation = loc;
                    if("gps".equals(loc.a)) {
                        ReportConfig.lastGpsLocation = loc;
                    }

                    LocationListenerBase listener = ((LocationService) this.context).reporter;
                    if(listener != null) {
                        listener.onLocationChanged(loc);
                    }

                    AppConfig2.recordEvent(100767);
                    // The payload is the text "get main-loc callback:" plus the fix description,
                    // in platform-default bytes. It is sent and debug-logged only when an uploader
                    // exists, while the info log below always runs.
                    byte[] payload = ("get main-loc callback:" + FileUtils.describe(loc, "")).getBytes();
                    if(AppConfig2.uploader != null) {
                        ((UploadChannel) AppConfig2.uploader.channel).send(110123, payload, 60000);
                        ViewFinder.logDebug("upwrap", DispatchAdapter.describe(110123, payload));
                    }

                    ViewFinder.logInfo("alocmain", "get main-loc callback:" + LocationService.describeLocation(((LocationService) this.context), loc));
                }
                return;
            }
            case 3: {
                ((GpsLocationManager) this.context).dispatch(1, loc);
                GnssRetryTimer retryTimer = ((GpsLocationManager) this.context).gnssTimer;
                if(retryTimer != null) {
                    retryTimer.getClass();
                    com.bumptech.glide.c_2.m.getClass();
                    long now = SystemClock.elapsedRealtime();
                    retryTimer.lastRetry = now;
                    // The current elapsed-realtime value is stored as lastRetry first. A fix
                    // within 2000 ms of lastTime then records an event: with lastTime 10000 and
                    // now 11500 the gap is 1500, which counts.
                    if(retryTimer.lastRetry - retryTimer.lastTime < 2000L) {
                        AppConfig2.recordEvent(100770);
                    }
                }
                return;
            }
            default: {
                // The default branch serves mode 4. When AmapLocation.k returns false only a
                // warning is logged and nothing is forwarded.
                if(!AmapLocation.k(loc)) {
                    ViewFinder.logWarn("locprovider", "outdoor loc is null");
                }
                else {
                    // The holder's callback receives the fix regardless of the target's state; the
                    // target's own listener receives it only while the target is enabled.
                    LocationCallback callback = (LocationCallback) LocationHolder.getInstance().value;
                    if(callback != null) {
                        callback.onLocation(loc);
                    }

                    ProxyTarget target = (ProxyTarget) this.context;
                    CopyOnWriteArraySet listeners = ReportConfig.listeners;
                    if(target.enabled) {
                        target.listener.onLocationChanged(loc);
                    }

                    // This event needs a GPS fix with loc.b equal to 0 and an enabled target; a
                    // second event is added when ReportConfig.locationMode is 5.
                    if(loc != null && "gps".equals(loc.a) && loc.b == 0 && target.enabled) {
                        AppConfig2.recordEvent(102209);
                        if(ReportConfig.locationMode == 5) {
                            AppConfig2.recordEvent(102309);
                        }
                    }

                    // Only gps, network and indoor fixes reach ranking, jump tracking and the
                    // timeout restart; fixes from any other provider stop here.
                    if("gps".equals(loc.a) || "network".equals(loc.a) || "indoor".equals(loc.a)) {
                        ProxyTarget target2 = (ProxyTarget) this.context;
                        // Once bestLevel holds Integer.MAX_VALUE, after an indoor fix, ranking is
                        // skipped because no fix can rank higher.
                        if(target2.bestLevel != Integer.MAX_VALUE) {
                            // Rank of the provider: indoor above gps above the network sub-types.
                            String provider = loc.a;
                            if("indoor".equals(provider)) {
                                type = Integer.MAX_VALUE;
                            }
                            else if("gps".equals(provider)) {
                                type = 5;
                            }
                            else if(loc instanceof NetworkLocation) {
                                // Tracing the nested checks: sub-type 1 gives 4, sub-type 2 gives
                                // 1 (networkLevel before it is changed), sub-type 3 keeps the
                                // initial 2, sub-type 4 gives 3, and any other value gives 0.
                                int sourceType = ((NetworkLocation) loc).getSourceType();
                                if(sourceType != 1) {
                                    if(sourceType != 2) {
                                        networkLevel = 3;
                                        if(sourceType != 3) {
                                            if(sourceType != 4) {
                                                type = 0;
                                            }
                                            else {
                                                type = networkLevel;
                                            }
                                        }
                                    }
                                    else {
                                        type = networkLevel;
                                    }
                                }
                                else {
                                    type = 4;
                                }
                            }
                            else {
                                ViewFinder.logWarn("locprovider", "unknow provider " + provider);
                                type = 0;
                            }

                            // bestLevel only rises: a gps fix (5) after a sub-type 1 fix (4)
                            // raises it to 5, while a later sub-type 2 fix (1) leaves it at 5.
                            if(target2.bestLevel < type) {
                                target2.bestLevel = type;
                            }
                        }

                        // The detector is created with double-checked locking on
                        // JumpDetector.lock, starting with an empty LinkedList history. The second
                        // null check stops two threads that both saw null from each creating a
                        // detector.
                        if(JumpDetector.instance == null) {
                            Object lock = JumpDetector.lock;
                            synchronized(lock) {
                                if(JumpDetector.instance == null) {
                                    JumpDetector newDetector = new JumpDetector();
                                    LocationHolder holder = new LocationHolder();
                                    holder.value = new LinkedList<>();
                                    newDetector.jumpHistory = holder;
                                    JumpDetector.instance = newDetector;
                                }
                            }
                        }

                        JumpDetector detector = JumpDetector.instance;
                        // Every change to anchor and candidate happens while holding the
                        // detector's monitor, so the pair is read and updated together.
                        synchronized(detector) {
                            update: {
                                try {
                                    loc.i("jumpTime", loc.d);
                                    AmapLocation anchor = detector.anchor;
                                    if(anchor != null) {
                                        AmapLocation candidate = detector.candidate;
                                        // The new fix is compared with the pending candidate when
                                        // there is one, otherwise with the anchor.
                                        BaseLocation reference;
                                        if(candidate != null) {
                                            reference = candidate;
                                        }
                                        else {
                                            reference = anchor;
                                        }

                                        // Coordinates are truncated to 1e-7 degrees before
                                        // comparing, so fixes equal at that precision count as the
                                        // same point. In that case only the reference's i method
                                        // is called with the new fix's time.
                                        int refLat = (int) (reference.f * 10000000.0);
                                        int refLng = (int) (reference.g * 10000000.0);
                                        int newLat = (int) (loc.f * 10000000.0);
                                        int newLng = (int) (loc.g * 10000000.0);
                                        if(refLat == newLat && refLng == newLng) {
                                            reference.i("jumpTime", loc.d);
                                        }
                                        else {
                                            if(candidate != null) {
                                                // The next differing fix settles a pending
                                                // candidate. If isConfirmedJump accepts anchor,
                                                // candidate and new fix, the classification records
                                                // one of six events, the jump is recorded, and the
                                                // new fix becomes the anchor with no candidate.
                                                if(JumpDetector.isConfirmedJump(anchor, candidate, loc)) {
                                                    switch(JumpDetector.classifyJump(detector.candidate)) {
                                                        case 1:
                                                            AppConfig2.recordEvent(100200);
                                                            break;
                                                        case 2:
                                                            AppConfig2.recordEvent(100201);
                                                            break;
                                                        case 3:
                                                            AppConfig2.recordEvent(100202);
                                                            break;
                                                        case 4:
                                                            AppConfig2.recordEvent(100203);
                                                            break;
                                                        case 5:
                                                            AppConfig2.recordEvent(100204);
                                                            break;
                                                        case 6:
                                                            AppConfig2.recordEvent(100205);
                                                            break;
                                                        default:
                                                            break;
                                                    }

                                                    detector.recordJump(detector.candidate, loc);
                                                    detector.anchor = loc;
                                                    detector.candidate = null;
                                                    break update;
                                                }

                                                // When the jump is not confirmed, the candidate is
                                                // promoted to anchor and the new fix is tested
                                                // against it below.
                                                detector.anchor = detector.candidate;
                                                detector.candidate = null;
                                            }

                                            // A fix that isJump flags against the anchor becomes
                                            // the candidate and the jump is recorded; any other
                                            // fix replaces the anchor directly.
                                            if(JumpDetector.isJump(detector.anchor, loc)) {
                                                detector.candidate = loc;
                                                detector.recordJump(detector.anchor, loc);
                                            }
                                            else {
                                                detector.anchor = loc;
                                            }
                                        }
                                    }
                                    else {
                                        // With no anchor yet, the first qualifying fix becomes the
                                        // anchor.
                                        detector.anchor = loc;
                                    }
                                }
                                catch(Exception e) {
                                    // Jump tracking errors are ignored.
                                }
                            }
                        }

                        ProxyTarget target3 = (ProxyTarget) this.context;
                        // When the target has timeouts enabled, each gps, network or indoor fix
                        // removes and re-posts its timeoutTask 20000 ms ahead.
                        if(target3.timeoutEnabled) {
                            target3.handler.removeCallbacks2(target3.timeoutTask);
                            ProxyTarget target4 = (ProxyTarget) this.context;
                            target4.handler.postDelayed2(target4.timeoutTask, 20000L);
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
        // Modes 0 and 1 ignore the change. Mode 2 forwards it to the service's reporter when one
        // is set, mode 3 sends dispatch code 4, and the default forwards it only while the target
        // is enabled.
        switch(this.mode) {
            case 0: 
            case 1: {
                break;
            }
            case 2: {
                LocationListenerBase listener = ((LocationService) this.context).reporter;
                if(listener != null) {
                    listener.onProviderDisabled(provider);
                }
                break;
            }
            case 3: {
                ((GpsLocationManager) this.context).dispatch(4, provider);
                break;
            }
            default: {
                ProxyTarget target = (ProxyTarget) this.context;
                if(target.enabled) {
                    target.listener.onProviderDisabled(provider);
                }
                // The message "provider disable:" plus the provider name is recorded even when the
                // target is disabled.
                AppConfig2.recordMessage(110146, ("provider disable:" + provider).getBytes());
                break;
            }
        }
    }

    @Override
    public final void onProviderEnabled(String provider) {
        // Routing mirrors onProviderDisabled, with dispatch code 3 for mode 3 and the "provider
        // enable:" message for the default.
        switch(this.mode) {
            case 0: 
            case 1: {
                break;
            }
            case 2: {
                LocationListenerBase listener = ((LocationService) this.context).reporter;
                if(listener != null) {
                    listener.onProviderEnabled(provider);
                }
                break;
            }
            case 3: {
                ((GpsLocationManager) this.context).dispatch(3, provider);
                break;
            }
            default: {
                ProxyTarget target = (ProxyTarget) this.context;
                if(target.enabled) {
                    target.listener.onProviderEnabled(provider);
                }
                AppConfig2.recordMessage(110145, ("provider enable:" + provider).getBytes());
                break;
            }
        }
    }

    @Override
    public final void onStatusChanged(String provider, int status) {
        // Same routing again: mode 3 passes code 2, the status and 0 to dispatchStatus, and the
        // default records no message.
        switch(this.mode) {
            case 0: 
            case 1: {
                break;
            }
            case 2: {
                LocationListenerBase listener = ((LocationService) this.context).reporter;
                if(listener != null) {
                    listener.onStatusChanged(provider, status);
                }
                break;
            }
            case 3: {
                ((GpsLocationManager) this.context).dispatchStatus(2, status, 0, provider);
                break;
            }
            default: {
                ProxyTarget target = (ProxyTarget) this.context;
                if(target.enabled) {
                    target.listener.onStatusChanged(provider, status);
                }
                break;
            }
        }
    }

    @Override
    public void onSubLocationReport(AmapLocation location) {
        // Unlike the other callbacks, mode 4 has a case of its own here, and modes 0, 1 and 3 fall
        // through to the superclass.
        switch(this.mode) {
            case 2: {
                if(location != null) {
                    LocationListenerBase listener = ((LocationService) this.context).reporter;
                    if(listener != null) {
                        // BuildInfo.mode 0 delivers sub-locations to the reporter as ordinary
                        // location changes; other build modes keep them separate.
                        if(BuildInfo.mode == 0) {
                            listener.onLocationChanged(location);
                        }
                        else {
                            listener.onSubLocationReport(location);
                        }
                    }

                    ViewFinder.logInfo("alocmain", "get sub-loc callback:" + LocationService.describeLocation(((LocationService) this.context), location));
                }

                break;
            }
            case 4: {
                ProxyTarget target = (ProxyTarget) this.context;
                if(target.enabled) {
                    // There is no null check here, unlike mode 2, so a null location reaches the
                    // target's listener whenever the target is enabled.
                    target.listener.onSubLocationReport(location);
                }
                break;
            }
            default: {
                super.onSubLocationReport(location);
                break;
            }
        }
    }
}
