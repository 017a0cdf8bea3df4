/*
 * Handles a button of the notification-permission dialog: mode 0 asks for notification access, and
 * any other mode turns the screen's main switch back off. On API 33 and above the request goes
 * through the activity's resultLauncher with the POST_NOTIFICATIONS permission. Older systems
 * instead get the app's details page in system settings.
 */
package com.galderix.kit.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.google.android.material.materialswitch.MaterialSwitch;

public final class NotificationPermissionListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final NotificationSettingActivity activity;

    public NotificationPermissionListener(NotificationSettingActivity notificationSettingActivity, int mode) {
        this.mode = mode;
        this.activity = notificationSettingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        NotificationSettingActivity notificationSettingActivity = this.activity;
        // The which argument is never read; the mode chosen at construction alone decides the
        // action.
        switch (this.mode) {
            case 0:
                int defaultValue = NotificationSettingActivity.DEFAULT_VALUE;
                if (Build.VERSION.SDK_INT >= 33) {
                    notificationSettingActivity.resultLauncher.launch("android.permission.POST_NOTIFICATIONS");
                    return;
                }
                // Older versions have no runtime permission; open the app's system settings instead
                try {
                    // If starting the settings page throws, the exception is swallowed and nothing
                    // else happens, so the switch keeps its current state.
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + notificationSettingActivity.getPackageName()));
                    intent.addFlags(268435456);
                    notificationSettingActivity.startActivity(intent);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            // Every mode other than 0 lands here and unchecks mainSwitch.
            default:
                ((MaterialSwitch) notificationSettingActivity.binding.mainSwitch).setChecked(false);
                return;
        }
    }
}
