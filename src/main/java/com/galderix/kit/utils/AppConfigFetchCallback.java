/*
 * Handles the result of a manual update check. It first cancels the pending timeout task and
 * clears reshowPending, so the timeout in DelayedTask cannot also fire its toast. It then resolves
 * the host Activity through the weak reference held by the ApiCallback. If that Activity is still
 * alive, it either shows the update dialog or a toast; a forced update is also stored in
 * AppConfigManager.forcedUpdate so later resumes show it again.
 */
package com.galderix.kit.utils;

import android.os.Handler;

import com.galderix.kit.bean.AppConfig;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

/** 检查更新结果回调：移除超时任务并复位检查状态，有新版本时弹出更新弹窗，否则给出提示 */
public final class AppConfigFetchCallback implements AppConfigListener {
    /**
     * The timeout runnable posted on AppConfigManager.mainHandler; it is removed as soon as any
     * result arrives.
     */
    public final DelayedTask task;
    public final ApiCallback taskHolder;

    public AppConfigFetchCallback(DelayedTask task, ApiCallback taskHolder) {
        this.task = task;
        this.taskHolder = taskHolder;
    }

    @Override
    public final void onConfigResult(AppConfig config, Exception e) {
        Handler handler = AppConfigManager.mainHandler;
        DelayedTask task = this.task;
        handler.removeCallbacks(task);
        AppConfigManager.reshowPending = false;
        // The weak reference lets the Activity be collected while the request is in flight; if
        // isActivityGone reports it gone, no UI is shown at all.
        AppCompatActivity hostActivity = (AppCompatActivity) ((WeakReference) this.taskHolder.target).get();
        if (!AppConfigManager.isActivityGone(hostActivity)) {
            if (AppConfigManager.hasNewVersion(hostActivity, config)) {
                AppConfig.UpdateInfo update = config.update;
                if (update.force_update) {
                    AppConfigManager.forcedUpdate = update;
                    AppConfigManager.showUpdateDialog(hostActivity, update, true, null);
                    return;
                } else {
                    AppConfigManager.showUpdateDialog(hostActivity, update, false, null);
                    return;
                }
            }
            // Reached when there is no newer version; the toast text depends only on whether the
            // fetch reported an error.
            AppUtils.showToast(hostActivity, e != null ? "\u7f51\u7edc\u5f02\u5e38\uff0c\u6682\u65f6\u65e0\u6cd5\u68c0\u67e5\u66f4\u65b0" : "\u5f53\u524d\u7248\u672c\u5df2\u662f\u6700\u65b0\u7248\u672c");
        }
    }
}
