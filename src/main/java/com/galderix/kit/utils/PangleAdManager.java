/*
 * Sets up the Pangle (TTAdSdk) splash-ad SDK and shows a splash ad in a given container.
 * initPangleSdk runs once and records a failure in initFailed. waitForSdkThenLoad polls
 * TTAdSdk.isSdkReady every 100 ms until a deadline. waitForSizeThenLoad then polls the container's
 * size every 16 ms, up to 20 attempts, and loadSplashAd requests the ad with a
 * SplashAdLoadListener holding per-load shown and skipped flags. addSkipButton overlays a
 * countdown skip button, and suppressVibration starts a daemon thread over the device's vibrators.
 * All polling and posting goes through main-looper handlers, so those steps run on the UI thread.
 */
package com.galderix.kit.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galderix.kit.App;
import com.galderix.kit.R;
import com.galderix.kit.ui.LoginCallback;
import com.galderix.kit.ui.MainActivity;
import com.galderix.kit.ui.setting.VibratorCancelTask;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import app.click.ClickDispatcher2;
import app.core.MessageDispatcher;
import app.message2.MuteErrorTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 穿山甲闪屏广告工具类
 * 负责广告 SDK 初始化和开屏广告加载
 */
public abstract class PangleAdManager {

    /**
     * Shared by both poll loops and postCancel, so their tasks run on the main thread in post
     * order.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    // 使用 volatile 保证多线程可见性
    public static volatile boolean initialized = false;
    /**
     * Set only when initialization throws. waitForSdkThenLoad then stops waiting and calls
     * resumeAds straight away.
     */
    public static volatile boolean initFailed = false;

    /**
     * The most recent daemon thread started by suppressVibration.
     */
    public static Thread vibrateThread;

    /**
     * Once true, suppressVibration returns at once. It is set only after at least one vibrator is
     * found, so a call that finds none leaves it false and a later call tries again.
     */
    public static volatile boolean vibrateSuppressed;

    /**
     * initialized becomes true before the configuration check and the try block. A later call
     * therefore never retries, even when ads were not configured or init threw; the throw is
     * recorded only in initFailed.
     */
    public static void initPangleSdk(App ctx) {
        if (initialized) return;
        initialized = true;
        if (!isConfigured()) {
            Log.d("PangleAdManager", "开屏广告未启用，跳过广告 SDK 初始化");
            return;
        }
        try {
            Context appContext = ctx.getApplicationContext();

            final long startTs = SystemClock.elapsedRealtime();
            String appId = "YOUR_PANGLE_APP_ID";
            String appName = appContext.getString(R.string.app_name_mac);
            // 配置广告 SDK
            TTAdConfig adConfig = new TTAdConfig.Builder()
                    .appId(appId)
                    .appName(appName)
                    .build();
            TTAdSdk.init(appContext, adConfig);

            // 启动广告 SDK
            MessageDispatcher startCallback = new MessageDispatcher(23);
            // Checked after TTAdSdk.init(...), and its message requires init before start, so keep
            // that order.
            if (adConfig == null) {
                throw new IllegalArgumentException(
                        "TTAdConfig is null, please exec TTAdSdk.init before TTAdSdk.start.");
            }
            TTAdSdk.start(new SdkStartCallback(startCallback));
        } catch (Exception e) {
            initFailed = true;
            Log.e("PangleAdManager", "TTAdSdk 初始化异常", e);
        }
    }

    public static void suppressVibration(MainActivity activity) {
        if (vibrateSuppressed) return;
        ArrayList<Vibrator> vibrators = new ArrayList<Vibrator>(2);
        addVibrator(activity, vibrators);
        Context appContext = activity.getApplicationContext();
        // The application context is added only when it is a different object from the activity.
        // addVibrator also skips a Vibrator already in the list, so the list holds at most the two
        // collected services.
        if (appContext != null && appContext != activity) {
            addVibrator(appContext, vibrators);
        }
        if (vibrators.isEmpty()) return;
        vibrateSuppressed = true;

        Runnable task = new VibratorCancelTask(2, vibrators);
        Thread thread = new Thread(task, "pangle-vibrate-suppress");
        // As a daemon, the thread does not keep the JVM alive when other threads end.
        thread.setDaemon(true);
        vibrateThread = thread;
        thread.start();
    }

    @SuppressWarnings("deprecation")
    public static void addVibrator(Context context, ArrayList<Vibrator> list) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Only services that report vibrator hardware are kept, so a device without one leaves
            // the list empty.
            if (vibrator != null && vibrator.hasVibrator() && !list.contains(vibrator)) {
                list.add(vibrator);
            }
        } catch (Exception ignored) {
            // 忽略异常
        }
    }

    /**
     * 添加倒计时"跳过"按钮，显示 5 秒倒计时
     */
    public static void addSkipButton(final MainActivity activity, FrameLayout container, final LoginCallback callback, final AtomicBoolean adSkipped) {
        final TextView skipBtn = new TextView(activity);
        skipBtn.setText("跳过 5s");
        skipBtn.setTextColor(Color.WHITE);
        skipBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        skipBtn.setGravity(Gravity.CENTER);
        int padH = dpToPx(activity, 12);
        int padV = dpToPx(activity, 7);
        skipBtn.setPadding(padH, padV, padH, padV);
        skipBtn.setContentDescription("跳过广告");
        skipBtn.setElevation(dpToPx(activity, 8));

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x66000000);
        bg.setCornerRadius(dpToPx(activity, 18));
        skipBtn.setBackground(bg);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
        // The status-bar height is read from the system dimen. If that resource is missing, the id
        // is 0 and the margin is just 10 dp. For example, at density 3 with a 72 px status bar,
        // topMargin is 30 + 72 = 102 px.
        int statusBarHeight = 0;
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resId);
        }
        params.topMargin = dpToPx(activity, 10) + statusBarHeight;
        params.rightMargin = dpToPx(activity, 16);
        container.addView(skipBtn, params);

        // 使用独立 handler 管理倒计时任务
        final Handler cdHandler = new Handler(Looper.getMainLooper());
        // A one-element array passes the counter to CountdownTask2 by reference. It starts at 5 to
        // match the initial "跳过 5s" label.
        final int[] remaining = {5};

        Runnable countdown = new CountdownTask2(adSkipped, remaining, activity, callback, skipBtn, cdHandler);

        // 点击跳过
        skipBtn.setOnClickListener(new ClickDispatcher2(cdHandler, activity, callback, adSkipped));

        // The first tick is posted one second out, so the label reads 5s for that first second.
        cdHandler.postDelayed(countdown, 1000);
    }

    /**
     * Returns true only when both the app-id and slot-id strings are non-empty; initPangleSdk
     * skips SDK setup otherwise.
     */
    public static boolean isConfigured() {
        return !TextUtils.isEmpty("YOUR_PANGLE_APP_ID") && !TextUtils.isEmpty("YOUR_PANGLE_SLOT_ID");
    }

    public static void postCancel(final LoginCallback callback, final AtomicBoolean adSkipped) {
        // Posting to the main handler queues the task on the UI thread even when postCancel is
        // called from another thread.
        handler.post(new BackgroundTaskRunnable(adSkipped, callback, 6));
    }

    /**
     * 等待 Activity 布局就绪后加载开屏广告。
     * 若容器尚未布局，每 16ms（约一帧）轮询一次，最多 20 次。
     */
    public static void waitForSizeThenLoad(final MainActivity activity, final ViewGroup adContainer, final LoginCallback callback, final int attempt) {
        // Both sizes are 0 until the container has been laid out, which is what the polling waits
        // for.
        int w = adContainer.getWidth();
        int h = adContainer.getHeight();
        if (w > 0 && h > 0) {
            loadSplashAd(activity, adContainer, callback, w, h);
        } else if (activity.isFinishing() || activity.isDestroyed() || attempt >= 20) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            loadSplashAd(activity, adContainer, callback, dm.widthPixels, dm.heightPixels);
        } else {
            handler.postDelayed(new MuteErrorTask(activity, adContainer, callback, attempt), 16);
        }
    }

    public static void loadSplashAd(final MainActivity activity, ViewGroup adContainer,
                                    final LoginCallback callback, int widthPixels, int heightPixels) {
        // The express size is in dp, so the pixel sizes are divided by density. For example, 1080
        // × 2340 px at density 3 gives 360 × 780.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float density = dm.density;

        // 开屏广告请求参数
        AdSlot request = new AdSlot.Builder()
                .setCodeId("YOUR_PANGLE_SLOT_ID")
                .setImageAcceptedSize(widthPixels, heightPixels)
                .setExpressViewAcceptedSize(widthPixels / density, heightPixels / density)
                .setUserID("defaultUser")
                .build();

        // New flags for each load are handed to the listener, so state from one splash request
        // never carries into the next.
        final AtomicBoolean adShown = new AtomicBoolean(false);
        final AtomicBoolean adSkipped = new AtomicBoolean(false);

        // 加载并展示开屏广告
        TTAdNative splashAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        SplashAdLoadListener adListener = new SplashAdLoadListener();
        adListener.activity = activity;
        adListener.callback = callback;
        adListener.adShown = adShown;
        adListener.adSkipped = adSkipped;
        adListener.container = adContainer;

        // 广告请求超时时间（毫秒）
        splashAdNative.loadSplashAd(request, adListener, 3500);
    }


    /**
     * deadline is compared with SystemClock.uptimeMillis, so callers must compute it on that
     * clock. The checks run in this order: leaving activity or failed init gives resumeAds; a
     * ready SDK starts the size wait; a passed deadline gives resumeAds; otherwise the method
     * re-polls in 100 ms.
     */
    public static void waitForSdkThenLoad(final MainActivity activity, final ViewGroup adContainer, final LoginCallback callback, final long deadline) {
        if (activity.isFinishing() || activity.isDestroyed() || initFailed) {
            callback.resumeAds();
            return;
        }
        boolean sdkReady = false;
        try {
            sdkReady = TTAdSdk.isSdkReady();
        } catch (Exception ex) {
            // 异常时视为未就绪
        }
        if (sdkReady) {
            waitForSizeThenLoad(activity, adContainer, callback, 0);
            return;
        }
        if (SystemClock.uptimeMillis() >= deadline) {
            Log.w("PangleAdManager", "SDK 未就绪，跳过开屏广告");
            callback.resumeAds();
            return;
        }
        handler.postDelayed(() -> waitForSdkThenLoad(activity, adContainer, callback, deadline), 100);
    }

    /**
     * The result is rounded to the nearest pixel. For example, 12 dp at density 2.75 gives 33 px.
     */
    public static int dpToPx(Activity activity, float dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }
}
