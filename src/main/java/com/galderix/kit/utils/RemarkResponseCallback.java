/*
 * Serves one of two roles, chosen by the constructor used. Built with a RemarkCallback, it handles
 * an HTTP reply: it parses the user-info response, caches the remark, refreshes bound views and
 * forwards the remark and real name. Built with a LoginStatusManager, it acts as the
 * RemarkCallback itself and rebuilds an already visible chat notification using the remark. The
 * Object fields are cast per role, so calling a method of the other role throws
 * ClassCastException.
 */
package com.galderix.kit.utils;

import android.app.NotificationManager;
import android.content.Context;

import com.galderix.kit.bean.Result;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;

public final class RemarkResponseCallback implements ResponseCallback, RemarkCallback {
    /**
     * RemarkCallback in the first role, the avatar string in the second.
     */
    public final Object callback;
    public final String userId;
    /**
     * Integer binding key in the first role, LoginStatusManager in the second.
     */
    public final Object context;
    public final int notifyId;

    public RemarkResponseCallback(RemarkCallback remarkCallback, String userId, Integer bindingKey, int notifyId) {
        this.callback = remarkCallback;
        this.userId = userId;
        this.context = bindingKey;
        this.notifyId = notifyId;
    }

    public RemarkResponseCallback(LoginStatusManager statusManager, String userId, int notifyId, String avatar) {
        this.context = statusManager;
        this.userId = userId;
        this.notifyId = notifyId;
        this.callback = avatar;
    }

    @Override
    public void onResult(String remark, String realName) {
        // A null or empty remark, or one equal to the user ID, leaves the notification untouched.
        if (remark != null && !remark.isEmpty() && !remark.equals(this.userId)) {
            Context context = ((LoginStatusManager) this.context).context;
            if (NotificationHelper.canPostNotifications(context)) {
                NotificationManager notificationManager = (NotificationManager) 
                    context.getSystemService("notification");
                if (notificationManager != null) {
                    int id = this.notifyId;
                    int notificationId = NotificationHelper.chatNotificationId(id);
                    LinkedList linkedList = (LinkedList) NotificationHelper.messageHistory.get("pmess_" + id);
                    // Rebuilds only when there is message history under "pmess_" plus the ID and
                    // the notification is still active, so nothing is posted for a dismissed chat.
                    if (linkedList != null && !linkedList.isEmpty() && 
                        NotificationHelper.isNotificationActive(notificationManager, notificationId)) {
                        NotificationCompat.Builder builder = 
                            NotificationHelper.newMessageBuilder(context, "yehang_message");
                        String avatar = (String) this.callback;
                        builder.setContentIntent(
                            NotificationHelper.createMessagePendingIntent(id, context, avatar, remark));
                        // setOnlyAlertOnce keeps the rebuilt notification from alerting again
                        // while it is already showing.
                        builder.setOnlyAlertOnce(true);
                        NotificationHelper.fillInboxStyle(builder, remark, linkedList);
                        notificationManager.notify(notificationId, builder.build());
                        
                        // The avatar is fetched only after the notification has been posted with
                        // this builder.
                        NotificationHelper.loadAvatarAsync(notificationId, builder,
                            notificationManager, avatar);
                    }
                }
            }
        }
    }

    @Override
    public void onResponse(String str) {
        RemarkCallback remarkCallback = (RemarkCallback) this.callback;
        try {
            Type userInfoType = new RemarkUtils$2$1().getType();
            Result<HashMap<String, Object>> userInfoResponse = RemarkCache.gson.fromJson(str, userInfoType);

            if (userInfoResponse != null && userInfoResponse.getCode() == 200 && 
                userInfoResponse.getData() != null) {
                Object remarkValue = userInfoResponse.getData().get("remark");
                Object realNameValue = userInfoResponse.getData().get("real_name");
                // Missing remark or real_name fields become empty strings, and an empty remark is
                // still cached and forwarded.
                String remark = remarkValue != null ? remarkValue.toString() : "";
                String realName = realNameValue != null ? realNameValue.toString() : "";
                
                RemarkCache.remarkMap.put(this.userId, remark);
                RemarkCache.refreshBoundViews((Integer) this.context, this.notifyId, remark);
                remarkCallback.onResult(remark, realName);
            } else {
                remarkCallback.onResult(null, null);
            }
        } catch (Exception e) {
            // Any exception, including one thrown by the callback inside the try, ends in
            // onResult(null, null).
            remarkCallback.onResult(null, null);
        }
    }

    @Override
    public void onFailure(IOException e) {
        ((RemarkCallback) this.callback).onResult(null, null);
    }
}
