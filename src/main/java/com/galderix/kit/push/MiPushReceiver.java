/*
 * Handles Xiaomi push SDK callbacks: registration and account set/unset results are only logged,
 * and a tapped notification opens MessageActivity on its sender. The click path reads sender
 * fields from the extras and requires a locally stored user with an id. When the notification
 * names a target account, that account must also equal this user's id before the chat screen
 * starts.
 */
package com.galderix.kit.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.message.MessageActivity;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.UserManager;

import java.util.List;
import java.util.Map;

/**
 * 小米推送消息接收器
 */
public class MiPushReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        if (message == null) {
            return;
        }
        String command = message.getCommand();
        List<String> args = message.getCommandArguments();
        // The first command argument is the registration ID; null or empty arguments leave it null
        // in the log.
        String regId = (args != null && !args.isEmpty()) ? args.get(0) : null;
        if ("register".equals(command)) {
            // Result code 0 counts as success; other codes are logged with the SDK's reason.
            if (message.getResultCode() == 0L) {
                LogUtils.info("注册成功 regId=" + regId, "MiPush");
            } else {
                LogUtils.warn("MiPush", "注册失败 code=" + message.getResultCode() + " reason=" + message.getReason());
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        if (message == null) {
            return;
        }
        String command = message.getCommand();
        if ("set-account".equals(command) ||
            "unset-account".equals(command)) {
            LogUtils.info(command + " code=" + message.getResultCode() + " reason=" + message.getReason(), "MiPush");
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        if (message == null) {
            return;
        }
        Map<String, String> extra = message.getExtra();
        if (extra == null) {
            return;
        }
        String senderId = extra.get("senderId");
        if (TextUtils.isEmpty(senderId)) {
            return;
        }

        UserManager userManager = new UserManager(context.getApplicationContext());
        User user = userManager.loadUser();
        String targetAccount = message.getUserAccount();
        if (user == null || user.getId() == null) {
            return;
        }
        // A null target account skips this check; otherwise it must equal the id as text, so id 42
        // matches only "42".
        if (targetAccount != null && !targetAccount.equals(String.valueOf(user.getId()))) {
            return;
        }

        int senderUserId;
        try {
            // A non-numeric senderId such as "abc", or one past the int range, ends the handler
            // silently.
            senderUserId = Integer.parseInt(senderId);
        } catch (NumberFormatException e) {
            return;
        }

        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("id", senderUserId);
        intent.putExtra("headimg", extra.get("senderAvatar"));
        intent.putExtra("name", extra.get("senderName"));
        // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TOP clears
        // activities above an existing MessageActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(intent);
        } catch (Throwable t) {
            LogUtils.warn("MiPush", "打开聊天页失败: " + t.getMessage());
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }
}
