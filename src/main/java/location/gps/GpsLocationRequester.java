/*
 * Takes each GNSS fix, decides whether to deliver it, and manages the GNSS update session around
 * that. handleGpsLocation runs a fix through fixed stages in order: a validity check, optional
 * NMEA enrichment, quality and no-move filters, the geofence restrictor, the fence correction
 * algorithm, and the activity-based fallback check. Each stage can return early and drop the fix.
 * A fix that survives is dispatched, counted, possibly cached for network upload, and re-arms the
 * two interval timers. start() and stop() register and unregister the GNSS listeners, algorithm
 * sessions and RTK sessions whose state the handler reads and writes.
 */
package location.gps;

import algo.AlgoConfig;
import algo.AlgoParams;

import analytics.AnalyticsHub;

import android.os.SystemClock;

import app.ai.AppHost;
import app.ai.JsonParser;

import build.BuildInfo;

import cache.CachedLocation;

import com.amap.ams.gnss.GnssSoftLocator;
import com.amap.location.support.bean.location.AmapLocation;
import com.loc.q;

import config.ConfigManager;

import app.core.ReportContext;

import device.DeviceConfig;
import device.DeviceConfigFactory;

import fallback.DeviceRestartGuard;

import fence.Fence;
import fence.FenceIndex;
import fence.FenceTracker;

import fencedata.DownloadCallback;
import fencedata.FenceDownloader;
import fencedata.FenceInfo;

import filter.NoMoveCounter;

import geo.GnssConfig;

import gnssimpl.GnssController;

import app.gateway.ConfigTask;
import handler.FenceState;

import http.HttpClient;

import ins.PermissionHolder;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import locate.NetworkLocator;

import app.quadevik.Detector;
import app.quadevik.FenceRect;
import app.quadevik.FollowActionCallback;
import app.quadevik.GnssAlgoManager;
import app.quadevik.GnssFenceClient;
import quadevik.LocationFeeder;
import app.quadevik.LocationSink;
import app.quadevik.RestrictorManager;
import app.quadevik.SatelliteListener;
import app.quadevik.SceneListener;

import log.ViewFinder;

import net.HttpRequest;

import netloc.Cache;
import netloc.ConfigFetchListener;

import app.gnss.report.LocationCallback;
import app.gnss.report.LocationHolder;
import app.gnss.report.NmeaListener;
import app.gnss.report.NmeaRegistrar;

import platform.DimProvider;
import app.devicestate.SensorListProvider;
import app.devicestate.TelephonyProvider;

import rtk.RtkProvider;

import scene.ReportConfig;

import stats.AppConfig2;

import dispatch.TaskRunnable;

import text.StringUtil;

import utils.FileUtils;
import utils.ThreadUtil;

/**
 * Holds the per-session state that handleGpsLocation reads and mutates, so one instance owns its
 * filters, timers and fallback guard across fixes.
 */
public final class GpsLocationRequester extends requester.LocationRequester
{
    /**
     * Static, so one value is shared by every instance; it shortens the first fast timer in
     * start() to 100 ms and stops handleGpsLocation from ending the INS run after each delivered
     * fix.
     */
    public static boolean keepAlgoSoftEnabled;
    public final SatelliteListener fenceCallback;
    public final CaptureCallback locationListener;
    public final ReportContext motionTracker;
    public final AppHost locationClient;
    /**
     * SystemClock.elapsedRealtime() of the last gpscache upload; starting at 0 means the first
     * qualifying fix uploads as soon as elapsed time reaches gnssLongIntervalMs.
     */
    public long lastCacheTimeMs;

    public q locationCache;
    
    public final LocationSink cacheTask;
    public final SceneListener stateListener;

    /**
     * Posted on locationClient with locIntervalMs (fastIntervalListener with locFastIntervalMs);
     * each delivered fix removes and reposts both, so they run only after that long without a
     * delivered fix.
     */
    public final FanItemListener intervalListener;
    public final FanItemListener fastIntervalListener;
    
    public final DeviceConfig appContext;
    public final GnssAlgoManager gnssState;
    public final PermissionHolder insTracker;
    public final GnssFenceClient fusionHelper;
    /**
     * Carries the filter switches, the last filtered fix and the no-move counter that persist
     * between calls to handleGpsLocation.
     */
    public final ListBinding nomoveFilter;
    /**
     * Tracks whether fallback network updates are running and the last cached network result used
     * to veto GNSS fixes.
     */
    public final DeviceRestartGuard rtkFallback;
    
    public int locIntervalMs;
    public int locFastIntervalMs;
    
    public boolean gpsCacheEnabled;
    /**
     * Defaults equal gnssLongIntervalMs, and that equality is what turns on the speed and accuracy
     * gate before gpscache uploads.
     */
    public int cacheTimeoutMs;
    public int gnssIntervalMs;
    public int gnssFastIntervalMs;
    public int gnssLongIntervalMs;
    
    /**
     * Distance in metres between the latest fresh network fix and a GNSS fix; kept across calls,
     * so an upload may carry an older value when no fresh network fix exists.
     */
    public int lastCacheDistance;
    /**
     * Scene ids wrapped in '#' so a lookup of "#" + scene + "#" matches whole ids only, e.g. scene
     * 15 does not match "#5#".
     */
    public String rtkScenes;

    public RtkProvider rtkSession;
    public DismissListener hmsSession;
    
    /**
     * Sets defaults, builds the listener objects, and creates the helpers in dependency order:
     * gnssState is initialized before insTracker and fusionHelper receive it.
     */
    public GpsLocationRequester(final DeviceConfig location) {
        locIntervalMs = 10000;
        locFastIntervalMs = 2000;
        gpsCacheEnabled = false;
        cacheTimeoutMs = 300000;
        gnssIntervalMs = 10000;
        gnssFastIntervalMs = 2000;
        gnssLongIntervalMs = 300000;
        lastCacheDistance = 0;
        rtkScenes = "#5#1#2#";
        lastCacheTimeMs = 0L;
        
        stateListener = new SceneListener(this, 2);
        cacheTask = new LocationSink(this);
        locationListener = new CaptureCallback(this, 0);
        final RtkListener rtkListener = new RtkListener(this, 0);
        // Passed only to insTracker, which reports its fixes through it, while locationListener is
        // the one registered for raw GNSS updates in start().
        final CaptureCallback fixListener = new CaptureCallback(this, 1);
        intervalListener = new FanItemListener(this, 0);
        fastIntervalListener = new FanItemListener(this, 1);
        fenceCallback = new SatelliteListener(this, 3);
        
        appContext = location;
        locationClient = ((DeviceConfigFactory) com.bumptech.glide.c_2.r()).createHost(location, null);
        NmeaRegistrar.getInstance().init(location);
        new FollowActionCallback(location);
        motionTracker = new ReportContext(location);
        gnssState = new GnssAlgoManager();
        gnssState.initialize();
        RestrictorManager.getInstance().init(location);
        insTracker = new PermissionHolder(gnssState, fixListener, location);
        fusionHelper = new GnssFenceClient(location, gnssState);
        nomoveFilter = new ListBinding();
        rtkFallback = new DeviceRestartGuard(this);
        // Overwritten in start() with the base-class minTime; this value applies only until
        // start() runs.
        locationListener.setMinTime(1000L);
        locationListener.setMinDistance(0.0);
        // Device type 12 skips all config-driven RTK and option setup, leaving rtkScenes at its
        // default and rtkSession and hmsSession null.
        if (BuildInfo.getDeviceType() != 12) {
            final String str = ConfigManager.getInstance().getString("rtk_type_soft", "amap");
            rtkScenes = ConfigManager.getInstance().getString("rtk_type_soft_scene", "#5#1#2#");
            // The soft RTK locator exists only when rtk_type_soft is non-empty; its default is
            // non-empty, so it is created unless config clears the key.
            if (!FileUtils.isEmpty(str)) {
                rtkSession = new GnssSoftLocator();
                rtkSession.setListener(rtkListener);
            }
            ConfigManager.getInstance().getBoolean("softrtk_expansion", true);
            // A second RTK session is built only when rtk_type_sys is "hms" and one of the two
            // FileUtils device-maker checks passes.
            if ("hms".equals(ConfigManager.getInstance().getString("rtk_type_sys", "")) && (FileUtils.isHuaweiDevice() || FileUtils.isHonorDevice())) {
                hmsSession = new DismissListener(this);
            }
            ConfigManager.getInstance().addListener(new ConfigTask(this), location);
            if (BuildInfo.getDeviceType() == 8) {
                // Read only on device type 8, falling back to the current static value, so a
                // missing key leaves it unchanged.
                GpsLocationRequester.keepAlgoSoftEnabled = ConfigManager.getInstance().getBoolean("keepAlgoSoft", GpsLocationRequester.keepAlgoSoftEnabled);
            }
        }
    }
    
    /**
     * Filters, possibly rejects, and then delivers one GNSS fix; every rejection path returns
     * before the interval timers are re-armed, so only delivered fixes postpone intervalListener
     * and fastIntervalListener.
     */
    public static void handleGpsLocation(final GpsLocationRequester locationRequester, final AmapLocation amapLocation) {
        // An invalid fix is dropped before any counter, filter state or timer is touched.
        if (!AmapLocation.isValid(amapLocation)) {
            ViewFinder.warn("gpsloc", "gps loc is null");
            return;
        }
        final CopyOnWriteArraySet sceneListeners = ReportConfig.listeners;
        AppConfig2.count(102207);
        if (ReportConfig.scene == 5) {
            AppConfig2.count(102307);
        }
        final NmeaRegistrar nmeaRegistrar = NmeaRegistrar.getInstance();
        // NMEA enrichment applies only to "gps" provider fixes, when NmeaRegistrar is enabled and
        // neither device-maker check passes.
        if (NmeaRegistrar.enabled && amapLocation != null && "gps".equals(amapLocation.provider) && !FileUtils.isHuaweiDevice() && !FileUtils.isHonorDevice()) {
            // NMEA is only listened to while the fix is inaccurate
            if (amapLocation.accuracy > 30.0F) {
                // The registered flag keeps the listener added at most once; fixes at 30 m
                // accuracy or better remove it, so GGA data is gathered only while fixes are poor.
                if (!nmeaRegistrar.registered) {
                    ((GnssController) com.bumptech.glide.c_2.i.getGnssManager()).addNmeaListener((NmeaListener) nmeaRegistrar.nmeaListener, (DeviceConfig) nmeaRegistrar.context);
                }
                nmeaRegistrar.registered = true;
            }
            else {
                if (nmeaRegistrar.registered) {
                    ((GnssController) com.bumptech.glide.c_2.i.getGnssManager()).removeNmeaListener((NmeaListener) nmeaRegistrar.nmeaListener);
                }
                nmeaRegistrar.registered = false;
            }
            if (nmeaRegistrar.registered) {
                String[] fields = null;
                try {
                    final NmeaListener nmeaListener = (NmeaListener) nmeaRegistrar.nmeaListener;
                    final long timestamp = amapLocation.timestamp;
                    // A GGA sentence is used only if it was received within 1000 ms of the fix
                    // timestamp, so stale sentences never annotate a newer fix.
                    if (!FileUtils.isEmpty(nmeaListener.ggaSentence) && Math.abs(timestamp - nmeaListener.ggaTime) <= 1000L) {
                        fields = nmeaListener.ggaSentence.split(",");
                    }
                    // A missing, stale or short sentence still retags the fix's sourceType; fewer
                    // than 9 fields cannot supply the HDOP at index 8.
                    if (fields == null || fields.length < 9) {
                        amapLocation.sourceType = 771;
                        fields = null;
                    }
                }
                catch (Exception ex) {
                    ViewFinder.error("LocationInsDetector", ex);
                    fields = null;
                }
                if (fields != null) {
                    // sentence fields: 2-5 position, 6 fix quality, 7 satellites, 8 HDOP
                    try {
                        final int quality = Integer.parseInt(fields[6]);
                        if (quality == 6) {
                            amapLocation.sourceType = 770;
                        }
                        else if (quality == 0) {
                            amapLocation.sourceType = 769;
                        }
                    }
                    catch (Exception ignored) {
                    }
                    // Each field is parsed in its own try, so a malformed satellite count does not
                    // stop HDOP or the position check.
                    try {
                        final int satellites = Integer.parseInt(fields[7]);
                        // An existing positive satelliteCount from the fix wins; the GGA count
                        // fills it only when absent or non-positive.
                        if (amapLocation.getExtraInt("satelliteCount", 0) <= 0) {
                            amapLocation.putExtra("satelliteCount", satellites);
                        }
                    }
                    catch (Exception ignored) {
                    }
                    try {
                        amapLocation.putExtra("hodp", Double.parseDouble(fields[8]));
                    }
                    catch (Exception ignored) {
                    }
                    // GGA latitude and longitude are passed with their hemisphere letters (fields
                    // 3 and 5) to toDegrees, and the result is compared with the fix; a gap of 100
                    // m or more reports the fix, both sentences and the distance.
                    try {
                        final double distance = FileUtils.distance(NmeaRegistrar.toDegrees(Double.parseDouble(fields[2]), fields[3]),
                                NmeaRegistrar.toDegrees(Double.parseDouble(fields[4]), fields[5]), amapLocation.latitude, amapLocation.longitude);
                        if (distance >= 100.0) {
                            AppConfig2.report(100816,
                                    new StringBuffer().append(FileUtils.toShortString(amapLocation)).append("#").append(((NmeaListener) nmeaRegistrar.nmeaListener).ggaSentence)
                                    .append("#").append(((NmeaListener) nmeaRegistrar.nmeaListener).lastSentence).append("#")
                                    .append(String.format("%.1f", Double.valueOf(distance))).toString().getBytes());
                        }
                    }
                    catch (Exception ignored) {
                    }
                }
            }
        }
        // Built once here and reused in every drop record and the restrictor and fence records
        // below.
        final String locationInfo = FileUtils.toLogString(amapLocation, null);
        final ListBinding nomoveFilter = locationRequester.nomoveFilter;
        int filterReason = -1;
        // While DimProvider reports location dim, all filtering is skipped and lastFiltered is
        // left unchanged.
        if (amapLocation != null && !DimProvider.instance.isLocationDim()) {
            if (!FileUtils.isHuaweiDevice() && !FileUtils.isHonorDevice()) {
                // The satellite filter is tried only when the accuracy filter does not apply; with
                // the accuracy filter on, a fix under 1000 m passes without the satellite check.
                if (FileUtils.needsAccuracyFilter() && nomoveFilter.accuracyFilter) {
                    if (amapLocation.accuracy >= 1000.0F) {
                        filterReason = 2;
                    }
                }
                else if (FileUtils.needsSatelliteFilter() && nomoveFilter.satelliteFilter) {
                    final int satellites = amapLocation.getExtraInt("satelliteCount", 0);
                    // Satellite counts of exactly 1 or 31 with zero altitude are rejected only
                    // together with accuracy of at least 40 m or exactly 25, 29 or 30 m.
                    if ((satellites == 1 || satellites == 31) && amapLocation.altitude == 0.0) {
                        final float accuracy = amapLocation.accuracy;
                        if (accuracy >= 40.0F || accuracy == 25.0F || accuracy == 29.0F || accuracy == 30.0F) {
                            filterReason = 3;
                        }
                    }
                }
            }
            else if (amapLocation.sourceType == 768) {
                filterReason = 1;
            }
            // The quality filter runs only if no earlier rule matched, so the first matching rule
            // sets the reason recorded.
            if (nomoveFilter.qualityFilter && filterReason == -1) {
                final int sourceType = amapLocation.sourceType;
                if (sourceType == 769) {
                    filterReason = 4;
                }
                else if (sourceType == 771 && amapLocation.accuracy > 1000.0F) {
                    filterReason = 5;
                }
                else if (amapLocation.getExtraInt("satelliteCount", 0) == 0 && amapLocation.speed == 0.0F && amapLocation.bearing == 0.0F) {
                    filterReason = 6;
                }
                else {
                    final GnssConfig lastFiltered = nomoveFilter.lastFiltered;
                    if (lastFiltered != null) {
                        // a repeat of the last filtered fix, compared at 1e-7 resolution
                        final int lastAccuracy = (int) (lastFiltered.accuracy * 1E07F);
                        final int lastLatitude = (int) (lastFiltered.latitude * 1E07);
                        final int lastLongitude = (int) (lastFiltered.longitude * 1E07);
                        final int accuracy = (int) (amapLocation.accuracy * 1E07F);
                        final int latitude = (int) (amapLocation.latitude * 1E07);
                        final int longitude = (int) (amapLocation.longitude * 1E07);
                        // Coordinates scaled by 1e7 and truncated, e.g. latitude 39.9123456
                        // becomes 399123456, so fixes identical to seven decimals count as the
                        // same fix.
                        if (lastAccuracy == accuracy && lastLatitude == latitude && lastLongitude == longitude) {
                            filterReason = 7;
                        }
                    }
                }
            }
            // The no-move check runs only on fixes that passed every earlier filter, and only when
            // the configured threshold is positive.
            if (filterReason == -1) {
                final NoMoveCounter noMoveCounter = nomoveFilter.noMoveCounter;
                final int threshold = noMoveCounter.threshold;
                if (threshold > 0) {
                    final GnssConfig lastLocation = (AmapLocation) noMoveCounter.lastLocation;
                    // Only fixes faster than 5.5 with a previous fix can advance the counter; a
                    // slower fix or a missing previous fix resets the count to 0.
                    if (lastLocation != null && amapLocation.speed > 5.5) {
                        final float speed = amapLocation.speed;
                        if (amapLocation.latitude == lastLocation.latitude && amapLocation.longitude == lastLocation.longitude
                                && amapLocation.accuracy == lastLocation.accuracy && amapLocation.altitude == lastLocation.altitude
                                && speed == lastLocation.speed && amapLocation.bearing == lastLocation.bearing) {
                            // With threshold 3 and identical fast fixes, the counter goes 1, 2,
                            // then 3, which logs once and filters; a fourth gives 4 and filters
                            // silently. A differing fix replaces lastLocation but keeps the count.
                            final int count = noMoveCounter.count + 1;
                            noMoveCounter.count = count;
                            if (count >= threshold) {
                                if (count == threshold) {
                                    ViewFinder.debug("gpsloc",
                                            "gnss-nomove filter:" + noMoveCounter.count + "#" + (int) (amapLocation.latitude * 1E06) + "#"
                                            + (int) (amapLocation.longitude * 1E06));
                                }
                                AppConfig2.count(102410);
                                filterReason = 8;
                            }
                            else {
                                noMoveCounter.lastLocation = amapLocation;
                            }
                        }
                        else {
                            noMoveCounter.lastLocation = amapLocation;
                        }
                    }
                    else {
                        // "recover" is logged only when the run went past the threshold, i.e.
                        // after at least one silently filtered repeat.
                        if (noMoveCounter.count > threshold) {
                            ViewFinder.debug("gpsloc", "gnss-nomove recover");
                        }
                        noMoveCounter.count = 0;
                        noMoveCounter.lastLocation = amapLocation;
                    }
                }
            }
            // Remembering the rejected fix lets the quality filter drop exact repeats of it with
            // reason 7.
            if (filterReason != -1) {
                nomoveFilter.lastFiltered = amapLocation;
            }
        }
        // Every filtered fix is counted and recorded with its reason appended, and nothing
        // downstream such as restrictor, fence or timers sees it.
        if (filterReason != -1) {
            JsonParser.trackResult(1, 1, true);
            AppConfig2.count(100261);
            AppConfig2.record(110102, new StringBuilder().append(locationInfo).append("#").append(filterReason).toString().getBytes());
            return;
        }
        final RestrictorManager restrictor = RestrictorManager.getInstance();
        // 2 passes, 1 drops the fix, and 3 passes it but marks that a network fix is still
        // pending.
        int restrictResult = 2;
        if (restrictor.active) {
            final FenceTracker fenceTracker = restrictor.fenceTracker;
            if (fenceTracker != null) {
                fenceTracker.update(amapLocation);
            }
            if (restrictor.fenceCheckEnabled && amapLocation != null) {
                try {
                    restrictor.fenceLock.readLock().lock();
                    // Fences are read under the read lock; the finally block releases it even if a
                    // lookup throws.
                    for (int index = 0; index < restrictor.fences.size(); index++) {
                        if (((FenceRect) restrictor.fences.get(index)).contains(amapLocation.latitude, amapLocation.longitude)) {
                            // drop the fix while a recent network fix lies inside the paired fence
                            if (restrictor.lastNetworkLocation != null && SystemClock.elapsedRealtime() - restrictor.lastNetworkTime < 30000L) {
                                if (restrictor.networkFences.size() > index) {
                                    final Fence networkFence = (FenceRect) restrictor.networkFences.get(index);
                                    final GnssConfig networkLocation = restrictor.lastNetworkLocation;
                                    if (networkFence.contains(networkLocation.latitude, networkLocation.longitude)) {
                                        AppConfig2.report(100771, ((FenceRect) restrictor.networkFences.get(index)).tag.getBytes());
                                        restrictResult = 1;
                                        break;
                                    }
                                }
                                continue;
                            }
                            // Without a recent network fix, network updates are requested once and
                            // the fix passes with result 3; later in-fence fixes only log the
                            // network fix's age in seconds.
                            if (!restrictor.networkRequested) {
                                restrictor.networkRequested = true;
                                ViewFinder.info("gnssres", "gps in fence request network");
                                com.bumptech.glide.c_2.p.requestUpdates(restrictor.networkListener, false, restrictor.context);
                            }
                            else {
                                ViewFinder.info("gnssres",
                                        "network unavailable:"
                                        + (SystemClock.elapsedRealtime() - restrictor.lastNetworkTime) / 1000L);
                            }
                            restrictResult = 3;
                            break;
                        }
                    }
                }
                finally {
                    restrictor.fenceLock.readLock().unlock();
                }
                // Network updates started for the restrictor stop as soon as a fix matches no
                // fence or is cleared by a recent network fix.
                if (restrictResult == 2 && restrictor.networkRequested) {
                    com.bumptech.glide.c_2.p.removeUpdates(restrictor.networkListener);
                    ViewFinder.info("gnssres", "removeUpdatesGnssRestrictor");
                    restrictor.networkRequested = false;
                }
            }
        }
        // Restrictor drops are recorded separately from filter drops.
        if (restrictResult == 1) {
            JsonParser.trackResult(1, 2, true);
            AppConfig2.record(110100, locationInfo.getBytes());
            return;
        }
        // Any fix that reached this point, whether or not it is later dropped by the fence or
        // fallback stages, becomes gnssState's last fix with both wall-clock and elapsed
        // timestamps.
        final GnssAlgoManager gnssState = locationRequester.gnssState;
        gnssState.lastLocation = amapLocation;
        gnssState.fixTime = System.currentTimeMillis();
        gnssState.sensorTime = SystemClock.elapsedRealtime();

        final Detector gnssData = gnssState.gnssData;
        // The fix is posted to the detector's engine only when both the detector and its engine
        // exist.
        if (gnssData != null && gnssData.engine != null) {
            gnssData.engine.post2(new TaskRunnable(3, gnssData, amapLocation, false));
        }
        final GnssFenceClient fusionHelper = locationRequester.fusionHelper;
        int fenceResult = 2;
        // The fence algorithm needs fenceEnabled and SDK level 26 or higher; otherwise fenceResult
        // stays 2.
        if (AlgoConfig.fenceEnabled && BuildInfo.getSdkVersion() >= 26 && amapLocation != null) {
            final FenceState fenceState = fusionHelper.state;
            ((LocationFeeder) fenceState.feeder).feed(amapLocation);
            final FenceIndex fenceIndex = (FenceIndex) fenceState.index;
            final int hit = fenceIndex.query(amapLocation.latitude, amapLocation.longitude);
            // Query results 2 and 3 take the in-fence path; any other result clears the expiry
            // flag and resets the algorithm so the next entry starts fresh.
            if (hit == 2 || hit == 3) {
                if (!fenceState.expired) {
                    fenceState.currentFence = (FenceInfo) fenceIndex.matchedFence;
                    final String fileName = ((FenceInfo) fusionHelper.state.currentFence).name + "." + fusionHelper.dataVersion;
                    final FenceDownloader downloader = fusionHelper.downloader;
                    final String fenceName = ((FenceInfo) fusionHelper.state.currentFence).name;
                    // Download mode 0 always downloads; other modes skip when the last file equals
                    // the versioned name or the bare fence name. The downloading flag keeps one
                    // download at a time.
                    if ((AlgoConfig.downloadMode == 0 || !fileName.equals((String) downloader.lastFile) && !fenceName.equals((String) downloader.lastFile))
                            && !downloader.downloading) {
                        downloader.downloading = true;
                        final HttpRequest request = new HttpRequest();
                        // The URL is downloadUrl + name + "." + dataVersion + ".txt", e.g. fence
                        // "f1" at version 3 gives "f1.3.txt".
                        request.url = StringUtil.concat(new StringBuilder(), AlgoConfig.downloadUrl, fileName, ".txt");
                        request.addHeader("Referer", "www.vendor.example");
                        HttpClient.getInstance();
                        final DownloadCallback callback = new DownloadCallback(downloader, fileName, fenceName, request);
                        ThreadUtil.execute(new TaskRunnable(callback, request, 13));
                    }
                    // The correction algorithm runs only in download modes 1 and 2; mode 0
                    // downloads but leaves fenceResult at 2.
                    final int downloadMode = AlgoConfig.downloadMode;
                    if (downloadMode == 2 || downloadMode == 1) {
                        // If no correction arrived within fenceTimeoutMs of the start, the
                        // algorithm is reset and the fence marked expired; it stays off until a
                        // fix falls outside all fences.
                        if (!fusionHelper.corrected && fusionHelper.startTime != 0L
                                && System.currentTimeMillis() - fusionHelper.startTime > AlgoConfig.fenceTimeoutMs) {
                            // the fence algorithm ran past the timeout without a result
                            fusionHelper.reset();
                            fusionHelper.state.expired = true;
                        }
                        else {
                            // Parameters are sent to the algorithm once per session, and startTime
                            // set here is what the timeout check measures from.
                            if (!fusionHelper.algoStarted) {
                                fusionHelper.corrected = false;
                                fusionHelper.startTime = System.currentTimeMillis();
                                final AlgoParams algoParams = fusionHelper.algoParams;
                                final FenceInfo currentFence = (FenceInfo) fusionHelper.state.currentFence;
                                algoParams.id = currentFence.id;
                                algoParams.version = currentFence.version;
                                algoParams.name = currentFence.name;
                                final GnssAlgoManager algoManager = fusionHelper.algoManager;
                                if (algoManager != null && algoManager.listening) {
                                    algoManager.dispatch(2, 0, algoParams);
                                }
                            }
                            fusionHelper.algoStarted = true;
                            final boolean corrected = fusionHelper.corrected;
                            // A corrected session retags every fix except those with sourceType
                            // 768.
                            if (corrected && amapLocation.sourceType != 768) {
                                amapLocation.sourceType = 772;
                            }
                            final FenceInfo fenceInfo = (FenceInfo) fusionHelper.state.currentFence;
                            // While fence data is not ready, network updates are requested once at
                            // a 3000 ms interval and the fix passes with result 3.
                            if (!fenceInfo.ready) {
                                if (!fusionHelper.networkRequested && fusionHelper.host != null) {
                                    final ConfigFetchListener networkListener = fusionHelper.networkListener;
                                    networkListener.intervalMs = 3000;
                                    networkListener.highPriority = true;
                                    com.bumptech.glide.c_2.p.requestUpdates(fusionHelper.networkListener, false, (DeviceConfig) fusionHelper.host.context);
                                    fusionHelper.networkRequested = true;
                                }
                                fenceResult = 3;
                            }
                            else {
                                if (corrected) {
                                    AppConfig2.report(100772, fenceInfo.reportData.getBytes());
                                }
                                // A corrected session drops the GNSS fix with result 1; an
                                // uncorrected one lets it pass with result 3.
                                fenceResult = fusionHelper.corrected ? 1 : 3;
                            }
                        }
                    }
                }
                else {
                    // An expired fence resets the algorithm on each fix inside it, without
                    // clearing the expired flag.
                    fusionHelper.startTime = 0L;
                    fusionHelper.reset();
                }
            }
            else {
                fenceState.expired = false;
                fusionHelper.startTime = 0L;
                fusionHelper.reset();
            }
        }
        // Fixes dropped by the fence algorithm are recorded under their own record id.
        if (fenceResult == 1) {
            JsonParser.trackResult(1, 3, true);
            AppConfig2.record(110101, locationInfo.getBytes());
            return;
        }
        // The registered callback sees the fix before the fallback check below, so it can receive
        // fixes that are later dropped.
        final LocationCallback locationCallback = (LocationCallback) LocationHolder.getInstance().value;
        if (locationCallback != null) {
            locationCallback.onLocation(amapLocation);
        }
        final DeviceRestartGuard rtkFallback = locationRequester.rtkFallback;
        if (rtkFallback.enabled) {
            // Fallback applies only to "gps" fixes while reporting is not suppressed and
            // activityType 1 is reported with confidence of at least 80; any other fix resets the
            // guard.
            if (amapLocation != null && "gps".equals(amapLocation.provider) && !ReportConfig.suppressed && ReportConfig.activityType == 1 && ReportConfig.activityConfidence >= 80) {
                AppConfig2.count(102136);
                // Network updates at a 5000 ms interval start once and run until reset.
                if (!rtkFallback.started) {
                    final ConfigFetchListener task = (LocationSink) rtkFallback.task;
                    task.intervalMs = 5000;
                    task.highPriority = true;
                    com.bumptech.glide.c_2.p.requestUpdates((LocationSink) rtkFallback.task, false, ((GpsLocationRequester) rtkFallback.owner).appContext);
                    rtkFallback.started = true;
                }
                if ((CachedLocation) rtkFallback.lastCached != null) {
                    final long currentTimeMillis = System.currentTimeMillis();
                    final CachedLocation lastCached = (CachedLocation) rtkFallback.lastCached;
                    // The cached network result must be at most 5 s old and carry type "-1" and
                    // scene "7" to be able to veto the fix.
                    if (currentTimeMillis - lastCached.timestamp <= 5000L) {
                        final String typeCode = lastCached.typeCode;
                        final String sceneCode = lastCached.sceneCode;
                        if ("-1".equals(typeCode) && "7".equals(sceneCode)) {
                            if (SensorListProvider.instance.getSensors() != null) {
                                if (TelephonyProvider.instance.getState() != 1) {
                                    final GnssConfig cached = (CachedLocation) rtkFallback.lastCached;
                                    // Written as !(distance < 50), so a distance of 50 m or more,
                                    // or a NaN distance, drops the fix; with no sensors or
                                    // telephony state 1 the guard resets instead.
                                    if (!(FileUtils.distance(cached.latitude, cached.longitude, amapLocation.latitude, amapLocation.longitude) < 50.0)) {
                                        AppConfig2.count(102137);
                                        JsonParser.trackResult(1, 5, true);
                                        return;
                                    }
                                }
                                else {
                                    rtkFallback.reset();
                                }
                            }
                            else {
                                rtkFallback.reset();
                            }
                        }
                    }
                }
            }
            else {
                rtkFallback.reset();
            }
        }
        // Reports 3 if the restrictor or the fence algorithm left a pending state, otherwise 2;
        // early drops report 1 with stages 1, 2, 3 and 5.
        JsonParser.trackResult((restrictResult == 3 || fenceResult == 3) ? 3 : 2, -1, true);
        // Motion tracking, the INS tracker and the base-class dispatch see only fixes that
        // survived every stage.
        locationRequester.motionTracker.refresh();
        locationRequester.insTracker.onLocation(amapLocation);
        locationRequester.dispatchLocation(amapLocation);
        final CopyOnWriteArraySet dispatchListeners = ReportConfig.listeners;
        AppConfig2.count(102208);
        if (ReportConfig.scene == 5) {
            AppConfig2.count(102308);
        }
        AnalyticsHub.getInstance().onLocation(amapLocation);
        AppConfig2.count(106);
        if (locationRequester.gpsCacheEnabled && AmapLocation.isValid(amapLocation)) {
            // Read as A || (!B && !C): with the default equal intervals, a fix above 100 km/h
            // (speed × 3.6, e.g. 30 m/s gives 108) or with accuracy over 20 m is not cached.
            if (locationRequester.gnssLongIntervalMs != locationRequester.cacheTimeoutMs || !(amapLocation.speed * 3.6F > 100.0F) && !(amapLocation.accuracy > 20.0F)) {
                final long elapsedRealtime = SystemClock.elapsedRealtime();
                final GnssConfig networkLocation = com.bumptech.glide.c_2.p.getLastLocation();
                // A network fix counts as fresh if elapsedRealtime minus its elapsedTime / 1000 is
                // under 3000.
                if (networkLocation != null && elapsedRealtime - networkLocation.elapsedTime / 1000L < 3000L) {
                    locationRequester.lastCacheDistance = (int) FileUtils.distance(networkLocation.latitude, networkLocation.longitude, amapLocation.latitude, amapLocation.longitude);
                }
                // Uploads are throttled to one per gnssLongIntervalMs, 300000 ms by default.
                if (elapsedRealtime - locationRequester.lastCacheTimeMs >= locationRequester.gnssLongIntervalMs) {
                    locationRequester.lastCacheTimeMs = elapsedRealtime;
                    locationRequester.cacheTask.highPriority = true;
                    final HashMap hashMap = new HashMap();
                    // Seven '#' fields: latitude, longitude, speed, accuracy, fix age in seconds,
                    // the constant 2, and lastCacheDistance, e.g.
                    // "39.912345#116.412345#3.2#8.0#1#2#12".
                    hashMap.put("gpscache", String.format("%.6f", amapLocation.latitude) + "#" + String.format("%.6f", amapLocation.longitude) + "#" + String.format("%.1f", amapLocation.speed) + "#" + String.format("%.1f", amapLocation.accuracy) + "#" + (System.currentTimeMillis() - amapLocation.timestamp) / 1000L + "#" + 2 + "#" + locationRequester.lastCacheDistance);
                    final NetworkLocator networkLocator = com.bumptech.glide.c_2.p;
                    final ConfigFetchListener cacheTask = locationRequester.cacheTask;
                    final DeviceConfig context = locationRequester.appContext;
                    // The extras go into the shared Cache map before the request, and intervalMs 0
                    // with withExtras makes cacheTask carry them on this one request.
                    Cache.extras.putAll(hashMap);
                    cacheTask.withExtras = true;
                    cacheTask.intervalMs = 0;
                    networkLocator.requestUpdates(cacheTask, false, context);
                }
            }
        }
        // Unless keepAlgoSoftEnabled is set, every delivered fix ends a running INS session and
        // clears its running flag.
        if (!GpsLocationRequester.keepAlgoSoftEnabled && AlgoConfig.insEnabled) {
            final PermissionHolder insTracker = locationRequester.insTracker;
            if (insTracker.running) {
                final GnssAlgoManager algoManager = insTracker.algoManager;
                if (algoManager != null && algoManager.listening) {
                    algoManager.dispatch(3, 1, null);
                }
            }
            insTracker.running = false;
        }
        // Remove-then-post keeps a single pending run of each timer, restarting the countdowns
        // from this fix.
        locationRequester.locationClient.removeCallbacks2(locationRequester.intervalListener);
        locationRequester.locationClient.postDelayed2(locationRequester.intervalListener, locationRequester.locIntervalMs);
        locationRequester.locationClient.removeCallbacks2(locationRequester.fastIntervalListener);
        locationRequester.locationClient.postDelayed2(locationRequester.fastIntervalListener, locationRequester.locFastIntervalMs);
    }
    
    /**
     * Registers GNSS updates and the status callback, starts the algorithm sessions, arms both
     * timers, and starts RTK if the current scene is listed; if any step throws, later steps are
     * skipped and only a warning is logged.
     */
    @Override
    public final void start() {
        try {
            // minTime comes from the base class and replaces the 1000 ms set in the constructor.
            locationListener.setMinTime(minTime);
            ((GnssController) com.bumptech.glide.c_2.i.getGnssManager()).requestLocationUpdates(locationListener, appContext);
            ((GnssController) com.bumptech.glide.c_2.i.getGnssManager()).registerStatusCallback(fenceCallback, (DeviceConfig) locationClient.context);
            if (AlgoConfig.algoParamsEnabled) {
                final AlgoParams algoParams = insTracker.algoParams;
                final GnssAlgoManager algoManager = insTracker.algoManager;
                if (algoManager.listening) {
                    algoManager.dispatch(2, 3, algoParams);
                }
            }
            ViewFinder.info("gpsloc", "req gps update");
            locationClient.removeCallbacks2(intervalListener);
            locationClient.postDelayed2(intervalListener, locIntervalMs);
            locationClient.removeCallbacks2(fastIntervalListener);
            // With keepAlgoSoftEnabled the first fast timer fires after 100 ms instead of
            // locFastIntervalMs.
            locationClient.postDelayed2(fastIntervalListener, GpsLocationRequester.keepAlgoSoftEnabled ? 100L : locFastIntervalMs);
            if (AlgoConfig.gnssAlgoEnabled || AlgoConfig.insEnabled) {
                final GnssAlgoManager gnssState = this.gnssState;
                if (gnssState != null && gnssState.listening) {
                    gnssState.dispatch(0, 0, null);
                }
            }
            final SceneListener stateListener = this.stateListener;
            ReportConfig.listeners.add(stateListener);
            // Clearing the no-move state means a restart never inherits a repeat count from the
            // previous session.
            final NoMoveCounter noMoveCounter = nomoveFilter.noMoveCounter;
            if (noMoveCounter.threshold > 0) {
                noMoveCounter.lastLocation = null;
                noMoveCounter.count = 0;
            }
            // For scene 1 the lookup "#1#" is found in the default "#5#1#2#"; scene 12 gives
            // "#12#" and RTK stays off.
            final String string = "#" + ReportConfig.scene + "#";
            final boolean b = rtkScenes.contains(string);
            if (b && rtkSession != null) {
                rtkSession.start();
            }
            ViewFinder.info("gpsloc", "rtk is in scene:" + ReportConfig.scene + "," + b);
        }
        catch (Exception ex) {
            ViewFinder.warnException("gpsloc", "gps request error:", ex);
        }
    }
    
    /**
     * Undoes start() and the handler's side effects: listener removal, timers, algorithm sessions,
     * both RTK sessions, NMEA registration and the fallback guard. An exception skips the
     * remaining steps.
     */
    @Override
    public final void stop() {
        try {
            final SceneListener stateListener = this.stateListener;
            // The scene listener is removed first, so scene changes during teardown no longer
            // reach this instance.
            ReportConfig.listeners.remove(stateListener);
            locationClient.removeCallbacks2(intervalListener);
            locationClient.removeCallbacks2(fastIntervalListener);
            motionTracker.refresh();
            // Same INS shutdown as after a delivered fix, but done here regardless of
            // keepAlgoSoftEnabled.
            if (AlgoConfig.insEnabled) {
                if (insTracker.running) {
                    final GnssAlgoManager algoManager = insTracker.algoManager;
                    if (algoManager != null && algoManager.listening) {
                        algoManager.dispatch(3, 1, null);
                    }
                }
                insTracker.running = false;
            }
            ((GnssController) com.bumptech.glide.c_2.i.getGnssManager()).unregisterStatusCallback(fenceCallback);
            final GnssAlgoManager gnssState = this.gnssState;
            if (gnssState != null && gnssState.listening) {
                gnssState.dispatch(1, 0, null);
            }
            ((GnssController) com.bumptech.glide.c_2.i.getGnssManager()).removeLocationUpdates(locationListener);
            if (AlgoConfig.algoParamsEnabled) {
                final GnssAlgoManager algoManager = insTracker.algoManager;
                if (algoManager.listening) {
                    algoManager.dispatch(3, 3, null);
                }
            }
            ViewFinder.info("gpsloc", "remove gps update");
            // rtkSession is stopped whether or not start() launched it for the current scene.
            if (rtkSession != null) {
                rtkSession.stop();
                ViewFinder.info("gpsloc", "remove rkt update");
            }
            // The hmsSession provider and its scene listener are torn down only if that session
            // had started; otherwise only the log line runs.
            if (hmsSession != null) {
                if (hmsSession.started) {
                    hmsSession.active = false;
                    final RtkProvider provider = hmsSession.provider;
                    if (provider != null) {
                        provider.stop();
                    }
                    ReportConfig.listeners.remove(hmsSession.sceneListener);
                    hmsSession.started = false;
                }
                ViewFinder.info("gpsloc", "remove hms update");
            }
            // The NMEA listener is removed only if it was added, and the flag cleared either way,
            // so the next poor fix re-registers it.
            final NmeaRegistrar nmeaRegistrar = NmeaRegistrar.getInstance();
            if (nmeaRegistrar.registered) {
                ((GnssController) com.bumptech.glide.c_2.i.getGnssManager()).removeNmeaListener((NmeaListener) nmeaRegistrar.nmeaListener);
            }
            nmeaRegistrar.registered = false;
            // Resetting the guard clears its started and cached state so the next session starts
            // without a fallback veto.
            rtkFallback.reset();
        }
        catch (Exception ex) {
            ViewFinder.warnException("gpsloc", "gps remove error:", ex);
        }
    }
    
    /**
     * Reports the base-class running flag; neither start() nor stop() here sets it.
     */
    @Override
    public final boolean isRunning() {
        return running;
    }
}
