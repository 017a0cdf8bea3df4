package com.galderix.kit.ui.smalltools;

import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

/**
 * Location permission result of WeatherActivity (the map's app.adapter2.TaggedDelegate kind 14,
 * inferred): with location granted the location client starts; otherwise the page says why no
 * weather can be shown.
 */
public final class WeatherPermissionCallback implements OnPermissionCallback {
    public final WeatherActivity activity;

    public WeatherPermissionCallback(WeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted(List<String> permissions, boolean allGranted) {
        // Coarse location alone is enough for a city-level weather lookup.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.startLocation();
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        if (permissions == null || permissions.size() < 2) {
            // One of the two location permissions was granted; onGranted has started location.
            return;
        }
        WeatherActivity.showMessage(activity, never
                ? "定位权限已被永久拒绝，请在系统设置中开启后重试"
                : "需要定位权限才能获取当前位置的天气");
    }
}
