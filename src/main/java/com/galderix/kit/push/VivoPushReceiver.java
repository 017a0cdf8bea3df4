/*
 * Receives vivo push callbacks: a new registration ID is handed to PushRegistrar, and a tapped
 * notification opens MessageActivity on the sender named in its params. The click path needs a
 * non-empty numeric senderId and a locally stored user with an id. It does not compare the
 * notification with the user's account.
 */
package com.galderix.kit.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.message.MessageActivity;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.PushRegistrar;
import com.galderix.kit.utils.UserManager;

import java.util.Map;

/**
 * vivo 推送消息接收器。
 */
public class VivoPushReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onReceiveRegId(Context context, String regId) {
        // Each new registration ID is passed on as received, with no checks here.
        PushRegistrar.saveRegIdAndBind(context, regId);
    }

    @Override
    public void onForegroundMessageArrived(UPSNotificationMessage message) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        if (message == null) {
            return;
        }
        Map<String, String> params = message.getParams();
        if (params == null) {
            return;
        }
        String senderId = params.get("senderId");
        if (TextUtils.isEmpty(senderId)) {
            return;
        }
        UserManager userManager = new UserManager(context.getApplicationContext());
        User user = userManager.loadUser();
        if (user == null || user.getId() == null) {
            return;
        }
        int senderUserId;
        try {
            // A non-numeric or out-of-range senderId ends the handler without opening anything.
            senderUserId = Integer.parseInt(senderId);
        } catch (NumberFormatException e) {
            return;
        }
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("id", senderUserId);
        intent.putExtra("headimg", params.get("senderAvatar"));
        intent.putExtra("name", params.get("senderName"));
        // NEW_TASK allows starting an activity from this non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(intent);
        } catch (Throwable t) {
            LogUtils.warn("VPush", "打开聊天页失败: " + t.getMessage());
        }
    }
}
