/*
 * Keeps one process-wide AppConfig in a volatile field, backs it with a JSON copy in
 * SharedPreferences, and refreshes it from the network. Only one fetch request runs at a time:
 * callers arriving during it just queue their listener, and onFetchFinished later empties the
 * queue, clears the in-flight flag and notifies them all. checkUpdate stores a host activity and
 * marks the round as a recheck. onFetchFinished then compares the remote version code with the
 * installed one and shows a forced or optional update dialog through showUpdateDialog. All state
 * is static and shared by every caller.
 */
package com.galderix.kit.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import okhttp3.Request;
import app.core.UpdateDialogBinding;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.galderix.kit.bean.AppConfig;
import com.galderix.kit.ui.DialogClickListener;
import com.galderix.kit.ui.StartupStep;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import window.WindowUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 全局 AppConfig 缓存管理器。
 * <p>
 * 三个职责：
 * 1. 内存缓存——最快路径，各页面直接命中
 * 2. 文件缓存——内存缓存为空时兜底
 * 3. 联网更新——补充最新数据，多页面共享同一次请求
 *
 * <pre>{@code
 * AppConfig cfg = AppConfigManager.getCachedConfig(context);          // 立即拿（可能为 null）
 * AppConfigManager.fetch(context, new AppConfigListener() {           // 后台拿最新
 *     void onConfigResult(AppConfig c, Exception e) { ... }
 * }, false);
 * }</pre>
 */
public abstract class AppConfigManager {

    private static final String TAG = "AppConfigManager";
    /**
     * Cache file: saveCache writes the serialized config under KEY_JSON and the save time in
     * milliseconds under KEY_TIME, while getCachedConfig reads only KEY_JSON.
     */
    private static final String PREF_NAME = "app_config_cache";
    private static final String KEY_JSON = "json";
    private static final String KEY_TIME = "time";

    public static final Gson gson = new Gson();

    /** 内存缓存（一级） */
    public static volatile AppConfig config;

    /**
     * Guards loading config from the file and writing it in saveCache; the first read in
     * getCachedConfig skips the lock, so a memory hit costs no locking.
     */
    public static final Object cacheLock = new Object();

    /** 是否正在从网络拉取 */
    public static boolean fetching = false;

    /** 普通更新弹框是否已弹出过（只弹一次，避免反复打扰） */
    public static boolean updateDialogShown = false;

    public static boolean reshowPending = false;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 重检登记：本轮 fetch 由 checkUpdate 发起时为 true，回调到达时据此判定是否弹更新框 */
    public static boolean pendingRecheck = false;

    /** 等待 onConfigResult 回调的所有调用方 */
    public static final ArrayList<AppConfigListener> callbacks = new ArrayList<>();

    /** 最近一次判定出的强制更新信息 */
    public static volatile AppConfig.UpdateInfo forcedUpdate = null;

    /** 当前的更新弹框 */
    public static AlertDialog updateDialog = null;
    /** 弹框对应的 Activity 引用（用于判断宿主是否切换） */
    public static AppCompatActivity dialogActivity = null;

    public static boolean dialogDismissed = false;

    /** 弹框宿主的弱引用，由 checkUpdate 登记 */
    public static ApiCallback fetchTask;

    /** fetch 回调锁：保护 fetching / callbacks / pendingRecheck 的并发读写 */
    public static final Object callbackLock = new Object();

    /**
     * 拉取网络配置，完成后触发 {@link AppConfigListener#onConfigResult}。
     * <p>
     * 已有请求在进行时不重复发起，回调在当前请求完成时统一触发。
     *
     * @param ctx            上下文
     * @param listener       回调，null 则不登记回调
     * @param pendingRecheck 为 true 时在回调到达后判定是否弹更新框
     */
    public static void fetch(Context ctx, AppConfigListener listener, boolean pendingRecheck) {
        // Registering the listener, raising the recheck flag and claiming the in-flight slot
        // happen as one locked step. So each caller either joins the running request's delivery or
        // starts a new request itself.
        synchronized (callbackLock) {
            if (listener != null) {
                callbacks.add(listener);
            }

            // The flag is only raised here and is cleared by onFetchFinished, so one recheck
            // caller makes the whole shared round decide on the dialog.
            if (pendingRecheck) {
                AppConfigManager.pendingRecheck = true;
            }

            if (fetching) {
                return; // 回调会在当前请求完成时统一触发
            }
            fetching = true;
        }

        // The network call runs outside the lock. If building or enqueuing throws, the round
        // finishes at once with the cached config plus the exception, which also resets fetching.
        try {
            ApiCallback post = new ApiCallback();
            ((Request.Builder) post.target).url("https://api.service.example/app/config");
            post.enqueue(new AppConfigResponseHandler(ctx));
        } catch (Exception e) {
            Log.e(TAG, "拉取异常", e);
            onFetchFinished(getCachedConfig(ctx), e);
        }
    }

    /** 从缓存中取出 AppConfig（内存优先 → 文件兜底），不会发起网络请求 */
    public static AppConfig getCachedConfig(Context ctx) {
        // Fast path reads the volatile field without locking; the second read inside the lock
        // stops two threads from both parsing the file.
        AppConfig memory = config;
        if (memory != null) {
            return memory;
        }

        synchronized (cacheLock) {
            memory = config;
            if (memory != null) {
                return memory;
            }
            String json = ctx.getApplicationContext()
                    .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    .getString(KEY_JSON, null);
            // Missing or empty JSON returns null and leaves memory empty, so the next call reads
            // the file again.
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            // A parse failure is logged and config stays null, so null is returned and a later
            // call retries the parse.
            try {
                config = AppConfig.fromData(gson.fromJson(json, AppConfig.DataHolder.class));
            } catch (Exception e) {
                Log.e(TAG, "getCache 解析失败", e);
            }
            return config;
        }
    }

    /** 保存到内存 + 文件兜底 */
    public static void saveCache(Context ctx, AppConfig c) {
        // Memory is updated first, under the lock, so readers see the new value even if writing
        // the file fails; apply then writes the file asynchronously.
        synchronized (cacheLock) {
            config = c;
        }
        try {
            // Only these four sections are persisted, the same DataHolder shape that
            // getCachedConfig parses back through AppConfig.fromData.
            AppConfig.DataHolder holder = new AppConfig.DataHolder();
            holder.update = c.update;
            holder.vip = c.vip;
            holder.system = c.system;
            holder.about = c.about;
            ctx.getApplicationContext()
                    .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putString(KEY_JSON, gson.toJson(holder))
                    .putLong(KEY_TIME, System.currentTimeMillis())
                    .apply();
        } catch (Exception e) {
            Log.e(TAG, "保存缓存失败", e);
        }
    }

    /**
     * 统一投递 fetch 结果：置 fetching=false、分发 callbacks，
     * 若为 checkUpdate 发起的重检则按结果决定是否弹更新框。
     */
    public static void onFetchFinished(final AppConfig data, final Exception exception) {
        ArrayList cbs;
        boolean shouldRecheck;
        // Snapshot and clear the queue under the lock, then call listeners outside it. The lock is
        // never held while listener code runs, and a listener that calls fetch again finds
        // fetching already false and starts a new round.
        synchronized (callbackLock) {
            fetching = false;
            cbs = new ArrayList<>(callbacks);
            callbacks.clear();
            shouldRecheck = pendingRecheck;
            pendingRecheck = false;
        }
        Iterator iterator = cbs.iterator();
        while (iterator.hasNext()) {
            AppConfigListener listener = (AppConfigListener) iterator.next();
            // Each listener is isolated: an exception from one is logged and the rest still run.
            try {
                listener.onConfigResult(data, exception);
            } catch (Exception ex) {
                Log.e(TAG, "fetch 回调执行异常", ex);
            }
        }
        if (shouldRecheck) {
            // The host comes from the ApiCallback that checkUpdate stored, whose target holds the
            // activity weakly; a missing or collected host gives null.
            ApiCallback fetcher = fetchTask;
            AppCompatActivity weak = fetcher == null ? null : (AppCompatActivity) ((WeakReference) fetcher.target).get();
            // No dialog unless data carries an update whose version_code is above the installed
            // one; a failed round with null data never qualifies.
            if (hasNewVersion(weak, data)) {
                AppConfig.UpdateInfo update = data.update;
                // A forced update is recorded in forcedUpdate even without a live host, so the
                // verdict is kept. A normal update is shown at most once per process, and
                // updateDialogShown is set only when showUpdateDialog reports success.
                if (update.force_update) {
                    forcedUpdate = update;
                    if (!isActivityGone(weak)) {
                        showUpdateDialog(weak, update, true, null);
                    } else {
                        Log.w(TAG, "强制更新宿主失效，已记录闸门结论，等待下个 Activity onResume 补弹");
                    }
                } else if (!updateDialogShown && !isActivityGone(weak)
                        && showUpdateDialog(weak, update, false, null)) {
                    updateDialogShown = true;
                }
            }
        }
    }

    /** 判断 UpdateInfo.version_code > 已安装 versionCode；读取失败时已安装版本按 0 计 */
    public static boolean hasNewVersion(AppCompatActivity activity, AppConfig data) {
        // Example: remote 120 against installed 118 returns true, while 118 against 118 returns
        // false. If the package lookup throws, including when activity is null, the installed code
        // stays 0 and any positive remote code counts as new.
        if (data != null && data.update != null) {
            int remoteCode = data.update.version_code;
            int localCode = 0;
            try {
                localCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            } catch (Exception ignored) {}
            return remoteCode > localCode;
        }
        return false;
    }

    /** Activity 是否已失效（isFinishing / isDestroyed 二者或关系） */
    public static boolean isActivityGone(AppCompatActivity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** 以 activity 为弹框宿主重新拉取配置，回调到达后按结果决定是否弹更新框 */
    public static void checkUpdate(AppCompatActivity activity) {
        // onFetchFinished reads this field when the round ends, so when several checkUpdate calls
        // share one round, the host registered last is used.
        fetchTask = new ApiCallback(activity);
        // No listener is registered; the true flag alone makes the result decide whether to show
        // the dialog.
        fetch(activity.getApplicationContext(), null, true);
    }

    /**
     * 弹更新框：forced=true 时取消按钮为"退出应用"，否则为"稍后再说"；
     * 弹框不可取消、不可触外关闭。
     *
     * @param activity 弹框宿主；isActivityGone(activity) 为真时不弹
     */
    public static boolean showUpdateDialog(AppCompatActivity activity, final AppConfig.UpdateInfo up, final boolean forced, final StartupStep onDismiss) {
        if (isActivityGone(activity)) {
            return false;
        }

        try {
            // 同一 activity 已有可见弹框，跳过本轮
            if (updateDialog != null && updateDialog.isShowing() && dialogActivity == activity) {
                return true;
            }

            // 旧弹框先清理，防 Window 泄漏
            if (updateDialog != null) {
                try {
                    updateDialog.dismiss();
                } catch (Exception ignored) {
                }
                updateDialog = null;
                dialogActivity = null;
            }

            final UpdateDialogBinding binding = UpdateDialogBinding.inflate(activity.getLayoutInflater());
            RelativeLayout root = (RelativeLayout) binding.root;
            final RelativeLayout topLayout = (RelativeLayout) binding.gradientHeader;
            final TextView cancelButton = (TextView) binding.cancelText;

            final AlertDialog dialog = new MaterialAlertDialogBuilder(activity, 2132083366).create();

            ((TextView) binding.versionText).setText("新版本更新 v" + (up.version != null ? up.version : ""));
            ((TextView) binding.titleText).setText(TextUtils.isEmpty(up.title) ? "全新版本，为发烧而生" : up.title);

            TextView contentView = (TextView) binding.contentText;
            String contentText = up.content != null ? up.content : "";
            // Server text may contain literal backslash-n sequences; they become real line breaks.
            contentView.setText(contentText.replace("\\n", "\n"));

            TextView oldContentView = (TextView) binding.oldContentText;
            String oldText = up.old_content != null ? up.old_content : "";
            oldContentView.setText(oldText.replace("\\n", "\n"));
            ((TextView) binding.confirmText).setText("立即更新");

            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(forced ? "退出应用" : "稍后再说");

            int diffuseColor1 = activity.getColor(2131100472);
            int diffuseColor2 = activity.getColor(2131100470);
            int[] diffuseColors = new int[]{diffuseColor1, diffuseColor2};
            GradientDrawable.Orientation diagonalDown = GradientDrawable.Orientation.TL_BR;
            AppUtils.setGradientBackground(topLayout, diagonalDown, diffuseColors);
            AppUtils.setGradientBackground((RelativeLayout) binding.gradientBadge, diagonalDown, diffuseColors);
            AppUtils.setGradientBackground((RelativeLayout) binding.gradientFooter, diagonalDown, diffuseColors);
            // 内容区纵向渐变
            AppUtils.setGradientBackground((RelativeLayout) binding.contentBackground, GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{activity.getColor(2131100471), activity.getColor(2131100467)});

            // 主按钮点击：强更/普更共用
            ((CardView) binding.confirmCard).setOnClickListener(new UpdateClickListener(up, activity, forced, dialog));
            cancelButton.setOnClickListener(new DialogClickListener(forced, dialog));

            dialog.setView(root);
            // Back presses and outside touches cannot close it, so only the two buttons end it;
            // the dismiss listener receives forced and onDismiss.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(new DialogDismissListener(forced, onDismiss));

            // The window is made transparent after show. The dialog and its host are recorded only
            // once showing succeeded, and the catch below clears both on any failure.
            dialog.show();
            WindowUtils.makeWindowTransparent(dialog, root);
            updateDialog = dialog;
            dialogActivity = activity;
            return true;
        } catch (Exception e) {
            Log.w(TAG, "弹更新窗失败，activity 状态异常", e);
            updateDialog = null;
            dialogActivity = null;
            return false;
        }
    }
}
