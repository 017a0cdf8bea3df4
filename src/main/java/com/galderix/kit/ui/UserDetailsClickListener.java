/*
 * Handles taps on the user details page. action picks the result: another screen opens, the user
 * id is copied, the avatar is previewed, a chat starts, the page closes, or the share menu opens.
 * The work is done by the activity or by the intents it starts.
 */
package com.galderix.kit.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;

import com.galderix.kit.ui.setting.EditInformationActivity;
import com.galderix.kit.utils.AppUtils;

import app.screens.DetailLayoutHolder;

/**
 * 用户详情页点击监听器
 */
public final class UserDetailsClickListener implements View.OnClickListener {
    /**
     * Selects the click behaviour: 0 opens profile editing, 1 and 4 open the VIP page, 2 copies
     * the user ID, 3 previews the avatar, 5 opens the private chat, 6 closes the page, and 7 or any
     * other value opens the menu.
     */
    public final int action;
    public final UserDetailsActivity activity;

    public UserDetailsClickListener(UserDetailsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UserDetailsActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.startActivity(new Intent(activity, EditInformationActivity.class));
                return;
            case 1:
                activity.startActivity(new Intent(activity, VipActivity.class));
                return;
            // The numeric user id is copied as plain text with the label user_id, and a toast
            // confirms it.
            case 2:
                ((ClipboardManager) activity.getSystemService("clipboard"))
                        .setPrimaryClip(ClipData.newPlainText("user_id", String.valueOf(activity.userId)));
                AppUtils.showToast(activity, "用户ID已复制");
                return;
            case 3: {
                DetailLayoutHolder binding = activity.binding;
                // Reads views from the current binding, so this tap only works after the page
                // layout is bound.
                AvatarPreviewActivity.launch(activity, binding.avatarImage, binding.backIcon, activity.avatarUrl);
                return;
            }
            case 4:
                activity.startActivity(new Intent(activity, VipActivity.class));
                return;
            case 5:
                activity.openMessage();
                return;
            case 6:
                activity.finish();
                return;
            // Action 7 and the default branch both call showShareDialog.
            case 7:
                activity.showShareDialog();
                return;
            default:
                activity.showShareDialog();
        }
    }
}
