/*
 * Runs the location engine's one-time setup on the handler thread alocmain. When the looper is
 * ready, onLooperPrepared stores the application context, fills BuildInfo from LocationParams and
 * assigns shared objects to static fields of c_2 and other holders. It starts the cellage and
 * wifiage strategies and cloud config sync unless they are already running, wires a StatsCollector
 * and a LocProvider into LocationService, then starts sensor, GNSS and sync-timer work. Only after
 * all of that does it set service.inited and call the listener's onConnected. The steps run in
 * order on this thread because later ones read globals that earlier ones set.
 */
package location.core;

import app.ai.AppHost;
import app.ai.IdleTask;
import app.background2.BackgroundTask;
import app.bridge.CallbackAdapter;
import app.cloud.ConfigManager;
import app.cloud.SyncTimer;
import app.collect.StatsCollector;
import app.config.AppConfig2;
import app.core.ActionRouter;
import collection.CollectionManager;
import app.core.DispatchAdapter;
import app.core.MessageDispatcher;
import app.core.TinyDataManager;
import app.ephemeris.EphemerisStore;
import app.gateway.ApiCallback;
import app.gateway.ConfigTask;
import app.gateway.EntryStrategy;
import app.gnss.GnssManager;
import app.info.BuildInfo;
import app.location.MultiModeLocationListener;
import app.log.ViewFinder;
import app.platform.DeviceConfig;
import app.platform.ObjectFactory;
import app.positioning.GnssProcessor;
import app.provider.LocProvider;
import app.provider.ProviderCallback;
import app.registry.SimpleRegistry;
import app.report.ReportConfig;
import app.request.LocationRequest;
import app.sampling.CollectHandler;
import app.sampling.CollectOptions;
import app.sensor.SensorHub;
import app.session.SessionCache;
import app.shared.AppGlobals;
import app.status.GnssStatusDispatcher;
import app.tasks.TaskRunner;
import app.util.Encoder;
import app.util.FileUtils;
import app.worker.WorkerTask;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.bumptech.glide.c_2;
import com.xiaomi.push.service.F0;

import java.net.URLEncoder;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

/**
 * Handler thread "alocmain" that sets up the location engine once its looper is ready.
 */
public final class LocationThread extends HandlerThread {

    public final LocationService service;

    public final Context context;

    public final LocationParams options;

    /**
     * Only stores references; setup starts when start() runs the thread and its looper calls
     * onLooperPrepared.
     */
    public LocationThread(LocationService service, Context context, LocationParams options) {
        super("alocmain");
        this.service = service;
        this.context = context;
        this.options = options;
    }

    /**
     * Called once on this thread before messages are dispatched. Order matters: c_2.h, c_2.q and
     * BuildInfo.storage are assigned before the code that reads them, so moving a step earlier can
     * hit a null.
     */
    @Override
    public final void onLooperPrepared() {
        final long t0 = SystemClock.elapsedRealtime();
        // Handler on this thread's looper; anything posted through service.handler runs here,
        // after this method returns.
        service.handler = new Handler(getLooper());
        Context appContext = this.context;
        LocationParams params = this.options;
        Looper looper = getLooper();
        CopyOnWriteArraySet reportListeners = ReportConfig.listeners;
        // Keeps the application context rather than the one passed in, so the static field does
        // not hold an Activity.
        if (appContext != null) {
            AppGlobals.context = appContext.getApplicationContext();
        }
        c_2.r = appContext;
        c_2.h = new ObjectFactory();
        String filesDir = "";
        // filesDir is assigned before the external-dir call, so if only that call fails (for
        // example on a null external dir) the internal path is kept; if getFilesDir fails,
        // filesDir stays empty.
        try {
            filesDir = appContext.getFilesDir().getAbsolutePath();
            appContext.getExternalFilesDir(null).getAbsolutePath();
        } catch (Exception e) {
            //ignored
        }
        FileUtils.filesDir = filesDir;
        BuildInfo.sdkVersion = "15.20.00.126";
        String packageName = appContext.getPackageName();
        if (packageName != null) {
            BuildInfo.packageName = packageName;
        }
        BuildInfo.engineVersion = "v75";
        // Mode is 6 by default and 12 with fastMode; the GNSS step below enables collection for
        // any mode other than 3.
        BuildInfo.mode = 6;
        if (params.fastMode) {
            BuildInfo.mode = 12;
        }
        BuildInfo.buildType = "STANDARD";
        // Seeds uuid and userId from params; when getAdiu or getTid still come back empty, the
        // reflection fallbacks below call setUuid and setUserId again.
        BuildInfo.setUuid(params.uuid);
        BuildInfo.setUserId(params.userId);
        String oaid = params.oaid;
        // A non-blank oaid that differs from the current one replaces it in memory. It is also
        // saved, encoded, through the store, but only if BuildInfo.storage is non-null. That may
        // not hold on a first init, since storage is assigned further down. Save errors are
        // ignored.
        if (!BuildInfo.isBlank(oaid) && !oaid.equals(BuildInfo.oaid)) {
            if (BuildInfo.storage != null && !FileUtils.isEmpty(oaid)) {
                try {
                    CallbackAdapter.getStore().put("oaid", Encoder.encode(oaid));
                    CallbackAdapter.getStore().commit();
                } catch (Exception e) {
                    //ignored
                }
            }
            BuildInfo.oaid = oaid;
        }
        String license = params.license;
        // A null license or appKey keeps the previous BuildInfo value, while rawAppKey copies the
        // param as is, null included.
        if (license != null) {
            BuildInfo.license = license;
        }
        BuildInfo.rawAppKey = params.appKey;
        String appKey = params.appKey;
        if (appKey != null) {
            BuildInfo.appKey = appKey;
        }
        TaskRunner taskRunner = new TaskRunner(12);
        new ConcurrentHashMap<>();
        c_2.m = taskRunner;
        F0 pushAction = new F0(11);
        CallbackAdapter storage = new CallbackAdapter(11, false);
        storage.delegate = pushAction;
        BuildInfo.storage = storage;
        c_2.j = new GnssProcessor();
        c_2.g = new MessageDispatcher(14);
        c_2.o = new SimpleRegistry();
        c_2.n_4 = new MessageDispatcher(28);
        c_2.i = new SessionCache();
        ViewFinder.configAdapter = new CallbackAdapter(params.locationConfig, 12);
        c_2.q = new DeviceConfig(looper);
        AppConfig2.dispatcher = new DispatchAdapter(11);
        c_2.f = new TinyDataManager(params.dataConfig);
        ApiCallback apiCallback = ApiCallback.getInstance();
        // The attention flag is checked and set under the ApiCallback lock, so concurrent inits
        // cannot both start the two EntryStrategy threads and schedule the ConfigTask; an init
        // that finds attention true skips the block.
        synchronized (apiCallback) {
            if (!apiCallback.attention) {
                // Both strategies share this one AppHost created on c_2.q.
                AppHost appHost = c_2.h.createHost(c_2.q, null);
                apiCallback.key = appHost;
                //小区老化线程
                apiCallback.payload = new EntryStrategy("cellage", appHost, 0);
                //wifi老化线程
                apiCallback.context = new EntryStrategy("wifiage", appHost, 1);
                ((EntryStrategy) apiCallback.payload).start();
                ((EntryStrategy) apiCallback.context).start();
                //同步基础云控接口
                ConfigManager.instance.schedule(new ConfigTask(apiCallback), c_2.q);
                apiCallback.attention = true;
            }
        }
        AppConfig2.track(100228);
        LocationService collectService = this.service;
        Looper collectLooper = getLooper();
        // Builds the stats collector: every interval and limit in its options is -1, its worker
        // task is created, and its handler is a CollectHandler on this looper.
        CallbackAdapter collectAdapter = new CallbackAdapter(10, false);
        StatsCollector collector = new StatsCollector(6);
        CollectOptions collectOptions = new CollectOptions();
        collectOptions.cellInterval = -1;
        collectOptions.wifiInterval = -1;
        collectOptions.gpsInterval = -1;
        collectOptions.sensorInterval = -1;
        collectOptions.uploadInterval = -1;
        collectOptions.batchSize = -1;
        collectOptions.maxCount = -1;
        collector.options = collectOptions;
        // handler stays null until the CollectHandler exists, because that handler's constructor
        // takes the collector itself.
        collector.handler = null;
        collector.task = new WorkerTask(collector, 5);
        DeviceConfig collectConfig = new DeviceConfig(collectLooper);
        Handler collectHandler = new CollectHandler(collector, collectLooper, collectConfig);
        collector.handler = collectHandler;
        // Posted to this same looper, so the IdleTask runs only after onLooperPrepared returns.
        collectHandler.post(new IdleTask(6));
        collectAdapter.delegate = collector;
        // Once published, the next statement reaches collectHandler through
        // service.config.delegate and queues message 1, which is also handled after init returns;
        // ShutdownTask sends message 2 the same way.
        collectService.config = collectAdapter;
        ((CollectHandler) ((StatsCollector) this.service.config.delegate).handler).sendEmptyMessage(1);
        AppConfig2.logBytes(110126, ("basic cloud: " + ConfigManager.instance.toString()).getBytes());
        LocationService locatorService = this.service;
        MultiModeLocationListener listener = locatorService.dispatcher;
        DeviceConfig threadConfig = c_2.h.createDeviceConfig();
        // New provider: state 0, not paused, lastMode -1, not requested and enabled. It gets its
        // own listener, ProviderCallbacks 0 and 1 as its start and stop tasks, a host on
        // threadConfig, and the service's dispatcher as listener.
        LocProvider provider = new LocProvider();
        provider.state = 0;
        provider.paused = false;
        provider.lastMode = -1;
        provider.requested = false;
        provider.ownListener = new MultiModeLocationListener(provider);
        provider.startTask = new ProviderCallback(provider, 0);
        provider.stopTask = new ProviderCallback(provider, 1);
        provider.host = c_2.h.createHost(threadConfig, null);
        provider.enabled = true;
        provider.listener = listener;
        // Reflection fallback: when getAdiu is empty, a static getter is invoked by name; any
        // exception gives null, which is stored as an empty string. The getTid block below does
        // the same for setUserId.
        if (FileUtils.isEmpty(BuildInfo.getAdiu())) {
            Object adiu;
            try {
                adiu = FileUtils.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getAdiu");
            } catch (Exception e) {
                adiu = null;
            }
            BuildInfo.setUuid(adiu == null ? "" : String.valueOf(adiu));
        }
        if (FileUtils.isEmpty(BuildInfo.getTid())) {
            Object tid;
            try {
                tid = FileUtils.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getTaobaoID");
            } catch (Exception e) {
                tid = null;
            }
            BuildInfo.setUserId(tid == null ? "" : String.valueOf(tid));
        }
        // Parameter object for the provider's LocationRequest, filled key by key; values that come
        // from reflection fall back to an empty string when the call fails or returns null.
        JSONObject jsonObject = new JSONObject();

        // Any exception from put or URL encoding ends filling early, and the request is still
        // built with the keys set so far.
        try {
            if (FileUtils.isEmpty(jsonObject.optString("adiu", ""))) {
                jsonObject.put("adiu", BuildInfo.getAdiu());
            }
            if (FileUtils.isEmpty(jsonObject.optString("diu", ""))) {
                jsonObject.put("diu", "");
            }
            if (FileUtils.isEmpty(jsonObject.optString("tid", ""))) {
                jsonObject.put("tid", BuildInfo.getTid());
            }
            if (FileUtils.isEmpty(jsonObject.optString("channel", ""))) {
                Object channel;
                try {
                    channel = FileUtils.invokeStatic("com.autonavi.server.aos.serverkey", "getAosChannel");
                } catch (Exception e) {
                    channel = null;
                }
                // channel falls back to a fixed constant rather than an empty string when no value
                // is found.
                jsonObject.put("channel", channel == null ? "amap7a" : String.valueOf(channel));
            }
            if (FileUtils.isEmpty(jsonObject.optString("dip", ""))) {
                Object dip;
                try {
                    dip = FileUtils.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getDip");
                } catch (Exception e) {
                    dip = null;
                }
                // dip, div, dibv, dic, diu2 and diu3 are URL-encoded as UTF-8, so a value like a b
                // is stored as a+b and a null result as an empty string.
                jsonObject.put("dip", URLEncoder.encode(dip == null ? "" : String.valueOf(dip), "UTF-8"));
            }
            if (FileUtils.isEmpty(jsonObject.optString("div", ""))) {
                Object div;
                try {
                    div = FileUtils.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getDiv");
                } catch (Exception e) {
                    div = null;
                }
                jsonObject.put("div", URLEncoder.encode(div == null ? "" : String.valueOf(div), "UTF-8"));
            }
            if (FileUtils.isEmpty(jsonObject.optString("dibv", ""))) {
                Object dibv;
                try {
                    dibv = FileUtils.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getDibv");
                } catch (Exception e) {
                    dibv = null;
                }
                jsonObject.put("dibv", URLEncoder.encode(dibv == null ? "" : String.valueOf(dibv), "UTF-8"));
            }
            if (FileUtils.isEmpty(jsonObject.optString("dic", ""))) {
                Object dic;
                try {
                    dic = FileUtils.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getDic");
                } catch (Exception e) {
                    dic = null;
                }
                jsonObject.put("dic", URLEncoder.encode(dic == null ? "" : String.valueOf(dic), "UTF-8"));
            }
            // diu2 takes its value from getMac and diu3 from getIsn.
            if (FileUtils.isEmpty(jsonObject.optString("diu2", ""))) {
                Object mac;
                try {
                    mac = FileUtils.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getMac");
                } catch (Exception e) {
                    mac = null;
                }
                jsonObject.put("diu2", URLEncoder.encode(mac == null ? "" : String.valueOf(mac), "UTF-8"));
            }
            if (FileUtils.isEmpty(jsonObject.optString("diu3", ""))) {
                Object isn;
                try {
                    isn = FileUtils.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getIsn");
                } catch (Exception e) {
                    isn = null;
                }
                jsonObject.put("diu3", URLEncoder.encode(isn == null ? "" : String.valueOf(isn), "UTF-8"));
            }
            if (FileUtils.isEmpty(jsonObject.optString("cifa", ""))) {
                Object cifa;
                try {
                    cifa = FileUtils.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getCifa");
                } catch (Exception e) {
                    cifa = null;
                }
                // cifa, unlike its neighbours, is stored without URL encoding.
                jsonObject.put("cifa", cifa == null ? "" : String.valueOf(cifa));
            }
            if (!jsonObject.has("die")) {
                jsonObject.put("die", "Unknown");
            }

            if (!jsonObject.has("did")) {
                jsonObject.put("did", "Unknown");
            }

            if (!jsonObject.has("from")) {
                jsonObject.put("from", "Unknown");
            }

            // netloc, gpsstatus and nbssid are put unconditionally as the string "0"; the keys
            // before and after them are put only when absent.
            jsonObject.put("netloc", "0");

            jsonObject.put("gpsstatus", "0");

            jsonObject.put("nbssid", "0");

            if (!jsonObject.has("reversegeo")) {
                jsonObject.put("reversegeo", "0");
            }

            if (!jsonObject.has("wait1stwifi")) {
                jsonObject.put("wait1stwifi", "0");
            }

            if (!jsonObject.has("autoup")) {
                jsonObject.put("autoup", "1");
            }

            if (!jsonObject.has("fetchoffdatamobile")) {
                jsonObject.put("fetchoffdatamobile", "1");
            }

            if (!jsonObject.has("enableofflineloc")) {
                jsonObject.put("enableofflineloc", "1");
            }

            // These two are JSON numbers, while every other flag in the object is a string.
            jsonObject.put("upcolmobile", 1);
            jsonObject.put("enablegetreq", 1);
            if (!jsonObject.has("loc_scene")) {
                jsonObject.put("loc_scene", "0");
            }

        } catch (Exception e) {
            //ignored
        }
        provider.request = new LocationRequest(provider.ownListener, jsonObject, threadConfig);
        SensorHub sensorHub = SensorHub.instance;
        // The sensorpxy thread is created and started once under the hub's lock; an init that
        // finds thread already set reuses it.
        synchronized (sensorHub) {
            if (sensorHub.thread == null) {
                sensorHub.thread = c_2.h.createThread("sensorpxy", 0, new CallbackAdapter(sensorHub, 26));
                sensorHub.thread.start();
            }
        }
        // BackgroundTask is posted on the provider's host with a 1000 ms delay.
        provider.host.postTask(new BackgroundTask(threadConfig, 17), 1000L);
        // LocationRequestTask and ShutdownTask dereference service.locator, so they must not run
        // before this assignment.
        locatorService.locator = provider;
        GnssManager gnssManager = GnssManager.getInstance();
        DeviceConfig gnssConfig = c_2.h.createDeviceConfig();
        // Collection is on for any mode except 3, e.g. mode 6 or 12; a null collectionManager
        // skips its init and the EphemerisStore action.
        boolean collectionEnabled = BuildInfo.mode != 3;
        gnssManager.enabled = collectionEnabled;
        if (collectionEnabled) {
            CollectionManager collectionManager = gnssManager.collectionManager;
            if (collectionManager != null) {
                collectionManager.init();
                CollectionManager current = gnssManager.collectionManager;
                EphemerisStore.action = new ActionRouter(current, 12);
            }
        }
        // The GNSS task is scheduled even when collection is off.
        ConfigManager.instance.schedule(gnssManager.task, gnssConfig);
        DeviceConfig timerConfig = c_2.h.createDeviceConfig();
        // The timer is created once. Under its lock, running is set and the task is removed and
        // then reposted with a 2500 ms delay, so this call leaves a single pending copy.
        // ShutdownTask clears running and removes the task.
        if (AppConfig2.timer == null) {
            //开启定时同步服务
            AppConfig2.timer = new SyncTimer(timerConfig);
            SyncTimer timer = AppConfig2.timer;
            synchronized (timer) {
                if (!timer.running) {
                    timer.running = true;
                    if (timer.running) {
                        timer.host.removeTask(timer.task);
                        timer.host.postTask(timer.task, 2500L);
                    }
                }
            }
        }
        // Set only after every step above, so isReady stays false for the whole init, and an
        // exception anywhere above leaves it false.
        this.service.inited = true;
        ViewFinder.logDebug("alocmain", "init and consume：" + (SystemClock.elapsedRealtime() - t0) + ",uuid:" + this.options.uuid);
        // If no listener is registered yet, onConnected is not called from here and
        // GnssStatusDispatcher.listener keeps its value.
        LocationCallback callback1 = this.service.listener;
        if (callback1 != null) {
            callback1.onConnected();
            GnssStatusDispatcher.listener = callback1;
        }
    }

}
