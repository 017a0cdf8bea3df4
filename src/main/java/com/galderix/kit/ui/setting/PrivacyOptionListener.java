/*
 * Handles the two options in the message-privacy bottom sheet: mode 0 selects value 0 and any
 * other mode selects 1. updatePrivacy is called with the msg_privacy key only when the choice
 * differs from the activity's current msgPrivacy. Tapping the option already selected therefore
 * just closes the sheet.
 */
package com.galderix.kit.ui.setting;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class PrivacyOptionListener implements View.OnClickListener {
    public final int mode;
    public final PrivacySettingActivity activity;
    public final BottomSheetDialog dialog;

    public PrivacyOptionListener(PrivacySettingActivity privacySettingActivity, BottomSheetDialog baseDialog, int mode) {
        this.mode = mode;
        this.activity = privacySettingActivity;
        this.dialog = baseDialog;
    }

    @Override
    public final void onClick(View v) {
        PrivacySettingActivity privacySettingActivity = this.activity;
        switch (mode) {
            case 0:
                if (privacySettingActivity.msgPrivacy != 0) {
                    privacySettingActivity.updatePrivacy(0, "msg_privacy");
                }
                dialog.dismiss();
                return;
            default:
                if (privacySettingActivity.msgPrivacy != 1) {
                    privacySettingActivity.updatePrivacy(1, "msg_privacy");
                }
                dialog.dismiss();
                return;
        }
    }
}
