/*
 * Runnable for MainActivity's startup, where mode picks the step: 0 marks data as loaded and runs
 * checkUpdate, 1 handles the timeout while waiting for the config, and any other value goes to the
 * home screen.
 */
package com.galderix.kit.ui;

import android.util.Log;

import com.galderix.kit.utils.AppConfigManager;

public final class StartupStep implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public StartupStep(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                activity.dataLoaded = true;
                activity.checkUpdate();
                return;
            case 1:
                // 配置请求超时：使用本地缓存的配置后继续。
                if (!activity.navigated) {
                    if (!activity.updateChecked) {
                        Log.w("MainActivity", "\u7b49\u5f85 /app/config \u8d85\u65f6(5000ms)\uff0c\u4f7f\u7528\u672c\u5730\u7f13\u5b58\u515c\u5e95\u51b3\u7b56\u540e\u653e\u884c");
                        activity.updateChecked = true;
                        activity.appConfig = AppConfigManager.getCachedConfig(activity);
                    }
                    activity.dataLoaded = true;
                    activity.checkUpdate();
                    return;
                }
                return;
            default:
                activity.goToHome();
                return;
        }
    }
}
