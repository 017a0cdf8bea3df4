/*
 * Application entry point that applies night mode, registers activity lifecycle callbacks and
 * notification channels, and starts third-party SDKs once the privacy policy has been agreed.
 * initSdks sets sdkInitialized under the class lock before doing any work, then sets up crash
 * reporting, login state, MobSDK/FlyVerify, ads, push, the AMap privacy flags, a config fetch and
 * a background word-list sync thread. The App is also the AMap location listener:
 * onLocationChanged stores city, district and coordinates in static fields, stops the client and
 * hands any pending weather callback to the weather screen's Handler.
 */
package com.galderix.kit;

import app.tasks.StartupTask;
import app.adapter.WeatherRefreshTask;
import app.dispatch.ActionListener;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.fly.verify.FlyVerify;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.mob.MobSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.proguard.J_2;
import com.galderix.kit.ui.smalltools.WeatherActivity;
import com.galderix.kit.utils.ActivityLifecycleTracker;
import com.galderix.kit.utils.AppConfigManager;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.LoginStatusManager;
import com.galderix.kit.utils.NotificationHelper;
import com.galderix.kit.utils.PangleAdManager;
import com.galderix.kit.utils.PushRegistrar;
import com.galderix.kit.utils.ShareUtils;

import androidx.appcompat.app.AppCompatDelegate;

import org.json.JSONObject;

public class App extends Application implements AMapLocationListener {

    /**
     * Set at the start of onCreate, so static code that runs later in the process can reach the
     * Application object through it.
     */
    public static App instance;

    public static volatile boolean locating;

    /**
     * Left null here. onLocationChanged stops it only when it is non-null, so a callback that
     * arrives without a client still runs the pending weather callback.
     */
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;

    // 当前城市名（定位成功后赋值）
    public static String city;
    // 当前区县名（定位成功后赋值）
    public static String district;
    // 纬度
    public static volatile Double latitude;
    // 经度
    public static volatile Double longitude;
    // 天气数据
    public static JSONObject weatherJson;

    // SDK 是否已初始化
    public static boolean sdkInitialized;

    // 一键登录页选择了其他方式登录：启动页恢复时直接关闭
    public static boolean sdkReady;

    // 天气请求等待定位结果时的回调暂存，定位回调触发后执行
    public volatile ActionListener pendingWeatherCallback;

    @Override
    public final void onCreate() {
        super.onCreate();
        // Assigned before any SDK or helper call below, so code running during initSdks already
        // sees a non-null instance.
        instance = this;
        // 默认模式被重置时，对所有仍存活的实例重新应用
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        LogUtils.info("onCreat", "App");

        // 防重：避免重复注册 ActivityLifecycleCallbacks
        if (!AppConfigManager.dialogDismissed) {
            // The flag is set before registering, so a second pass through onCreate in the same
            // process does not add a second tracker.
            AppConfigManager.dialogDismissed = true;
            registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        }
        if (!ShareUtils.callbacksRegistered) {
            ShareUtils.callbacksRegistered = true;
            registerActivityLifecycleCallbacks(new J_2(1));
        }

        // 通知通道
        NotificationHelper.ensureMiPushChannels(this);
        // Notification channels are created on every start, whether or not the privacy policy has
        // been agreed.
        NotificationHelper.createChannels(this);

        // 已同意隐私政策时初始化 SDK
        if (AppUtils.isPrivacyAgreed(this)) {
            // Without agreement nothing in initSdks runs here; the SDKs stay off until some other
            // caller invokes initSdks.
            initSdks(this);
        }
    }

    /**
     * 初始化各 SDK，只执行一次。
     */
    public static synchronized void initSdks(Context appContext) {
        // Because the method is static synchronized, concurrent callers are serialized. Setting
        // the flag before the steps below means a later call returns at once, even if one of those
        // steps threw.
        if (sdkInitialized) return;
        sdkInitialized = true;
        // The cast requires the application context to be this App class; any other Application
        // subclass throws ClassCastException here.
        final App app = (App) appContext.getApplicationContext();

        // Bugly 崩溃上报
        CrashReport.setServerUrl(server.BackendRoute.rewrite("https://android.bugly.qq.com/rqd/async"));
        // The last argument turns off Bugly's debug mode.
        CrashReport.initCrashReport(app, "YOUR_BUGLY_APP_ID", false);

        // 初始化登录状态管理器
        LoginStatusManager.getInstance().init(app);

        // MobSDK / FlyVerify
        MobSDK.init(app);
        // Consent is reported as granted without any check. On the onCreate path this point is
        // reached only after isPrivacyAgreed returned true.
        MobSDK.submitPolicyGrantResult(true);
        FlyVerify.submitPolicyGrantResult(true);

        // 穿山甲广告 SDK 初始化
        PangleAdManager.initPangleSdk(app);
        AppUtils.initUtils(app);
        PushRegistrar.initialize(app);   // 推送初始化

        // 高德定位隐私合规
        AMapLocationClient.updatePrivacyShow(app, true, true);
        // AMap requires these privacy calls before a location client is created, so they come
        // before any location request can start.
        AMapLocationClient.updatePrivacyAgree(app, true);
        Gson gson = AppConfigManager.gson;
        // 拉取 App 配置
        AppConfigManager.fetch(app.getApplicationContext(), null, false);
        // 同步消息敏感词表（缓存为空或超过 12 小时才请求）
        new Thread(new StartupTask(app, 1), "sensitive-words-sync").start();
    }

    /**
     * 高德定位回调：保存城市、区县与经纬度，停止定位并执行暂存的天气回调。
     */
    @Override
    public final void onLocationChanged(AMapLocation aMapLocation) {
        // A null result is ignored completely: the client is not stopped and the pending weather
        // callback stays stored.
        if (aMapLocation == null) {
            return;
        }
        // AMap uses error code 0 for success. On any other code the previous city and coordinates
        // are kept.
        if (aMapLocation.getErrorCode() == 0) {
            // 定位成功：保存城市、区县、经纬度
            city      = aMapLocation.getCity();
            district  = aMapLocation.getDistrict();
            // The coordinates are boxed into volatile Double fields, so readers on other threads
            // see the new values once they are written.
            latitude  = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
            LogUtils.info("定位成功：city=" + city + " district=" + district
                    + " lat=" + latitude + " lon=" + longitude, "App");
        } else {
            Log.e("AmapError", "location Error, ErrCode:"
                    + aMapLocation.getErrorCode() + ", errInfo:"
                    + aMapLocation.getErrorInfo());
        }

        // 停止定位
        if (locationClient != null) {
            // The client is stopped after the first result, whether it succeeded or failed, so
            // each start gives one reading.
            locationClient.stopLocation();
        }

        // 执行暂存的天气回调（定位成功/失败都回调），通过天气页的 Handler 投递
        ActionListener callback = pendingWeatherCallback;
        // The field is cleared before dispatch, so a later location callback does not run the same
        // weather refresh again.
        pendingWeatherCallback = null;
        if (callback != null) {
            // This assumes the stored listener's target is a WeatherActivity; any other target
            // fails the cast.
            WeatherActivity target = (WeatherActivity) callback.target;
            // The refresh is posted to the activity's Handler, so it runs on that Handler's looper
            // and not in this callback.
            target.handler.post(new WeatherRefreshTask(target, 1));
        }
    }

}
