/*
 * Keeps the forced-update dialog in front of the user across Activity changes, using static state
 * shared through AppConfigManager. On each resume it shows the update dialog again if a forced
 * update is recorded. When the Activity hosting that dialog is destroyed, it clears the dialog and
 * host references so they do not outlive that Activity. The other lifecycle callbacks do nothing.
 */
package com.galderix.kit.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** 跟踪 Activity 生命周期：强更弹窗在 Activity 恢复时重新弹出，弹窗宿主销毁时复位引用 */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Identity comparison: only the Activity recorded as the dialog's host triggers the reset,
        // and destroying any other Activity leaves the shared references alone.
        if (activity == AppConfigManager.dialogActivity) {
            AppConfigManager.updateDialog = null;
            AppConfigManager.dialogActivity = null;
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // AppConfigFetchCallback sets forcedUpdate when the server marks the update as forced.
        // Activities that are not AppCompatActivity are skipped because showUpdateDialog takes
        // that type.
        if (AppConfigManager.forcedUpdate != null && (activity instanceof AppCompatActivity)) {
            AppConfigManager.showUpdateDialog((AppCompatActivity) activity, AppConfigManager.forcedUpdate, true, null);
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }
}
