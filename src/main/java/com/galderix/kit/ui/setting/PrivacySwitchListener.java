/*
 * Sends a privacy switch change to the activity: modes 0 to 2 map the follow, fans and comments
 * visibility switches to updatePrivacy with 1 or 0. Any other mode sends "on" or "off" under
 * privacy_guard. For example, checking the mode 1 switch calls updatePrivacy(1, "fans_visible").
 */
package com.galderix.kit.ui.setting;

import android.widget.CompoundButton;

public final class PrivacySwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final PrivacySettingActivity activity;

    public PrivacySwitchListener(PrivacySettingActivity privacySettingActivity, int mode) {
        this.mode = mode;
        this.activity = privacySettingActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PrivacySettingActivity privacySettingActivity = this.activity;
        switch (mode) {
            case 0:
                // No update is sent while loadingPrivacy is true, so checked changes that happen
                // while the flag is set are not written back.
                if (!privacySettingActivity.loadingPrivacy) {
                    privacySettingActivity.updatePrivacy(isChecked ? 1 : 0, "follow_visible");
                    return;
                }
                return;
            case 1:
                if (!privacySettingActivity.loadingPrivacy) {
                    privacySettingActivity.updatePrivacy(isChecked ? 1 : 0, "fans_visible");
                    return;
                }
                return;
            case 2:
                if (!privacySettingActivity.loadingPrivacy) {
                    privacySettingActivity.updatePrivacy(isChecked ? 1 : 0, "comments_visible");
                    return;
                }
                return;
            default:
                if (!privacySettingActivity.loadingPrivacy) {
                    privacySettingActivity.updatePrivacy(isChecked ? "on" : "off", "privacy_guard");
                    return;
                }
                return;
        }
    }
}
