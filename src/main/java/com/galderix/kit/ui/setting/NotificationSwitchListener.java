/*
 * Saves each change of a notification switch to the activity's SharedPreferences, as a boolean
 * under the key given at construction. It writes with apply, which updates memory at once and
 * writes to disk in the background.
 */
package com.galderix.kit.ui.setting;

import android.widget.CompoundButton;

public final class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final NotificationSettingActivity activity;
    public final String prefKey;

    public NotificationSwitchListener(NotificationSettingActivity notificationSettingActivity, String prefKey) {
        this.activity = notificationSettingActivity;
        this.prefKey = prefKey;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        NotificationSettingActivity notificationSettingActivity = this.activity;
        notificationSettingActivity.preferences.edit().putBoolean(this.prefKey, isChecked).apply();
    }
}
