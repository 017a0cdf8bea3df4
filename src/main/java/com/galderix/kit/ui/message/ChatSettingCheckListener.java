/*
 * Switch listener shared by two screens, where mode decides how target is cast and handled. Mode 0
 * pins or unpins the conversation in ChatSettingActivity: it writes the local flag and then posts
 * a ResultRunnable with the same ids to UserManager's main handler. Mode 1 stores the main
 * notification switch of NotificationSettingActivity and turns its other switches on or off. When
 * notifications can't be posted, it first asks for permission.
 */
package com.galderix.kit.ui.message;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import app.message.db.MessageDatabaseHelper;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.setting.NotificationSettingActivity;
import com.galderix.kit.ui.toolbox.ResultRunnable;
import com.galderix.kit.utils.NotificationHelper;
import com.galderix.kit.utils.UserManager;

public final class ChatSettingCheckListener implements CompoundButton.OnCheckedChangeListener {
    public ChatSettingCheckListener(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (this.mode) {
            case 0: {
                ChatSettingActivity activity = (ChatSettingActivity) this.target;
                // While suppressSwitch is true, changes are ignored completely and nothing is
                // written.
                if (!activity.suppressSwitch) {
                    User user = activity.currentUser;
                    // A signed-in user with an id and a nonzero target id are required; otherwise
                    // the toggle is dropped silently.
                    if (user != null && user.getId() != null && activity.targetId != 0) {
                        Integer id = activity.currentUser.getId();
                        MessageDatabaseHelper.setConversationTop(activity, id, activity.targetId, isChecked);
                        Integer peerId = activity.targetId;
                        UserManager.mainHandler.post(new ResultRunnable(id, peerId, isChecked));
                        return;
                    }
                    return;
                }
                return;
            }
            case 1: {
                NotificationSettingActivity activity = (NotificationSettingActivity) this.target;
                // The preference is saved before the permission check, so true stays stored even
                // when the permission dialog is shown.
                activity.preferences.edit().putBoolean("notify_main", isChecked).apply();
                if (isChecked) {
                    // Without permission the other switches are left as they are, and the two
                    // dialog buttons decide what follows.
                    if (!NotificationHelper.canPostNotifications(activity)) {
                        new AlertDialog.Builder(activity).setTitle("需要通知权限").setMessage("开启消息通知需要先授予通知权限，是否前往开启？").setPositiveButton("确定", new com.galderix.kit.ui.setting.NotificationPermissionListener(activity, 0)).setNegativeButton("取消", new com.galderix.kit.ui.setting.NotificationPermissionListener(activity, 1)).setCancelable(false).show();
                        return;
                    } else {
                        activity.setSwitchesEnabled(true);
                        activity.enableAllSwitches();
                        return;
                    }
                } else {
                    activity.setSwitchesEnabled(false);
                    return;
                }
            }
        }
    }
    /**
     * 0 is the chat pin switch and 1 the notification main switch; any other value does nothing.
     */
    public final int mode;
    public final KeyEvent.Callback target;
}
