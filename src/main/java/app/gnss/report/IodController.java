/*
 * Classifies each reported location into a scene code with a confidence, using a native model that
 * setListener loads; until that model initializes, dispatchLocation and reportLocation return
 * early. reportLocation drives the flow. GPS fixes that pass its threshold check get scene 2 and
 * release the listeners and the location request. Other fixes register GNSS listeners, reuse a
 * stored result inside the fix window or compute a new one, and can then be refined from an
 * extended location seen within 3000 ms. Results go to the native HMM through insertIodResult,
 * onto the location, and into RequestExtras; start and stop both reset this state.
 */
package app.gnss.report;

import android.os.SystemClock;

import app.background.BackgroundTask;
import app.build.BuildInfo;
import app.config.AppConfig2;
import app.device.DeviceConfig;
import app.engine.GnssProcessor;
import app.gnss.GnssController;
import app.listener.LocationRequestListener;
import app.location.ExtendedLocation;
import app.log.ViewFinder;
import app.provider.GpsState;
import app.provider.NetworkState;
import app.request.RequestExtras;
import app.sensor.SensorHub;
import app.status.ReportConfig;
import app.ui.common.AppUtils;
import app.util.FileUtils;
import app.util.RequestCounter;

import com.amap.location.support.bean.location.AmapLocation;
import com.autonavi.jni.location.security.NativeCore;

import java.io.File;

public final class IodController implements LocationSink {
    public LocationRequestListener locationRequest;
    public DeviceConfig callback;
    /**
     * Set only when initIod returns 1; while false, every incoming location is ignored.
     */
    public boolean modelReady = false;

    public boolean suppressed;

    public LegacySatelliteListener primaryListener;
    /**
     * Tracks status listener registration so the add and remove calls happen once each.
     */
    public boolean primaryListenerRegistered;

    public GnssMeasurementHandler secondaryListener;
    public boolean secondaryListenerRegistered;

    /**
     * When true, non-GPS fixes outside the window also register the measurement listener.
     */
    public boolean useFixedWindow;
    /**
     * A stored result is reused while no more than fixIntervalMs + 3000 ms have passed since
     * lastFixTime; for example, 1000 gives a 4000 ms window.
     */
    public int fixIntervalMs;
    public boolean locationRequested;
    public AmapLocation currentLocation;
    public long lastFixTime;
    public long pendingTime;
    /**
     * Holds the last value stored by insertIodResult, with -1 meaning none; the same applies to
     * currentConfidence.
     */
    public int currentScene;
    public int currentConfidence;
    public String sceneKey;
    public ExtendedLocation lastExtendedLocation;
    /**
     * The elapsed-realtime arrival of lastExtendedLocation, tested against a 3000 ms freshness
     * limit.
     */
    public long lastExtendedTime;

    @Override
    public void setListener(DeviceConfig callback) {
        this.callback = callback;
        // For build type 8, the work directory is set before the model path below is built from
        // FileUtils.baseDir.
        if (BuildInfo.type == 8) {
            File file = new File(System.getProperty("user.dir") + File.separator + RequestCounter.getPath());
            FileUtils.setWorkDirectory(file.getAbsolutePath(), ".");
        }
        String replaceModelPath = FileUtils.baseDir + "/gnss/model/GDRF";

        // The copy result decides whether the native model is initialized at all.
        boolean bl = AppUtils.copyAssetsRecursively("model/GDRF", replaceModelPath);

        if (BuildInfo.type == 8) {
            ViewFinder.debug("IodDiscern", "init release model success: " + bl);
        }
        ReportService reportService = new ReportService(
                this.callback,
                0
        );
        // Posts background task 23 to the worker unless the service is already marked started.
        if (!reportService.started) {
            reportService.started = true;
            reportService.worker.post(new BackgroundTask(reportService, 23));
        }

        if (bl) {
            GnssProcessor gnssProcessor = com.bumptech.glide.c_2.j;
            // These defaults are replaced only when the config string has at least four
            // comma-separated values; "1,2,3,4,5" gives {1,2,3,4}. A parse error part way through
            // keeps the entries already replaced, because the exception is swallowed.
            double[] settings = {27.69D, 7.93D, 27.48D, 7.97D};
            try {
                String stringValue = AppConfig2.getString("iod_model_settings", "");
                if (!FileUtils.isEmpty(stringValue)) {
                    String[] parts = stringValue.split(",");
                    if (parts.length >= 4) {
                        for (int i = 0; i < 4; i++) {
                            settings[i] = Double.parseDouble(parts[i]);
                        }
                    }
                }
            } catch (Exception ignored) {
            }

            // Any return other than 1 is logged and leaves modelReady false.
            int n = gnssProcessor.initIod(replaceModelPath, settings);
            if (n == 1) {
                this.modelReady = true;
            } else {
                ViewFinder.warn("IodDiscern", "init : " + n);
            }

            if (BuildInfo.type == 8) {
                ViewFinder.debug("IodDiscern", "init iod success: " + n);
            }
            return;
        }
        // Reached only when the asset copy failed.
        ViewFinder.warn("IodDiscern", "assets is: " + bl);
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    /**
     * Stores an ExtendedLocation and its arrival time for checkRecentPark and for copying
     * parkInfo. When requestCallback is true, it also cancels the pending location request;
     * locations of other types are ignored.
     */
    @Override
    public void dispatchLocation(AmapLocation location, boolean requestCallback) {
        if (!this.modelReady) {
            return;
        }
        if (location == null) {
            return;
        }
        if (location instanceof ExtendedLocation) {
            this.lastExtendedLocation = (ExtendedLocation) location;
            this.lastExtendedTime = SystemClock.elapsedRealtime();
            if (requestCallback) {
                this.stopLocationRequest();
            }
        }
    }

    @Override
    public void reportLocation(AmapLocation location) {
        // Nothing changes unless the model is ready and AmapLocation.k accepts the location.
        if (this.modelReady && AmapLocation.k(location)) {
            this.currentLocation = location;
            int scene = 0;
            int confidence = 0;
            // Runs before classification, so an extended location is stored, and the request is
            // cancelled, before checkRecentPark reads them.
            this.dispatchLocation(location, true);
            long elapsedRealTime = SystemClock.elapsedRealtime();
            // GPS fixes feed their values to the native processor along with the current elapsed
            // time.
            if ("gps".equals(location.a)) {
                GnssProcessor gnssProcessor = com.bumptech.glide.c_2.j;
                long time = location.d;
                long bootTime = SystemClock.elapsedRealtime();
                gnssProcessor.updateGpsLocation(
                        time,
                        bootTime,
                        location.f, location.g, location.h, location.i, location.j, location.k
                );
            }

            // Anything but a precise GPS fix goes through the detection below.
            if (!("gps".equals(location.a)
                    && location.k <= 10.0F
                    && location.i >= 2.8D
                    && (!FileUtils.isFeatureEnabled()
                    || location.c != 770
                    || !this.suppressed))) {

                // The status listener is added once, and only when a callback exists.
                if (!this.primaryListenerRegistered && this.callback != null) {
                    ((GnssController) com.bumptech.glide.c_2.i.getGnss())
                            .addStatusListener(this.primaryListener, this.callback);
                    this.primaryListenerRegistered = true;
                }

                // Inside the window the stored scene is reused. Only scenes 0 or 1 with a recent
                // extended location are refined: parkInfo gives 5/70, type "3" with subtype "2"
                // gives 3/90, and subtype "4" gives 4/90. A refined value is not stored, so it
                // reaches only this location's extras.
                if (elapsedRealTime - this.lastFixTime <= this.fixIntervalMs + 3000) {
                    scene = this.currentScene;
                    confidence = this.currentConfidence;
                    if (scene != 1 && scene != 0 || !this.checkRecentPark(elapsedRealTime)) {
                        // skip
                    } else {
                        // This is non-null here, because checkRecentPark returns true only when
                        // lastExtendedLocation is set.
                        ExtendedLocation ext = this.lastExtendedLocation;
                        String typeCode = ext.typeCode;
                        String subTypeCode = ext.subTypeCode;
                        if (location.h("parkInfo")) {
                            scene = 5;
                            confidence = 70;
                        } else if ("3".equals(typeCode) && "2".equals(subTypeCode)) {
                            scene = 3;
                            confidence = 90;
                        } else if ("3".equals(typeCode) && "4".equals(subTypeCode)) {
                            scene = 4;
                            confidence = 90;
                        }
                    }
                } else {
                    // Outside the window the stored result is cleared before a new one is chosen.
                    this.currentScene = -1;
                    this.currentConfidence = -1;

                    if (!"gps".equals(location.a)) {
                        // Set when the previous result is still inside the window.
                        boolean keptPrevious = false;
                        if (this.useFixedWindow) {
                            if (!this.secondaryListenerRegistered && this.callback != null) {
                                ((GnssController) com.bumptech.glide.c_2.i.getGnss())
                                        .addMeasurementListener(this.secondaryListener, this.callback);
                                this.secondaryListenerRegistered = true;
                            }

                            if (elapsedRealTime - this.lastFixTime <= this.fixIntervalMs + 3000) {
                                scene = this.currentScene;
                                confidence = this.currentConfidence;
                                keptPrevious = true;
                            } else {
                                this.currentScene = -1;
                                this.currentConfidence = -1;
                            }
                        }

                        if (!keptPrevious) {
                            if (ReportConfig.active && ReportConfig.status != 7) {
                            }
                            if (ReportConfig.active && ReportConfig.status != 7) {
                            }
                            // With ReportConfig active, a status other than 7 and a ready
                            // detector, the result is scene 2 with 103; otherwise it is scene 1
                            // with 50. Either result is stored and sent to the native HMM.
                            if (ReportConfig.active
                                    && ReportConfig.status != 7
                                    && SensorHub.getInstance().detector.isReady()) {
                                scene = 2;
                                confidence = 103;
                                this.insertIodResult(elapsedRealTime, scene, confidence, true);
                            } else {
                                scene = 1;
                                confidence = 50;
                                this.insertIodResult(elapsedRealTime, scene, confidence, true);
                            }
                        }

                        // Refine the scene from a recent extended location.
                        if (scene != 2 && this.checkRecentPark(elapsedRealTime)) {
                            // Scene 2 skips this check; when checkRecentPark returns false, it may
                            // instead start a 3000 ms location request.
                            ExtendedLocation ext = this.lastExtendedLocation;
                            String typeCode = ext.typeCode;
                            String subTypeCode = ext.subTypeCode;
                            if (location.h("parkInfo")) {
                                scene = 5;
                                confidence = 70;
                            } else if ("3".equals(typeCode) && "2".equals(subTypeCode)) {
                                scene = 3;
                                confidence = 90;
                            } else if ("3".equals(typeCode) && "4".equals(subTypeCode)) {
                                scene = 4;
                                confidence = 90;
                            }
                        }
                    } else {
                        // A GPS fix that failed the threshold check outside the window stays
                        // undetermined, and -1 later blocks the iod extra.
                        scene = -1;
                        confidence = -1;
                    }
                }
            } else {
                // A GPS fix that passes the check is stored as 2/100, and then the location
                // request and both listeners are released.
                scene = 2;
                confidence = 100;
                this.insertIodResult(elapsedRealTime, scene, confidence, true);
                this.stopLocationRequest();
                if (this.primaryListenerRegistered) {
                    ((GnssController) com.bumptech.glide.c_2.i.getGnss())
                            .removeStatusListener(this.primaryListener);
                    this.primaryListenerRegistered = false;
                }

                if (this.secondaryListenerRegistered) {
                    ((GnssController) com.bumptech.glide.c_2.i.getGnss())
                            .removeMeasurementListener(this.secondaryListener);
                    this.secondaryListenerRegistered = false;
                }
            }

            // A single-source result is reset to undetermined while the scene key is active.
            if (scene == 1
                    && ReportConfig.isSceneActive(this.sceneKey)
                    && SensorHub.getInstance().detector.isReady()) {
                if (ReportConfig.active) {
                }
                if (ReportConfig.active) {
                }
                // Stored as 0/105, which the extras below write as -1.
                scene = 0;
                confidence = 105;
                this.insertIodResult(elapsedRealTime, scene, confidence, true);
            }

            // Scene 0 writes -1 to both extras. For example, 0/105 gives "scence" -1 and
            // "confidence" -1, while t and u still carry the stored 0 and 105.
            location.i("scence", scene == 0 ? -1 : scene);
            location.i("confidence", scene == 0 ? -1 : confidence);
            // The stored values are used here, not the local ones, so a refined scene from 3 to 5
            // appears only in the extras; a local -1 forces -1.
            location.t = scene == -1 ? -1 : this.currentScene;
            location.u = scene == -1 ? -1 : this.currentConfidence;
            ReportConfig.report(this.currentScene, this.currentConfidence, "cmdappiod");
            // A non-extended location that arrives within 3000 ms of the last extended one copies
            // its v value and its parkInfo bytes.
            if (!(location instanceof ExtendedLocation)) {
                ExtendedLocation config = this.lastExtendedLocation;
                if (config != null && elapsedRealTime - this.lastExtendedTime <= 3000L) {
                    location.v = config.v;
                    byte[] parkInfo = (byte[]) config.a("parkInfo");
                    if (parkInfo != null) {
                        location.i("parkInfo", parkInfo);
                    }
                }
            }

            // The value is built from the stored pair, for example "2,100", and is skipped when
            // the local scene is -1.
            if (scene != -1) {
                String value = this.currentScene + "," + this.currentConfidence;
                RequestExtras.values.put("iod", value);
            }
        }
    }

    /**
     * Cancels the location request, removes both listeners, and clears the stored scene,
     * confidence and lastFixTime.
     */
    @Override
    public void start() {
        this.stopLocationRequest();
        if (this.primaryListenerRegistered) {
            ((GnssController) com.bumptech.glide.c_2.i.getGnss())
                    .removeStatusListener(this.primaryListener);
            this.primaryListenerRegistered = false;
        }

        if (this.secondaryListenerRegistered) {
            ((GnssController) com.bumptech.glide.c_2.i.getGnss())
                    .removeMeasurementListener(this.secondaryListener);
            this.secondaryListenerRegistered = false;
        }
        this.currentScene = -1;
        this.currentConfidence = -1;
        this.lastFixTime = 0L;
    }

    @Override
    public void stop() {
        // Stopping performs the same reset as starting.
        this.start();
    }

    @Override
    public void onLocation(AmapLocation location) {
    }

    /**
     * Updates the stored pair. When shouldPersist is true, it also passes the pair to the native
     * HMM under GnssProcessor.LOCK, and a failure is only logged; every caller here passes true.
     */
    public void insertIodResult(long time, int scene, int confidence, boolean shouldPersist) {
        this.currentScene = scene;
        this.currentConfidence = confidence;
        if (shouldPersist) {
            synchronized (GnssProcessor.LOCK) {
                try {
                    NativeCore.inset_iod_2_hmm(time, scene, confidence);
                } catch (Throwable e) {
                    ViewFinder.error("a", e);
                }
            }
        }
    }

    /**
     * The flag makes repeated calls harmless: updates are removed only while a request is active.
     */
    public void stopLocationRequest() {
        if (this.locationRequested) {
            com.bumptech.glide.c_2.p.removeUpdates(this.locationRequest);
            this.locationRequested = false;
        }
    }

    /**
     * Returns true when an extended location arrived within 3000 ms; for example, now 10000 with
     * lastExtendedTime 7500 gives 2500, which is true. Otherwise it reports 100832 if GPS is off,
     * or 100830 if the network is off or location is not allowed. Failing those, it starts one
     * repeating 3000 ms request if none is active and a callback exists.
     */
    public boolean checkRecentPark(long now) {
        if (now - this.lastExtendedTime <= 3000L && this.lastExtendedLocation != null) {
            return true;
        } else {
            if (!GpsState.current.isEnabled()) {
                AppConfig2.reportError(100832);
            } else if (!NetworkState.current.isEnabled()) {
                AppConfig2.reportError(100830);
            } else if (ReportConfig.locationAllowed) {
                if (!this.locationRequested && this.callback != null) {
                    this.locationRequest.intervalMs = 3000;
                    this.locationRequest.singleUpdate = false;
                    com.bumptech.glide.c_2.p.requestUpdates(this.locationRequest, false, this.callback);
                    this.locationRequested = true;
                }
            } else {
                AppConfig2.reportError(100830);
            }

            return false;
        }
    }
}
