/*
 * Switches the activity's status bar between light and dark appearance according to what is drawn
 * under the status bar. forActivity keeps one instance per activity in a weak map and hooks a
 * pre-draw listener on the decor view. capture decides directly from an opaque status bar colour.
 * Otherwise it asks PixelCopy for the status bar strip, and the result is delivered on the
 * main-thread handler. The capturing and pendingCapture flags stop a second copy request from
 * starting while one is outstanding, and detach undoes the registration and drops queued results.
 */
package com.galderix.kit.utils;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import androidx.appcompat.app.AppCompatActivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.galderix.kit.ui.toolbox.ActionRunnable;

import app.dallara.callbacks.PreDrawListener;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * 根据状态栏区域的颜色自动切换状态栏图标的暗/亮模式。
 *
 * <p>状态栏颜色不透明时直接按其亮度判定；否则用 {@link PixelCopy} 异步截取状态栏区域，
 * 结果在主线程 Handler 上回调。实例经由 {@link #forActivity} 注册、{@link #detach} 注销。</p>
 */
public final class ActivityStatusBarTinter {
    /**
     * Weak keys let an activity that is no longer referenced drop out of the map even if detach
     * was never called.
     */
    public static final WeakHashMap<Activity, ActivityStatusBarTinter> instances = new WeakHashMap<>();

    /**
     * 获取指定 Activity 的实例；首次创建时注册预绘制监听。
     *
     * @param activity 宿主 Activity
     * @return tinter 实例
     */
    public static ActivityStatusBarTinter forActivity(AppCompatActivity activity) {
        // A second call for the same activity returns the existing instance, so the pre-draw
        // listener is added only once per activity.
        ActivityStatusBarTinter tinter = instances.get(activity);
        if (tinter != null) {
            return tinter;
        }
        ActivityStatusBarTinter newTinter = new ActivityStatusBarTinter(activity);
        instances.put(activity, newTinter);
        // The listener object lives in a field so detach can remove this exact instance.
        activity.getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(newTinter.preDrawListener);
        return newTinter;
    }

    /** 重新截屏状态栏。 */
    public static void refresh(Activity activity) {
        if (activity == null) {
            return;
        }
        ActivityStatusBarTinter tinter = instances.get(activity);
        // An activity without a registered tinter is ignored; refresh never creates one.
        if (tinter != null) {
            // 已施加过外观时，先按上次的暗/亮模式重新施加。
            if (tinter.styleApplied) {
                tinter.applyLightStatusBar(tinter.lightStatusBar);
            }
            tinter.lastCaptureUptime = 0;
            tinter.capture();
        }
    }

    // --- 实例字段 ---

    public final WeakReference<Activity> activityRef;
    // 主线程 Handler，PixelCopy 的结果在其上回调。
    public final Handler handler = new Handler(Looper.getMainLooper());

    // 当前是否有 PixelCopy 请求尚未回调。
    public boolean capturing;
    /**
     * Reused between captures while the decor width and status bar height stay the same; PixelCopy
     * writes the strip into it.
     */
    public Bitmap screenshot;
    /**
     * Set to uptime in milliseconds at the start of each capture that gets past the activity
     * checks; refresh zeroes it before recapturing.
     */
    public long lastCaptureUptime;
    // 是否已施加过状态栏外观。
    public boolean styleApplied;
    // 最近一次施加的暗/亮模式。
    public boolean lightStatusBar;
    // 截屏进行中又被请求截屏时置位。
    public boolean pendingCapture;
    public final PreDrawListener preDrawListener = new PreDrawListener(this, 1);
    public final ActionRunnable toolboxListener = new ActionRunnable(this, 18);

    public ActivityStatusBarTinter(AppCompatActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    // --- 截屏与亮度判定 ---

    public final void capture() {
        Activity activity = activityRef.get();
        // A collected, finishing or destroyed activity ends the call with no state change, so no
        // pending capture is recorded either.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // 已有截屏进行中：记下待补的请求后返回。
        if (capturing) {
            pendingCapture = true;
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        long uptimeMs = SystemClock.uptimeMillis();
        lastCaptureUptime = uptimeMs;
        int statusBarColor = window.getStatusBarColor();
        // Only a fully opaque colour (alpha 255) is judged from the colour value, since a
        // translucent one depends on the pixels behind it. White gives 255 and 1.0, so light;
        // green 0,128,0 gives about 91.5 and 0.36, so dark.
        if (Color.alpha(statusBarColor) == 0xFF) {
            // 不透明的状态栏颜色直接按相对亮度判定。
            double luminance = (Color.red(statusBarColor) * 0.2126) +
                    (Color.green(statusBarColor) * 0.7152) +
                    (Color.blue(statusBarColor) * 0.0722);
            applyLuminance((float) (luminance / 255.0));
            return;
        }

        int decorWidth = decorView.getWidth();
        WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(decorView);
        int statusBarHeight;
        // The top status-bar inset is preferred; when insets are not attached yet or report zero,
        // the height comes from AppUtils instead.
        if (rootInsets == null || (statusBarHeight = rootInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top) <= 0) {
            statusBarHeight = AppUtils.getStatusBarHeight(activity);
        }
        // Before layout the decor width can be 0, and a window shorter than the strip cannot
        // supply it; the call then returns without capturing or changing the style.
        if (decorWidth <= 0 || statusBarHeight <= 0 || decorView.getHeight() < statusBarHeight) {
            return;
        }
        // PixelCopy 截取 Window 需要 Android 8.0，更低版本按夜间模式决定暗/亮。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            applyLightStatusBar(!AppUtils.isDarkMode(activity));
            return;
        }
        // 复用同尺寸的 screenshot 位图。
        if (screenshot == null || screenshot.getWidth() != decorWidth || screenshot.getHeight() != statusBarHeight) {
            screenshot = Bitmap.createBitmap(decorWidth, statusBarHeight, Bitmap.Config.ARGB_8888);
        }
        // Set before the request so a capture arriving before the result is turned into
        // pendingCapture; if the request throws, the flag is reset so later captures are not
        // blocked.
        capturing = true;
        try {
            PixelCopy.request(
                    window,
                    new Rect(0, 0, decorWidth, statusBarHeight),
                    screenshot,
                    new PixelCopyListener(this),
                    handler
            );
        } catch (Throwable ignored) {
            capturing = false;
        }
    }

    /**
     * 根据亮度切换状态栏样式。
     *
     * @param law 亮度（0~1）；负值时按夜间模式决定。
     */
    public final void applyLuminance(float law) {
        // A negative value is the fallback: with the activity gone nothing happens, otherwise
        // night mode decides. The 0.5 threshold is inclusive, so exactly 0.5 gives a light status
        // bar.
        if (law < 0.0f) {
            Activity activity = activityRef.get();
            if (activity != null) {
                applyLightStatusBar(!AppUtils.isDarkMode(activity));
            }
            return;
        }
        applyLightStatusBar(law >= 0.5f);
    }

    /**
     * true asks for a light status bar, which WindowInsetsControllerCompat draws with dark icons.
     * The mode and styleApplied are stored so refresh can reapply it before recapturing.
     */
    public final void applyLightStatusBar(boolean light) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        WindowInsetsControllerCompat windowStyle = WindowCompat.getInsetsController(window, decorView);
        styleApplied = true;
        lightStatusBar = light;
        windowStyle.setAppearanceLightStatusBars(light);
    }

    /** 卸载 Tinter：移除 PreDrawListener 并释放引用。 */
    public final void detach() {
        Activity activity = activityRef.get();
        if (activity != null) {
            ViewTreeObserver viewTreeObserver = activity.getWindow().getDecorView().getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnPreDrawListener(preDrawListener);
            }
            instances.remove(activity);
        }
        // Removing all messages drops PixelCopy results still queued on the main looper, and the
        // flags are cleared so a later capture starts fresh.
        handler.removeCallbacksAndMessages(null);
        capturing = false;
        pendingCapture = false;
    }
}
