// Moved out of src/main/java/app/background/BackgroundTask.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 17-44
import insets.ImageWatcherHelper;
import insets.InsetsHolder;
import insets.InsetsUtils;

import app.gateway.ApiCallback;
import app.gateway.BaseCache;
import app.gateway.SortComparator;
import app.gateway.StrategyStat;

import app.location.NetLocationEngine;
import netloc.OfflineLocationEngine;
import app.location2.LocationRequest;
import net.Request;
import app.download.Response;
import app.lannevex.ZoomState;
import app.devicestate.BluetoothScanProvider;
import app.devicestate.LocationDimProvider;
import app.devicestate.SensorListProvider;
import app.devicestate.TelephonyProvider;
import app.screens.UploadManager;
import app.store.Recorder;
import recorder.RecordSession;
import app.callback.MessageListener;
import collection.CollectionManager;
import collect.CollectionTask;
import holder.CollectionHolder;

import com.xiaomi.push.service.V_2;
// --- first-commit lines 48-120
import com.galderix.kit.ui.tools.DiaryPagerAdapter;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONObject;

import gnssstatus.GnssStatusDispatcher;
import binding.ChatSettingSearchBinding;
import text.StringUtils;
import config.AppConfig2;
import device.BuildInfo;
import util.FileUtils;
import util.LineEncoder;
import util.TaskExecutor;
import cloudconfig.ConfigManager;
import cloudconfig.ConfigUpdater;
import cloudconfig.ConfigCache;
import model.ModelLoader;
import satellite.GnssSatelliteInfo;
import geo.SatelliteInfo;
import location.GnssConfig;
import state.LocationState;
import guard.GnssManager;
import guard.GpsFixInfo;
import gnss.GnssController;
import env.Environment2;
import bluetooth.BluetoothService;
import telephony.TelephonyService;
import sensors.SensorService;
import log.ViewFinder;
import pushlog.Logger2;
import error.ErrorInfo;
import session.RequestSession;
import tasks.Dispatcher;
import tasks.Call;
import tasks.Task;
import trace.Tracer;
import bridge.ApiBridge;
import bridge.ApiBridgeCallback;
import data.Header;
import throttle.Throttle;
import fence.FenceLoader;
import tracking.EventTracker;
import app.filechooser.FileChooser;
import recording.Record;
import app.quadevik.GnssAlgoManager;
import chart.ChartView;
// --- first-commit lines 140-468
    /**
     * Saves the cache roughly once a minute while `enabled` holds. The rescheduling at the end
     * runs even when nothing was dirty, so the loop keeps going until `enabled` is cleared.
     */
    private final void persistCache() {
        BaseCache baseCache = (BaseCache) this.target;
        if (baseCache.enabled) {
            if (baseCache.dirty) {
                // Pruning and serializing happen under the cache's monitor, so other code that
                // synchronizes on the cache sees a consistent map.
                synchronized (baseCache) {
                    try {
                        // Pruning happens only when a positive entry limit is set. Age-based
                        // expiry runs first, so the count trim below counts only entries that are
                        // still live.
                        if (baseCache.maxEntries() > 0) {
                            baseCache.entries.size();
                            if (baseCache.maxAgeMillis() > 0L) {
                                com.bumptech.glide.c_2.m.getClass();
                                long currentTimeMillis = System.currentTimeMillis();
                                // Removal goes through the iterator, so the map can be modified
                                // while it is being walked.
                                Iterator it = baseCache.entries.entrySet().iterator();
                                while (it.hasNext()) {
                                    Map.Entry entry = (Map.Entry) it.next();
                                    // An entry is expired once it is older than maxAgeMillis,
                                    // measured from the stat's own timestamp.
                                    if (currentTimeMillis - ((StrategyStat) baseCache.entries.get(entry.getKey())).timestamp > baseCache.maxAgeMillis()) {
                                        it.remove();
                                    }
                                }
                            }
                            int size = baseCache.entries.size();
                            if (size > baseCache.maxEntries()) {
                                try {
                                    // The keys are sorted with SortComparator and only the first
                                    // maxEntries are kept. For example, with a limit of 100 and
                                    // 130 entries left after expiry, keys 100 to 129 are removed
                                    // and the log shows 30.
                                    ArrayList arrayList = new ArrayList(baseCache.entries.keySet());
                                    Collections.sort(arrayList, new SortComparator(baseCache, 0));
                                    for (int index = baseCache.maxEntries(); index < arrayList.size(); index++) {
                                        baseCache.entries.remove(arrayList.get(index));
                                    }
                                    ViewFinder.logInfo(baseCache.tag, "del estimator surpass num:" + (size - baseCache.entries.size()));
                                } catch (Exception e) {
                                    ViewFinder.logError(baseCache.tag, e);
                                }
                            }
                        }
                        // Each entry becomes one encoded line of the form
                        // "key,score,count,timestamp".
                        StringBuilder sb = new StringBuilder();
                        for (Map.Entry item : (Set<Map.Entry>) baseCache.entries.entrySet()) {
                            sb.append(LineEncoder.encode(((String) item.getKey()) + "," + ((StrategyStat) item.getValue()).score + "," + ((StrategyStat) item.getValue()).count + "," + ((StrategyStat) item.getValue()).timestamp) + "\n");
                        }
                        String content = sb.toString();
                        // An empty map produces no write, so the previous file content stays on
                        // disk.
                        if (!FileUtils.isEmpty(content)) {
                            FileUtils.writeText(baseCache.cacheFile, content);
                        }
                    } catch (Exception e) {
                        ViewFinder.logError(baseCache.tag, e);
                    }
                }
                ((BaseCache) this.target).dirty = false;
            }
            BaseCache baseCache2 = (BaseCache) this.target;
            AppHost appHost = (AppHost) baseCache2.handler;
            if (appHost != null) {
                appHost.postDelayed((BackgroundTask) baseCache2.saveTask, 60000L);
            }
        }
    }

    /**
     * Builds a status snapshot every 5 seconds while `started` is true. It covers fix type, error
     * code, satellite quality, permission bits and device-state bits. The snapshot is stored on
     * the manager and forwarded when both listeners exist.
     */
    private final void reportLocationStatus() {
        if (((GnssManager) this.target).started) {
            com.bumptech.glide.c_2.m.getClass();
            long currentTimeMillis = System.currentTimeMillis();
            List satellites = ((GnssController) com.bumptech.glide.c_2.i.b()).getSatellites();
            // 0: no data, 1-4: signal quality, 5: satellites used in fix, 6: constellation 5 used in fix
            int satelliteStatus;
            // A null or empty satellite list gives status 0. Otherwise the status starts at 5,
            // which is the result whenever any satellite is used in the fix and none of them is
            // constellation 5.
            if (satellites != null && satellites.size() > 0) {
                Iterator it = satellites.iterator();
                int visibleCount = 0;
                int strongCount = 0;
                boolean anyUsed = false;
                boolean type5Used = false;
                satelliteStatus = 5;
                while (it.hasNext()) {
                    SatelliteInfo satelliteInfo = (GnssSatelliteInfo) it.next();
                    if (satelliteInfo == null) {
                        continue;
                    }
                    float cn0 = satelliteInfo.cn0;
                    // Only cn0 above 0 counts as visible, and above 20 counts as strong. A
                    // non-empty list whose cn0 values are all 0 therefore ends as status 1.
                    if (cn0 > 0.0F) {
                        visibleCount++;
                        if (cn0 > 20.0F) {
                            strongCount++;
                        }
                    }
                    if (!satelliteInfo.usedInFix) {
                        continue;
                    }
                    anyUsed = true;
                    if (satelliteInfo.constellationType == 5) {
                        type5Used = true;
                        // The loop stops at the first used constellation-5 satellite. The visible
                        // and strong counts may then be incomplete, but they are not read when the
                        // status is 6.
                        break;
                    }
                }
                if (type5Used) {
                    satelliteStatus = 6;
                } else if (!anyUsed) {
                    // With no satellite used in the fix, the status grades by counts: none visible
                    // gives 1, fewer than 4 visible gives 2, fewer than 4 strong gives 3, and
                    // otherwise 4.
                    if (visibleCount == 0) {
                        satelliteStatus = 1;
                    } else if (visibleCount < 4) {
                        satelliteStatus = 2;
                    } else if (strongCount < 4) {
                        satelliteStatus = 3;
                    } else {
                        satelliteStatus = 4;
                    }
                }
            } else {
                satelliteStatus = 0;
            }
            GnssManager manager = (GnssManager) this.target;
            int type;
            int gnssError;
            // The last fix type is reported only if that fix is under 5 seconds old. Otherwise the
            // type is -1.
            if (currentTimeMillis - manager.lastFixTime < 5000L) {
                type = manager.lastType;
                if (type == 101 && satelliteStatus == 6) {
                    type = 100;
                }
                if (type == 201 && satelliteStatus == 6) {
                    type = 200;
                }
                // Any fix type from 100 to 399 marks gnssError as 1. That value skips the error
                // classification below.
                if (type >= 100 && type < 400) {
                    gnssError = 1;
                } else {
                    gnssError = 0;
                }
            } else {
                type = -1;
                gnssError = 0;
            }
            ((Environment2) com.bumptech.glide.c_2.i.c()).getClass();
            LocationDimProvider locationProvider = LocationDimProvider.INSTANCE;
            int permission = locationProvider.hasLocationPermission() ? 1 : 0;
            ((Environment2) com.bumptech.glide.c_2.i.c()).getClass();
            int notDim = locationProvider.isLocationDim() ? 0 : 2;
            ((BluetoothService) com.bumptech.glide.c_2.i.a()).getClass();
            BluetoothScanProvider bluetoothProvider = BluetoothScanProvider.INSTANCE;
            int scanFlag = bluetoothProvider.isScanAlwaysAvailable() ? 8 : 0;
            ((Environment2) com.bumptech.glide.c_2.i.c()).getClass();
            int backgroundFlag = locationProvider.hasBackgroundLocationPermission() ? 16 : 0;
            ((Environment2) com.bumptech.glide.c_2.i.c()).getClass();
            boolean activityPermission = locationProvider.hasActivityPermission();
            // This is a bitfield, except that the lowest part combines permission (0/1) and the
            // dim flag (0/2), minus 1, giving -1 to 2. The remaining bits are scan 8, background
            // 16 and activity 32. For example, everything granted and not dimmed gives
            // 1+2-1+8+16+32 = 58, and no permission while dimmed gives -1.
            int auth = permission + notDim - 1 + scanFlag + backgroundFlag + (activityPermission ? 32 : 0);
            ((Environment2) com.bumptech.glide.c_2.i.c()).getClass();
            int gpsEnabled = locationProvider.isGpsEnabled() ? 1 : 0;
            ((SensorService) com.bumptech.glide.c_2.i.f()).getClass();
            int sensorFlag = SensorListProvider.INSTANCE.isAvailable() ? 2 : 0;
            ((BluetoothService) com.bumptech.glide.c_2.i.a()).getClass();
            int bluetoothFlag = bluetoothProvider.isEnabled() ? 4 : 0;
            ((Environment2) com.bumptech.glide.c_2.i.c()).getClass();
            int powerFlag = locationProvider.isPowerSaving() ? 8 : 0;
            ((TelephonyService) com.bumptech.glide.c_2.i.e()).getClass();
            int networkType = TelephonyProvider.INSTANCE.getNetworkType();
            // Network type 2 sets bit 16 and type 1 sets bit 32. Any other type sets neither.
            int networkFlag2 = networkType != 2 ? 0 : 16;
            int networkFlag1 = networkType != 1 ? 0 : 32;
            ((Environment2) com.bumptech.glide.c_2.i.c()).getClass();
            // Device bits are GPS 1, sensors 2, Bluetooth 4, power saving 8, network 16/32, screen
            // on 128 and mock location 256. For example, GPS on, sensors available and screen on
            // gives 1+2+128 = 131.
            int dev = gpsEnabled + sensorFlag + bluetoothFlag + powerFlag + networkFlag2 + networkFlag1 + (locationProvider.isScreenOn() ? 128 : 0) + (LocationState.mockLocation ? 256 : 0);
            // Without a recent good fix, the first matching cause wins in this order: no
            // permission -100, dimmed -101, GPS off -200, mode 2 or 3 -400, parked -303, motion
            // state 1 with confidence above 50 -304, abnormal checker -500. If none matches, the
            // error stays 0.
            if (gnssError != 1) {
                if (permission == 0) {
                    gnssError = -100;
                } else if (notDim == 0) {
                    gnssError = -101;
                } else if (gpsEnabled == 0) {
                    gnssError = -200;
                } else {
                    ((GnssManager) this.target).getClass();
                    if (JsonParser.getMode() != 2 && JsonParser.getMode() != 3) {
                        if (LocationState.motionState == 0 || LocationState.motionState == 1 && LocationState.confidence > 50) {
                            CopyOnWriteArraySet listeners = LocationState.listeners;
                        }
                        GnssConfig lastLocation;
                        // The parked code needs three things: motion state 0, or state 1 with
                        // confidence above 50; a last location carrying "parkInfo"; and that
                        // location being at most 3 seconds old.
                        if ((LocationState.motionState == 0 || LocationState.motionState == 1 && LocationState.confidence > 50) && (lastLocation = LocationState.lastLocation) != null
                                && lastLocation.hasKey("parkInfo") && currentTimeMillis - LocationState.lastLocation.time <= 3000L) {
                            gnssError = -303;
                        } else {
                            CopyOnWriteArraySet listeners = LocationState.listeners;
                            if (LocationState.motionState == 1 && LocationState.confidence > 50) {
                                gnssError = -304;
                            } else if (((GnssManager) this.target).checker.isAbnormal()) {
                                gnssError = -500;
                            }
                        }
                    } else {
                        gnssError = -400;
                    }
                }
            }
            GnssManager manager2 = (GnssManager) this.target;
            GpsFixInfo fixInfo = new GpsFixInfo();
            fixInfo.type = type;
            fixInfo.gnssError = gnssError;
            fixInfo.satellite = satelliteStatus;
            fixInfo.auth = auth;
            fixInfo.dev = dev;
            manager2.status = fixInfo;
            // Both the manager's listener and the static dispatcher listener must be set. JSON put
            // failures are ignored, so the listener may receive a partially filled object.
            if (manager2.listener != null && GnssStatusDispatcher.listener != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("time", currentTimeMillis);
                    object.put("type", type);
                    object.put("gnssError", gnssError);
                    object.put("satellite", satelliteStatus);
                    object.put("auth", auth);
                    object.put("dev", dev);
                } catch (Exception e) {
                }
                GnssStatusDispatcher.listener.onStatusChanged("location_guarder", fixInfo.type, fixInfo.gnssError, object);
            }
            AppConfig2.recordEvent(102408);
            GnssManager manager3 = (GnssManager) this.target;
            // The next check is posted only from inside the `started` branch, so clearing
            // `started` ends the 5-second loop.
            manager3.handler.postDelayed(manager3.guardTask, 5000L);
        }
    }

    /**
     * Asks the model service for the current model data. The version comes from the stored eTag,
     * which is empty when none was saved. The response goes to DispatchAdapter kind 9.
     */
    private final void requestModelData() {
        try {
            Request request = new Request();
            request.addHeader("Content-Type", "application/octet-stream");
            request.prepare();
            ((ModelLoader) this.target).getClass();
            request.url = "https://aloc-modeldata.amap.com/model/get";
            JSONObject common = new JSONObject();
            common.put("adiu", BuildInfo.getAdiu());
            common.put("oaid", BuildInfo.getOaid());
            common.put("diu", "");
            common.put("utdid", BuildInfo.getUtdid());
            common.put("brand", BuildInfo.getBrand());
            common.put("model", BuildInfo.getModel());
            common.put("brand", BuildInfo.getManufacturer());
            common.put("osVer", BuildInfo.getOsVersion());
            common.put("productVer", BuildInfo.getProductVersion());
            common.put("productName", BuildInfo.getProductName());
            common.put("adcode", BuildInfo.getAdcode());
            JSONObject modelInfo = new JSONObject();
            ((ModelLoader) this.target).getClass();
            modelInfo.put("name", "gnss_cn0_model");
            modelInfo.put("version", "1.0.00");
            JSONArray algorithmList = new JSONArray();
            algorithmList.put(modelInfo);
            JSONObject versionInfo = new JSONObject();
            ((ModelLoader) this.target).getClass();
            versionInfo.put("algName", "gnss_cn0_model");
            ((ModelLoader) this.target).getClass();
            versionInfo.put("version", AppConfig2.getString("model_eTag_gnss_cn0_model", ""));
            JSONArray versionList = new JSONArray();
            versionList.put(versionInfo);
            JSONObject area = new JSONObject();
            ((ModelLoader) this.target).getClass();
            area.put("id", 0);
            area.put("modelVersionList", versionList);
            JSONArray areaList = new JSONArray();
            areaList.put(area);
            JSONObject body = new JSONObject();
            body.put("license", "LICENSE_PLACEHOLDER");
            body.put("common", common);
            body.put("algorithmList", algorithmList);
            ((ModelLoader) this.target).getClass();
            body.put("areaLevel", 3);
            body.put("areaList", areaList);
            // getBytes() with no argument uses the platform default charset. On Android that
            // charset is UTF-8.
            request.body = body.toString().getBytes();
            com.bumptech.glide.c_2.t().post(request, new DispatchAdapter(this, 9));
        } catch (Throwable throwable) {
            ((ModelLoader) this.target).loading = false;
            ViewFinder.logError("ModelLoader", throwable);
        }
    }

// --- first-commit lines 472-955
            case 0: {
                ViewPager viewPager = (ViewPager) this.target;
                viewPager.setScrollState(0);
                viewPager.r();
                return;
            }
            case 1: {
                // This branch runs with another BackgroundTask as its target, the kind 2 task, so
                // the ConfigUpdater is one level deeper.
                ConfigUpdater configUpdater = (ConfigUpdater) ((BackgroundTask) this.target).target;
                configUpdater.getClass();
                ViewFinder.logInfo("loccldreqer", "start net request, mapkey:".concat(BuildInfo.getMapKey()));
                GnssConfig lastLocation = LocationState.lastLocation;
                double latitude;
                double longitude;
                // Without a last known location, the request sends 0.0 for both latitude and
                // longitude.
                if (lastLocation != null) {
                    latitude = lastLocation.latitude;
                    longitude = lastLocation.longitude;
                } else {
                    latitude = 0.0;
                    longitude = 0.0;
                }
                String commonParameter = "";
                HashMap params = StringUtils.mapOf("imei", "");
                params.put("deviceMac", String.valueOf(0L));
                params.put("lon", String.valueOf(longitude));
                params.put("lat", String.valueOf(latitude));
                params.put("city_code", BuildInfo.getAdcode());
                ((TelephonyService) com.bumptech.glide.c_2.i.e()).getClass();
                TelephonyProvider telephonyProvider = TelephonyProvider.INSTANCE;
                params.put("client_network_class", String.valueOf(telephonyProvider.getNetworkClass()));
                String moduleQuery = "&update_mode=2&&module={\"" + ConfigUpdater.getModuleName() + "\":{\"version\":\"123456\",\"csversion\":\"1004\"}}";
                StringBuilder urlBuilder = new StringBuilder("https://aloc-control-plus.amap.com/aloc/updatable?dversion=12&sver=150&biz=20");
                urlBuilder.append(moduleQuery);
                try {
                    StringBuilder query = new StringBuilder();
                    query.append("model=");
                    query.append(BuildInfo.getModel());
                    query.append("&brand=");
                    query.append(BuildInfo.getBrand());
                    query.append("&osinfo=");
                    query.append("android".concat(BuildInfo.getOsRelease()));
                    query.append("&osVer=");
                    query.append(BuildInfo.getOsVersion());
                    query.append("&appName=");
                    query.append(BuildInfo.getAppName());
                    query.append("&packageName=");
                    query.append(BuildInfo.getPackageName());
                    query.append("&diu=");
                    query.append("");
                    query.append("&imsi=");
                    query.append("");
                    query.append("&productVerion=");
                    query.append(BuildInfo.getProductVersion());
                    query.append("&colVer=");
                    query.append(BuildInfo.collectorVersion);
                    query.append("&utdid=");
                    query.append(BuildInfo.getUtdid());
                    query.append("&adiu=");
                    query.append(BuildInfo.getAdiu());
                    query.append("&sn=");
                    query.append("");
                    query.append("&oaid=");
                    query.append(BuildInfo.getOaid());
                    query.append("&networkOperator=");
                    ((TelephonyService) com.bumptech.glide.c_2.i.e()).getClass();
                    query.append(telephonyProvider.getNetworkOperator());
                    query.append("&src=");
                    query.append(BuildInfo.getProductName());
                    query.append("&license=");
                    query.append(BuildInfo.getLicense());
                    query.append("&productId=");
                    query.append(BuildInfo.productId);
                    query.append("&mapkey=");
                    query.append(BuildInfo.getMapKey());
                    for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                        query.append("&");
                        query.append((String) entry.getKey());
                        query.append("=");
                        query.append((String) entry.getValue());
                    }
                    // The query string is transformed by the `g` call on `c_2.j`, then
                    // Base64-encoded, then URL-encoded, so the whole string fits into one
                    // parameter.
                    String encoded = URLEncoder.encode(JsonParser.toBase64(com.bumptech.glide.c_2.j.g(query.toString()
                            .getBytes("UTF-8"), 1)), "UTF-8");
                    // productId 8 adds an extra `sourcefrom` parameter after the encoded value.
                    commonParameter = BuildInfo.productId == 8 ? encoded + "&sourcefrom=loadrunner_test" : encoded;
                } catch (Exception e) {
                    // the request is still sent, with an empty common parameter
                }
                String requestUrl = urlBuilder.append("&commonparmeter=" + commonParameter).toString();
                int code;
                // The result code is the HTTP code, 200 on success, or a local code: -1 no
                // response, -2 no body, -3 gunzip failed, -4 response not parsed, -100 any
                // throwable. It is only logged.
                try {
                    Request request = new Request();
                    request.prepare();
                    request.headers.put("et", "111");
                    request.headers.put("Accept-Encoding", "gzip");
                    request.url = requestUrl;
                    request.body = new byte[2];
                    Response response = com.bumptech.glide.c_2.t().post(request);
                    if (response == null) {
                        code = -1;
                    } else {
                        code = response.code;
                        if (code == 200) {
                            byte[] body = response.body;
                            if (body == null) {
                                code = -2;
                            } else {
                                byte[] unzipped;
                                try {
                                    unzipped = FileUtils.gunzip(body);
                                } catch (Exception e) {
                                    ViewFinder.logErrorMessage("loccldreqer", "gzip error", e);
                                    unzipped = null;
                                }
                                if (unzipped == null) {
                                    code = -3;
                                } else {
                                    Charset charset = StandardCharsets.UTF_8;
                                    JSONObject config = ConfigUpdater.parseResponse(new String(unzipped, charset).intern());
                                    if (config != null) {
                                        ConfigCache configCache = ConfigManager.cache;
                                        ReentrantReadWriteLock reentrantReadWriteLock = configCache.lock;
                                        // The config field and its persisted copy are swapped
                                        // under the write lock. Readers holding the read lock see
                                        // either the old pair or the new one.
                                        reentrantReadWriteLock.writeLock().lock();
                                        try {
                                            configCache.config = config;
                                            String prefKey = configCache.prefKey;
                                            AppConfig2.putString(prefKey, config.toString());
                                        } finally {
                                            reentrantReadWriteLock.writeLock().unlock();
                                        }
                                        // Listeners are notified after the lock is released, so a
                                        // listener that reads the cache does not block on this
                                        // thread.
                                        configCache.notifyUpdate(1, config);
                                        configCache.loaded = true;
                                        // The interval is adjusted only when periodic updates are
                                        // on (interval above 0). The server value "p", defaulting
                                        // to 10800000 ms (3 h), is floored at 300000 ms (5 min).
                                        // For example, p = 60000 becomes 300000.
                                        if (configUpdater.interval > 0L) {
                                            configUpdater.interval = Math.max(300000L, configCache.getLong(10800000L, "p"));
                                        }
                                        code = 200;
                                    } else {
                                        code = -4;
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    ViewFinder.logError("loccldreqer", throwable);
                    code = -100;
                }
                ViewFinder.logImportant("loccldreqer", "cloud update:" + code);
                return;
            }
            case 2: {
                // The network request runs on the executor. Only the rescheduling happens on the
                // handler thread.
                TaskExecutor.execute(new BackgroundTask(this, 1));
                ConfigUpdater configUpdater = (ConfigUpdater) this.target;
                long interval = configUpdater.interval;
                if (configUpdater.running && interval > 0L) {
                    // The pending callback is removed before posting, so at most one update stays
                    // queued.
                    configUpdater.handler.removeCallbacks(configUpdater.updateTask);
                    configUpdater.handler.postDelayed(configUpdater.updateTask, interval);
                }
                return;
            }
            case 3: {
                DiaryPagerAdapter diaryPagerAdapter = (DiaryPagerAdapter) this.target;
                diaryPagerAdapter.pending = false;
                diaryPagerAdapter.refresh();
                return;
            }
            case 4: {
                View endIconView = ((TextInputLayout) this.target).c.g;
                endIconView.performClick();
                endIconView.jumpDrawablesToCurrentState();
                return;
            }
            case 5: {
                GnssAlgoManager gnssAlgoManager = (GnssAlgoManager) this.target;
                if (gnssAlgoManager.active) {
                    boolean fastMode = gnssAlgoManager.fastMode;
                    // The tick count grows by 1 per 1-second tick in fast mode and by 5 per
                    // 5-second tick otherwise, so it tracks elapsed seconds in both modes.
                    int tickCount = gnssAlgoManager.tickCount + (fastMode ? 1 : 5);
                    gnssAlgoManager.tickCount = tickCount;
                    int eventId = fastMode ? 100780 : 100790;
                    // The event id adds 1 to 5 by elapsed-time bucket: below 2, 5, 30 or 60, or 60
                    // and above. For example, the first fast tick (count 1) gives 100781, and the
                    // first slow tick (count 5) gives 100793.
                    if (tickCount < 2) {
                        eventId++;
                    } else if (tickCount < 5) {
                        eventId += 2;
                    } else if (tickCount < 30) {
                        eventId += 3;
                    } else if (tickCount < 60) {
                        eventId += 4;
                    } else {
                        eventId += 5;
                    }
                    AppConfig2.recordEvent(eventId);
                    AppHost appHost = gnssAlgoManager.handler;
                    if (appHost != null) {
                        appHost.postDelayed(gnssAlgoManager.tickTask, !gnssAlgoManager.fastMode ? 5000L : 1000L);
                    }
                }
                return;
            }
            case 6:
                // Worker loop. It takes tasks until awaitTask returns null, then returns and frees
                // the thread. Taking a task is synchronized on the dispatcher.
                while (true) {
                    Dispatcher dispatcher = (Dispatcher) this.target;
                    Task task;
                    synchronized (dispatcher) {
                        task = dispatcher.awaitTask();
                    }
                    if (task == null) {
                        return;
                    }
                    Call queue = task.queue;
                    Tracer.check(queue);
                    Dispatcher runner = (Dispatcher) this.target;
                    boolean loggable = Dispatcher.logger.isLoggable(Level.FINE);
                    long startNanos;
                    if (loggable) {
                        DispatchAdapter backend = queue.dispatcher.backend;
                        startNanos = System.nanoTime();
                        AppConfig2.logTask(task, queue, "starting");
                    } else {
                        // startNanos is read only when logging is enabled, so -1 is never used in
                        // a duration.
                        startNanos = -1L;
                    }
                    try {
                        Dispatcher.runTask(runner, task);
                    } catch (Throwable e) {
                        try {
                            // keep the pool serving the remaining tasks before propagating the failure
                            ((ThreadPoolExecutor) runner.backend.target).execute(this);
                            throw e;
                        } finally {
                            if (loggable) {
                                DispatchAdapter backend = queue.dispatcher.backend;
                                AppConfig2.logTask(task, queue, "failed a run in ".concat(AppConfig2.formatDuration(System.nanoTime() - startNanos)));
                            }
                        }
                    }
                    if (loggable) {
                        DispatchAdapter backend = queue.dispatcher.backend;
                        AppConfig2.logTask(task, queue, "finished run in ".concat(AppConfig2.formatDuration(System.nanoTime() - startNanos)));
                    }
                }
            case 7: {
                ApiBridge apiBridge = ((ApiBridgeCallback) this.target).bridge;
                int instanceCount = ApiBridge.instanceCount;
                apiBridge.onConnected();
                return;
            }
            case 8: {
                ApiBridge apiBridge2 = ((ApiBridgeCallback) this.target).bridge;
                int instanceCount = ApiBridge.instanceCount;
                apiBridge2.onDisconnected();
                return;
            }
            case 9:
                ((EncodeToolFragment) this.target).run();
                return;
            case 10:
                ((EncodeToolFragment) this.target).run();
                return;
            case 11:
                ViewFinder.logInfo("FenceLoader", "run task" + ((FenceLoader) this.target).taskId);
                try {
                    if (((FenceLoader) this.target).firstLocation == null) {
                        ViewFinder.logWarn("FenceLoader", "no first loc");
                    } else {
                        FenceLoader fenceLoader = (FenceLoader) this.target;
                        // When the loader is city-scoped, the file name is prefixed with the
                        // adcode, for example "123fence.blds". The local fence file is loaded only
                        // if it exists and the read content is non-empty.
                        boolean empty = FileUtils.isEmpty(fenceLoader.readContent(fenceLoader.usesCityCode() ? BuildInfo.getAdcode().concat("fence.blds") : "fence.blds"));
                        File file = fenceLoader.fenceFile;
                        if (file != null && file.exists() && !empty) {
                            FenceLoader fenceLoader2 = (FenceLoader) this.target;
                            fenceLoader2.loadFile(fenceLoader2.fenceFile);
                        }
                        FenceLoader fenceLoader3 = (FenceLoader) this.target;
                        // A download starts only if the loader is not city-scoped, or if the
                        // adcode is non-empty and not "0". It also requires that no download is
                        // already running. `downloading` is set before posting to keep repeated
                        // runs from starting a second one.
                        if ((!fenceLoader3.usesCityCode() || !FileUtils.isEmpty(BuildInfo.getAdcode()) && !"0".equals(BuildInfo.getAdcode())) && !fenceLoader3.downloading) {
                            fenceLoader3.downloading = true;
                            String cityCode = fenceLoader3.usesCityCode() ? BuildInfo.getAdcode() : "";
                            synchronized (fenceLoader3) {
                                AppHost appHost2 = fenceLoader3.handler;
                                if (appHost2 != null) {
                                    appHost2.post(new XiaomiPushWorker(fenceLoader3, cityCode, "fence.blds", 3));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ViewFinder.logError("FenceLoader", e);
                }
                return;
            case 12:
                persistCache();
                return;
            case 13:
                try {
                    ((CollectionManager) ((CollectionHolder) this.target).manager).thread.quit();
                } catch (Throwable throwable) {
                    ViewFinder.logError("CollectionManager", throwable);
                }
                return;
            case 14: {
                ActionRouter actionRouter = (ActionRouter) this.target;
                Context context = (Context) actionRouter.context;
                AudioFormat scheduler = AudioFormat.getInstance(context);
                V_2 settings = V_2.d(context);
                SharedPreferences sharedPreferences = context.getSharedPreferences("mipush_extra", 0);
                long currentTimeMillis = System.currentTimeMillis();
                // On the first run the default equals the current time, and that time is stored as
                // the first attempt.
                long firstTry = sharedPreferences.getLong("first_try_ts", currentTimeMillis);
                if (firstTry == currentTimeMillis) {
                    sharedPreferences.edit().putLong("first_try_ts", currentTimeMillis).commit();
                }
                // Nothing is applied until 172800000 ms (48 h) after the first attempt. abs()
                // makes a clock set backwards by that much also pass.
                if (Math.abs(currentTimeMillis - firstTry) >= 172800000L) {
                    actionRouter.applySettings(settings, scheduler, false);
                    if (settings.o(87, true)) {
                        // The periodic job interval is at least 60 seconds and defaults to 86400
                        // seconds (one day).
                        int max = Math.max(60, settings.a(88, 86400));
                        PeriodicJob periodicJob = new PeriodicJob();
                        periodicJob.intervalSeconds = max;
                        periodicJob.context = context;
                        scheduler.schedule(periodicJob, max, 0);
                    }
                    CommonUtils.prepare(context);
                    if (settings.o(68, false)) {
                        try {
                            // Lifecycle callbacks can only be registered on the Application, so a
                            // non-Application context is replaced by its application context.
                            Application application = context instanceof Application ? (Application) context : (Application) context.getApplicationContext();
                            // The session id is the current time in whole seconds.
                            String sessionId = String.valueOf(System.currentTimeMillis() / 1000L);
                            ToolboxScreenB toolboxScreenB = new ToolboxScreenB();
                            toolboxScreenB.context = context;
                            toolboxScreenB.sessionId = sessionId;
                            application.registerActivityLifecycleCallbacks(toolboxScreenB);
                        } catch (Exception e) {
                            Logger2.error(e);
                        }
                    }
                    actionRouter.applySettings(settings, scheduler, true);
                }
                return;
            }
            case 15:
                try {
                    Logger2.info("try to trigger the wifi digest broadcast.");
                    // Devices without this service return null, and the call is skipped. Failures
                    // of the reflective call are only logged as a warning.
                    Object systemService = ((Context) this.target).getSystemService("MiuiWifiService");
                    if (systemService != null) {
                        AlarmCompat.invoke(systemService, "sendCurrentWifiDigestInfo");
                    }
                } catch (Throwable throwable) {
                    StringBuilder sb = new StringBuilder("Failed to trigger DIGEST_INFORMATION_CHANGED broadcast, because: ");
                    sb.append(throwable);
                    Logger2.warn("Wi-Fi", sb.toString());
                }
                return;
            case 16: {
                EventTracker.INSTANCE.mark("nllt");
                ((NetLocationEngine) this.target).reportEvent(100098);
                NetLocationEngine netLocationEngine = (NetLocationEngine) this.target;
                LocationRequest locationRequest = netLocationEngine.locationRequest;
                if (locationRequest != null) {
                    RequestSession session = locationRequest.session;
                    if (session != null) {
                        ErrorInfo errorInfo = session.errorInfo;
                        String requestId = String.valueOf(netLocationEngine.requestId);
                        // If a session exists, its error is recorded as code 6, with the request
                        // id as the message, before the callback is told result 2.
                        errorInfo.code = 6;
                        errorInfo.message = requestId;
                    }
                }
                ((NetLocationEngine) this.target).lock.readLock().lock();
                try {
                    if (((NetLocationEngine) this.target).callback != null) {
                        ((NetLocationEngine) this.target).callback.onResult(2);
                    }
                } finally {
                    ((NetLocationEngine) this.target).lock.readLock().unlock();
                }
                return;
            }
            case 17:
                ((OfflineLocationEngine) this.target).lock.readLock().lock();
                try {
                    if (((OfflineLocationEngine) this.target).callback != null) {
                        ((OfflineLocationEngine) this.target).callback.onResult(3);
                    }
                } finally {
                    ((OfflineLocationEngine) this.target).lock.readLock().unlock();
                }
                return;
            case 18:
                reportLocationStatus();
                return;
            case 19: {
                FileChooser fileChooser = (FileChooser) this.target;
                // Saving and rescheduling both stop once the chooser is closed. While it is open,
                // records are saved every 60 seconds when dirty.
                if (!fileChooser.closed) {
                    if (fileChooser.dirty) {
                        StringBuilder sb = new StringBuilder();
                        Iterator it = ((LinkedList) fileChooser.records).iterator();
                        while (it.hasNext()) {
                            sb.append(LineEncoder.encode(((Record) it.next()).toString()) + "\n");
                        }
                        String content = sb.toString();
                        // Empty content leaves the existing file untouched, but `dirty` is still
                        // cleared.
                        if (!FileUtils.isEmpty(content)) {
                            FileUtils.writeText((File) fileChooser.file, content);
                        }
                        fileChooser.dirty = false;
                    }
                    if (((AppHost) fileChooser.handler) != null) {
                        ((AppHost) fileChooser.handler).postDelayed((BackgroundTask) fileChooser.saveTask, 60000L);
                    }
                }
                return;
            }
            case 20: {
                ChartView chartView = (ChartView) this.target;
                ZoomState zoomState = chartView.viewport;
                // The content rectangle spans the full chart size. Both axis transformers are
                // prepared before the chart is notified of the change.
                zoomState.contentRect.set(0.0f, 0.0f, zoomState.chartWidth - 0.0f, zoomState.chartHeight - 0.0f);
                ChatSettingSearchBinding leftTransformer = chartView.leftTransformer;
                chartView.leftAxis.getClass();
                leftTransformer.prepare();
                ChatSettingSearchBinding rightTransformer = chartView.rightTransformer;
                chartView.rightAxis.getClass();
                rightTransformer.prepare();
                chartView.notifyDataSetChanged();
                return;
            }
            case 21: {
                Throttle throttle = (Throttle) this.target;
                // The counters and the scheduled flag are reset before flush(), so anything
                // flush() triggers starts a fresh window.
                throttle.count = 0;
                throttle.lastTime = 0L;
                throttle.scheduled = false;
                throttle.flush();
                return;
            }
// --- first-commit lines 973-1000
            case 23:
                requestModelData();
                return;
            case 24:
                try {
                    ((UploadManager) ((CollectionTask) this.target).owner).flush();
                } catch (Throwable throwable) {
                    ViewFinder.logError("UploadManager", throwable);
                }
                return;
            case 25:
                ((Recorder) this.target).record();
                return;
            case 26: {
                RecordSession recordSession = (RecordSession) ((CollectionTask) this.target).owner;
                recordSession.getClass();
                ((SensorService) com.bumptech.glide.c_2.i.f()).getClass();
                Header header = SensorListProvider.INSTANCE.getLatestHeader();
                if (header != null) {
                    // -1 marks that no header was available. The update below is made even with a
                    // null header.
                    recordSession.lastRecordId = header.id;
                } else {
                    recordSession.lastRecordId = -1L;
                }
                ApiCallback.getInstance().update(header);
                return;
            }
// --- first-commit lines 1020-1024
                return;
            }
            // Any kind outside 0 to 28 is treated as a state-change notification with state 0.
            default:
                ((MessageListener) this.target).onStateChanged(0);
