package com.galderix.kit.ui;

import com.galderix.kit.bean.AppConfig;
import com.galderix.kit.utils.AppConfigManager;

/**
 * Posted on MainActivity's handler by ConfigCallback kind 1 when the start-up /app/config request
 * answers (the map's "ListUpdateTask kind 7"). It does what StartupStep mode 1 does on timeout, but
 * with the fetched config: a null config (request failed) falls back to the cached one. Nothing
 * happens once the splash has already navigated away or the timeout already decided.
 */
public final class MainConfigResultTask implements Runnable {
    public final MainActivity activity;
    public final AppConfig config;
    public final Exception error;

    public MainConfigResultTask(MainActivity activity, AppConfig config, Exception error) {
        this.activity = activity;
        this.config = config;
        this.error = error;
    }

    @Override
    public void run() {
        if (activity.navigated || activity.updateChecked) {
            return;
        }
        activity.updateChecked = true;
        activity.appConfig = config != null ? config : AppConfigManager.getCachedConfig(activity);
        activity.checkUpdate();
    }
}
