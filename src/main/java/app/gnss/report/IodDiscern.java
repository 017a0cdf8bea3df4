/*
 * Works out a location "scene" and a confidence for each incoming fix, and publishes both on the
 * location, to ReportConfig and to SharedCache. The scene comes from a good GPS fix first, then
 * the native model fed with live GNSS measurements, then cached raw measurements through the
 * optional secondary holder, and finally the mode fields of the last network location. Only when
 * init copies the model assets and loadModel returns 1 does started become true; until then every
 * callback returns at once. setScene is the single place that stores currentScene and
 * currentConfidence, and it can also push them to native code under GnssProcessor.lock. Each scene
 * decision also adds or removes the NMEA sensor request held in parkInfoSession.
 */
package app.gnss.report;

import android.os.SystemClock;

import app.background.BackgroundTask;
import app.build.BuildInfo;
import app.cache.SharedCache;
import app.config.AppConfig2;
import app.device.DeviceConfig;
import app.devicestate.DimLocationProvider;
import app.devicestate.Environment2;
import app.devicestate.LocationDimProvider;
import app.file.FileUtils;
import app.file.RequestCounter;
import app.gnss.EphemerisManager;
import app.gnss.GnssCache;
import app.gnss.GnssConfig;
import app.gnss.GnssController;
import app.gnss.GnssManager;
import app.gnss.GnssProcessor;
import app.location.ExtendedLocation;
import app.report.ReportConfig;
import app.sensor.SensorRequest;
import app.sensor.SensorRequestImpl;
import app.ui.common.AppUtils;
import app.view.ViewFinder;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.bean.location.AmapLocation;
import com.autonavi.jni.location.security.NativeCore;
import com.xiaomi.push.service.I0_2;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public final class IodDiscern implements LocationCallback {
    /**
     * Handed to EphemerisManager.register in init and to unregister in release, so the same object
     * must stay in place between the two calls.
     */
    public EphemerisLoader sensorListener;
    /**
     * Primary holder, built in init only after the model loads. release and onLocationChanged use
     * it without a null check and rely on the started guard.
     */
    public ListenerHolder gpsState;
    /**
     * Secondary holder, created only when useSecondary is true at init time. Every use checks it
     * for null.
     */
    public ListenerHolder networkState;
    /**
     * Its registered flag mirrors whether its request is currently added. Each add or remove
     * through c_2.p flips this flag with it, so a request is never removed twice.
     */
    public NmeaRegistrar parkInfoSession;
    public DeviceConfig host;
    /**
     * The last scene passed to setScene. It is read back whenever a discernment run is throttled
     * or skipped.
     */
    public int currentScene;
    public int currentConfidence;
    public boolean started;
    /**
     * Read only inside init, so it must be set before init to get a secondary holder.
     */
    public boolean useSecondary;
    /**
     * When true, a weak scene 2 can be lowered to 1 during onLocationChanged (confidence below 80,
     * report state 7 or 4).
     */
    public boolean navigating;
    /**
     * Only has an effect in test builds, where isGoodGpsFix uses it to reject fixes whose c is
     * 770.
     */
    public boolean ignoreMock;
    /**
     * Spacing between discernment runs, with 200 ms of slack. For example, with 1000 a run happens
     * once more than 800 ms have passed. It also sets how old a GPS fix may be and still count.
     */
    public int intervalMs;
    /**
     * Checked with ReportConfig.isTarget to decide whether scene 1 is forced down to 0 with
     * confidence 105.
     */
    public String provider;

    @Override
    public final void init(DeviceConfig host) {
        // Stored first because the ephemeris registration and later NMEA request additions both
        // take this host.
        this.host = host;
        com.bumptech.glide.c_2.h.init(host, null);

        // Mode 8 moves the file root under the working directory before the model directory path
        // is built from FileUtils.rootDir.
        if (BuildInfo.mode == 8) {
            File file = new File(System.getProperty("user.dir") + File.separator + RequestCounter.getDirName());
            FileUtils.setRoot(file.getAbsolutePath(), ".");
        }
        String dir = I0_2.s(new StringBuilder(), FileUtils.rootDir, "/gnss/model/GDRF");
        // The model is loaded only when this copy succeeds; otherwise init just logs a warning and
        // started stays false.
        boolean copied = AppUtils.copyAssetsRecursively("model/GDRF", dir);
        if (BuildInfo.mode == 8) {
            ViewFinder.debug("IodDiscern2", "init release model success: " + copied);
        }
        TimeoutTask timeoutTask = new TimeoutTask(host, 1);
        // The flag is checked and set before posting, so this task's BackgroundTask is posted at
        // most once.
        if (!timeoutTask.started) {
            timeoutTask.started = true;
            timeoutTask.handler.post(new BackgroundTask(timeoutTask, 23));
        }

        if (copied) {
            GnssProcessor gnssManager2 = com.bumptech.glide.c_2.j;
            // Default model settings. They are replaced only when the config string has at least
            // four comma-separated numbers; any extra parts are ignored.
            double[] modelSettings = {26.87, 8.56, 28.41, 7.75};
            try {
                String settings = AppConfig2.getString("iod_model_settings", "");
                if (!FileUtils.isEmpty(settings)) {
                    String[] parts = settings.split(",");
                    if (parts.length >= 4) {
                        modelSettings[0] = Double.parseDouble(parts[0]);
                        modelSettings[1] = Double.parseDouble(parts[1]);
                        modelSettings[2] = Double.parseDouble(parts[2]);
                        modelSettings[3] = Double.parseDouble(parts[3]);
                    }
                }
            } catch (Exception ignored) {
            }

            int initResult = gnssManager2.loadModel(dir, modelSettings);

            // Only a result of exactly 1 counts as success. Any other value is logged, and the
            // instance stays inert.
            if (initResult == 1) {
                this.gpsState = new ListenerHolder(this, 1);
                NmeaRegistrar nmeaRegistrar = new NmeaRegistrar();
                nmeaRegistrar.context = this;
                // The NMEA request is prepared here but not added; onLocationChanged adds it later
                // when the scene is 1 or 0.
                SensorRequest request = new SensorRequestImpl(32, 1);
                nmeaRegistrar.nmeaListener = request;
                request.delayMillis = 3000;
                request.enabled = false;
                this.parkInfoSession = nmeaRegistrar;
                if (this.useSecondary) {
                    this.networkState = new ListenerHolder(this, 0);
                }

                EphemerisManager h0 = EphemerisManager.getInstance();
                h0.register(this.sensorListener, this.host);
                // Set last, so callbacks do nothing until the holders exist and the ephemeris
                // listener is registered.
                this.started = true;
            } else {
                ViewFinder.warn("IodDiscern2", "init : " + initResult);
            }
            if (BuildInfo.mode == 8) {
                ViewFinder.debug("IodDiscern2", "init iod success: " + initResult);
            }
        } else ViewFinder.warn("IodDiscern2", "assets is: " + copied);
    }

    @Override
    public final void setNavigating(boolean res) {
        this.navigating = res;
    }

    @Override
    public final void start() {
    }

    @Override
    public final void onLocationUpdate(AmapLocation location, boolean flag) {
    }

    @Override
    public final void release() {
        // A second release, or a release before a successful init, returns here. That also keeps
        // the unchecked gpsState dereference below from running on null.
        if (!this.started)
            return;
        EphemerisManager h0 = EphemerisManager.getInstance();
        h0.unregister(this.sensorListener);
        // Each source is shut down only if it is currently on, so its flag and its real state stay
        // matched.
        if (this.parkInfoSession.registered) {
            com.bumptech.glide.c_2.p.removeRequest((SensorRequestImpl) this.parkInfoSession.nmeaListener);
            this.parkInfoSession.registered = false;
        }
        if (this.gpsState.active) {
            this.gpsState.active = false;
            this.gpsState.stop();
        }
        if (this.networkState != null && this.networkState.active) {
            this.networkState.active = false;
            this.networkState.stop();
        }
        this.started = false;
    }

    @Override
    public final void onGpsLocation(AmapLocation location) {
        // Only started instances accept fixes, and only fixes that pass AmapLocation.k and come
        // from the gps provider.
        if (!this.started || !AmapLocation.k(location) || !"gps".equals(location.a))
            return;

        this.gpsState.lastGpsLocation = location;
        com.bumptech.glide.c_2.m.getClass();
        // This elapsedRealtime stamp is what onLocationChanged compares against intervalMs to
        // decide whether the stored fix is still fresh enough.
        this.gpsState.lastGpsTime = SystemClock.elapsedRealtime();

        if (this.networkState != null) {
            com.bumptech.glide.c_2.m.getClass();
            this.networkState.lastGpsTime = SystemClock.elapsedRealtime();
            this.networkState.lastGpsLocation = location;
        }

        GnssProcessor gnssManager2 = com.bumptech.glide.c_2.j;
        long fixTime = location.d;
        com.bumptech.glide.c_2.m.getClass();
        // Gives the processor the fix time, the current elapsed time and the location fields f
        // through k, in that order.
        gnssManager2.insertGpsLocation(fixTime, SystemClock.elapsedRealtime(), location.f, location.g, location.h, location.i, location.j, location.k);
    }

    @Override
    public final void onLocationChanged(AmapLocation location) {
        // Both start at 0, so the paths that only read stored state overwrite them, and only the
        // early -1 path leaves distinct values.
        int locationScene = 0;
        int confidence = 0;
        if (!this.started || !AmapLocation.k(location))
            return;

        com.bumptech.glide.c_2.m.getClass();
        final long now = SystemClock.elapsedRealtime();
        String locationProvider = location.a;

        // A break out of this label skips the stored-state fallback and the scene override below,
        // and goes straight to the shared publishing code at the end.
        sceneResolved:
        if (isGoodGpsFix(location)) {
            confidence = 100;
            setScene(now, 2, 100, true);
            if (this.parkInfoSession.registered) {
                com.bumptech.glide.c_2.p.removeRequest((SensorRequestImpl) this.parkInfoSession.nmeaListener);
                this.parkInfoSession.registered = false;
            }
            if (this.gpsState.active) {
                this.gpsState.active = false;
                this.gpsState.stop();
            }
            if (this.networkState != null && this.networkState.active) {
                this.networkState.active = false;
                this.networkState.stop();
            }
            locationScene = 2;
        } else {
            ListenerHolder listenerHolder;
            // Any non-GPS-quality fix makes sure the primary holder is running before the throttle
            // check.
            if (!this.gpsState.active) {
                listenerHolder = this.gpsState;
                listenerHolder.active = true;
                listenerHolder.start();
            }
            listenerHolder = this.gpsState;
            // For example, with intervalMs 1000, a last run 900 ms ago allows a new run, while 700
            // ms ago skips it and falls through to the stored scene.
            long sinceLastRun = now - listenerHolder.lastRunTime;
            IodDiscern owner = listenerHolder.owner;
            int interval = owner.intervalMs;
            // Discernment runs again only once per interval
            if (sinceLastRun > interval - 200) {
                AmapLocation lastGps = listenerHolder.lastGpsLocation;
                // A good GPS fix recorded within the last interval still settles the scene as
                // 2/100, without asking the model.
                if (lastGps != null && now - listenerHolder.lastGpsTime <= interval && owner.isGoodGpsFix(lastGps)) {
                    listenerHolder.owner.setScene(now, 2, 100, true);
                    listenerHolder.lastRunTime = now;
                } else if (((GnssController) com.bumptech.glide.c_2.i.getGnssController()).getMeasurements() != null) {
                    int[] result = new int[]{-1, -1};
                    com.bumptech.glide.c_2.j.discern(((GnssController) com.bumptech.glide.c_2.i.getGnssController()).getMeasurements(), now, result);

                    listenerHolder.owner.setScene(now, result[0], result[1], false);
                    listenerHolder.lastRunTime = now;
                } else if ("gps".equals(locationProvider)) {
                    locationScene = -1;
                    confidence = -1;
                    break sceneResolved;
                } else {
                    // keepCurrent becomes true as soon as a secondary holder exists. It turns
                    // false only when a secondary run is due but cannot happen.
                    boolean keepCurrent = false;
                    if (this.networkState != null) {
                        if (!this.networkState.active) {
                            this.networkState.active = true;
                            this.networkState.start();
                        }
                        keepCurrent = true;

                        if (now - this.networkState.lastRunTime > this.networkState.owner.intervalMs - 200) {
                            GnssCache gnssCache = ((GnssController) com.bumptech.glide.c_2.i.getGnssController()).gnssCache;
                            Object[] measurements;
                            // Cached measurements older than 5 s are not used
                            if (SystemClock.elapsedRealtime() - gnssCache.updateTime > 5000L) {
                                measurements = null;
                            } else {
                                measurements = gnssCache.measurements;
                            }

                            // A raw run needs both the measurement list and the clock (at least
                            // two entries) plus a GPS fix recorded earlier, which supplies the
                            // three bias values.
                            if (measurements == null || measurements.length < 2 || this.networkState.lastGpsLocation == null) {
                                keepCurrent = false;
                            } else {
                                int[] result = new int[]{-1, -1};
                                GnssProcessor nsrManager2 = com.bumptech.glide.c_2.j;
                                // The cache layout used here is measurements[0] for the
                                // measurement list and measurements[1] for the clock.
                                List list = (List) measurements[0];
                                AmapGnssClock clock = (AmapGnssClock) measurements[1];
                                GnssConfig lastFix = this.networkState.lastGpsLocation;
                                nsrManager2.discernRaw(list, clock, now, lastFix.biasA, lastFix.biasB, lastFix.biasC, result);
                                this.networkState.owner.setScene(now, result[0], result[1], false);
                                this.networkState.lastRunTime = now;
                            }
                        }
                    }

                    // With a secondary holder whose run went ahead or was throttled, the stored
                    // scene is reported unchanged.
                    if (keepCurrent) {
                        locationScene = this.currentScene;
                        confidence = this.currentConfidence;
                    } else {
                        if (ReportConfig.enabled && ReportConfig.state != 7) {
                            CopyOnWriteArraySet listeners = ReportConfig.listeners;
                        }

                        if (ReportConfig.enabled && ReportConfig.state != 7) {
                            CopyOnWriteArraySet listeners = ReportConfig.listeners;
                        }

                        // With no usable source, the scene becomes 2/103 while reporting is on and
                        // the monitor is active, and 1/50 otherwise. Both results are pushed to
                        // native code.
                        if (ReportConfig.enabled && ReportConfig.state != 7 && GnssManager.getInstance().monitor.isActive()) {
                            setScene(now, 2, 103, true);
                            locationScene = 2;
                            confidence = 103;
                        } else {
                            confidence = 50;
                            setScene(now, 1, 50, true);
                            locationScene = 1;
                        }
                    }

                    // Network-location hints change only the locally reported scene and
                    // confidence, not the stored state; location.t and location.u below still
                    // carry the stored values.
                    ExtendedLocation mutableConfig = com.bumptech.glide.c_2.p.getLastNetworkLocation();
                    if (locationScene != 2 && mutableConfig != null) {
                        String modeValue = mutableConfig.mode;
                        String subModeValue = mutableConfig.subMode;

                        // The checks run in priority order: a parkInfo extra gives 5/70, then mode
                        // "3" with sub-mode "2" gives 3/90, then mode "3" with sub-mode "4" gives
                        // 4/90.
                        if (mutableConfig.hasExtra("parkInfo")) {
                            locationScene = 5;
                            confidence = 70;
                        } else if ("3".equals(modeValue) && "2".equals(subModeValue)) {
                            locationScene = 3;
                            confidence = 90;
                        } else if ("3".equals(modeValue) && "4".equals(subModeValue)) {
                            confidence = 90;
                            locationScene = 4;
                        }
                    }
                    break sceneResolved;
                }
            }

            // Reached after a primary run or a good-fix match, or when the throttle skipped the
            // run; in every case the stored scene is what gets reported.
            locationScene = this.currentScene;
            confidence = this.currentConfidence;
            // A primary result or throttle makes the secondary path unnecessary, so it is stopped.
            if (this.networkState != null && this.networkState.active) {
                this.networkState.active = false;
                this.networkState.stop();
            }
            // While navigating in report state 7 or 4, a scene 2 with confidence below 80 and
            // location.i below 1.4 is lowered to 1/104 and pushed.
            if (this.navigating && (ReportConfig.state == 7 || ReportConfig.state == 4) && locationScene == 2 && confidence < 80 && location.i < 1.4) {
                locationScene = 1;
                setScene(now, 1, 104, true);
                confidence = 104;
            }

            ExtendedLocation mutableConfig = com.bumptech.glide.c_2.p.getLastNetworkLocation();

            // Here the network hints override only scenes 1 and 0, using the same priority order
            // as the other override block.
            if ((locationScene == 1 || locationScene == 0) && mutableConfig != null) {
                String modeValue = mutableConfig.mode;
                String subModeValue = mutableConfig.subMode;
                if (mutableConfig.hasExtra("parkInfo")) {
                    locationScene = 5;
                    confidence = 70;
                } else if ("3".equals(modeValue) && "2".equals(subModeValue)) {
                    locationScene = 3;
                    confidence = 90;
                } else if ("3".equals(modeValue) && "4".equals(subModeValue)) {
                    confidence = 90;
                    locationScene = 4;
                }
            }
        }

        // A scene 1 on a targeted provider with an active monitor is forced to 0/105 and pushed.
        if (locationScene == 1 && ReportConfig.isTarget(this.provider) && GnssManager.getInstance().monitor.isActive()) {
            if (ReportConfig.enabled) {
                int state = ReportConfig.state;
            }
            if (ReportConfig.enabled) {
                int state = ReportConfig.state;
            }
            setScene(now, 0, 105, true);
            locationScene = 0;
            confidence = 105;
        }

        // Scene 0 is published as -1 in both extras. For example, 0/105 gives "scence" -1 and
        // "confidence" -1.
        location.i("scence", locationScene == 0 ? -1 : locationScene);
        location.i("confidence", locationScene == 0 ? -1 : confidence);
        // These two fields take the stored scene and confidence, not the local ones, unless the
        // local scene is -1.
        location.t = locationScene == -1 ? -1 : this.currentScene;
        location.u = locationScene == -1 ? -1 : this.currentConfidence;
        ReportConfig.report(this.currentScene, this.currentConfidence, "cmdappiod");

        NmeaRegistrar nmeaRegistrar = this.parkInfoSession;
        // ExtendedLocation fixes drop the NMEA request. Other fixes get park data from the last
        // network location, or may add the request when none exists.
        if (location instanceof ExtendedLocation) {
            if (nmeaRegistrar.registered) {
                com.bumptech.glide.c_2.p.removeRequest((SensorRequestImpl) nmeaRegistrar.nmeaListener);
                nmeaRegistrar.registered = false;
            }
        } else {
            GnssConfig parkInfo = com.bumptech.glide.c_2.p.getLastNetworkLocation();
            if (parkInfo != null) {
                location.v = parkInfo.parkState;
                byte[] parkInfoValue = (byte[]) parkInfo.getExtra("parkInfo");
                if (parkInfoValue != null) location.i("parkInfo", parkInfoValue);
            } else {
                IodDiscern iod = (IodDiscern) nmeaRegistrar.context;
                int discern = iod.currentScene;
                // The request is added only when the stored scene is 1 or 0, it is not yet
                // registered, and both providers plus ReportConfig.nmeaAllowed allow it. A refusal
                // increments a counter instead.
                if ((discern == 1 || discern == 0) && !nmeaRegistrar.registered) {
                    ((GnssController) com.bumptech.glide.c_2.i.getGnssController()).getClass();
                    if (!DimLocationProvider.INSTANCE.isEnabled()) {
                        AppConfig2.count(100832);
                    } else {
                        Environment2 environment1 = (Environment2) com.bumptech.glide.c_2.i.getEnvironment();
                        environment1.getClass();
                        if (!LocationDimProvider.INSTANCE.isAllowed() || !ReportConfig.nmeaAllowed) {
                            AppConfig2.count(100830);
                        } else {
                            com.bumptech.glide.c_2.p.addRequest((SensorRequestImpl) nmeaRegistrar.nmeaListener, false, ((IodDiscern) nmeaRegistrar.context).host);
                            nmeaRegistrar.registered = true;
                        }
                    }
                }
            }

            IodDiscern current = (IodDiscern) nmeaRegistrar.context;
            // A stored scene of 2 always drops the request, even one added a few lines above
            // within this same call.
            if (current.currentScene == 2 && nmeaRegistrar.registered) {
                com.bumptech.glide.c_2.p.removeRequest((SensorRequestImpl) nmeaRegistrar.nmeaListener);
                nmeaRegistrar.registered = false;
            }
        }

        // For example, a stored 2/100 caches "2,100". Unknown (-1) results leave the previous
        // cache entry in place.
        if (locationScene != -1) {
            String iodValue = this.currentScene + "," + this.currentConfidence;
            SharedCache.values.put("iod", iodValue);
        }
    }

    /**
     * A fix is good only if it comes from gps with k at most 10 and i at least 2.8. For example, k
     * 8 and i 3.0 passes, while k 12 fails. In test builds with ignoreMock set, fixes with c equal
     * to 770 are rejected as well.
     */
    public final boolean isGoodGpsFix(final AmapLocation location) {
        return location != null && "gps".equals(location.a) && location.k <= 10.0f && location.i >= 2.8 && (!FileUtils.isTestBuild() || location.c != 770 || !this.ignoreMock);
    }

    /**
     * The stored values change on every call. The flag only decides whether the native call is
     * made, so a native failure is logged but never undoes the stored state or reaches the caller.
     */
    public final void setScene(final long timestamp, final int scene, final int confidence, final boolean flag) {
        this.currentScene = scene;
        this.currentConfidence = confidence;
        if (flag) {
            GnssProcessor gnssManager2 = com.bumptech.glide.c_2.j;
            gnssManager2.getClass();
            synchronized (GnssProcessor.lock) {
                try {
                    NativeCore.inset_iod_2_hmm(timestamp, scene, confidence);
                } catch (Throwable e) {
                    ViewFinder.error("a", e);
                }
            }
        }
    }
}
