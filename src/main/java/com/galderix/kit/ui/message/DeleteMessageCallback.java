/*
 * One callback class serves three roles, and the right role depends on how owner and payload were
 * built. As a ChatCallback, the owner is a MessageActivity and the payload an ArrayList, and the
 * text is passed to a MessageSendRunnable on the UI thread (flag 1 for content, 0 for an error).
 * As a PositionListener, the owner is a MessageQueryTask whose target is a MessageActivity, and
 * the payload is a MessageAdapter array. As a ResponseCallback, the owner is a ChatSettingActivity
 * and the payload is the remark string. Any other pairing fails at the casts.
 */
package com.galderix.kit.ui.message;

import okhttp3.Request;

import ai.chat.ChatCallback;
import common.CardDialog;
import app.message.db.MessageDatabaseHelper;
import com.galderix.kit.adapter.MessageAdapter;
import com.galderix.kit.adapter.PositionListener;
import com.galderix.kit.bean.Message;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 通用回调：删除消息
 */
public final class DeleteMessageCallback implements ResponseCallback, ChatCallback, PositionListener {
    public final Object owner;
    public final Serializable payload;

    public DeleteMessageCallback(Serializable payload, Object owner) {
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void onContent(String originalText) {
        MessageSendRunnable task = new MessageSendRunnable(this, originalText, (ArrayList) this.payload, 1);
        ((MessageActivity) this.owner).runOnUiThread(task);
    }

    @Override
    public void onPositionSelected(int position) {
        // A negative position or one past the end of the list does nothing.
        if (position >= 0) {
            MessageQueryTask queryTask = (MessageQueryTask) this.owner;
            if (position < ((MessageActivity) queryTask.target).messageList.size()) {
                MessageActivity messageActivity = (MessageActivity) queryTask.target;
                Message message = messageActivity.messageList.get(position);
                int messageId = message.getId();
                // The message is soft-deleted locally first, so it is gone locally even if no
                // server request is sent.
                MessageDatabaseHelper.softDeleteMessage(messageActivity, messageId);
                int id = message.getId();
                User user = messageActivity.currentUser;
                // The server delete is only sent when a current user with an id exists.
                if (user != null && user.getId() != null) {
                    // The signed parameters are the token, the message id and a timestamp. The
                    // sign is computed over this map and sent both in the body and as a header.
                    HashMap hashMap = new HashMap();
                    hashMap.put("u_token", messageActivity.currentUser.getU_token());
                    hashMap.put("message_id", Integer.valueOf(id));
                    String timestamp = AppUtils.getTimestamp();
                    hashMap.put("timestamp", timestamp);
                    String sign = AppUtils.createSign(hashMap);
                    ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, hashMap));
                    Request.Builder builder = (Request.Builder) request.target;
                    builder.url("https://api.chatapp.example/message/delete_message");
                    builder.header("sign", sign);
                    // MessageLoadCallback with mode 2 receives the server result.
                    request.enqueue(new MessageLoadCallback(messageActivity, id, 2));
                }
                // The list is changed before the adapter is notified, so the adapter's count
                // matches the removal.
                messageActivity.messageList.remove(position);
                MessageAdapter[] adapterArr = (MessageAdapter[]) this.payload;
                adapterArr[0].notifyItemRemoved(position);
                // The row that moves into the freed slot is rebound, but only if such a row
                // exists. This step is skipped when the last item was removed.
                if (position < messageActivity.messageList.size()) {
                    adapterArr[0].notifyItemChanged(position);
                }
                // Image uris are collected again and given to the adapter, so its list of viewable
                // images no longer has the deleted one.
                messageActivity.collectImageUris();
                adapterArr[0].imageUris = messageActivity.imageUris;
                messageActivity.updateStackFromEnd();
            }
        }
    }

    @Override
    public void onError(String msg) {
        MessageSendRunnable task = new MessageSendRunnable(this, msg, (ArrayList) this.payload, 0);
        ((MessageActivity) this.owner).runOnUiThread(task);
    }

    @Override
    public void onResponse(String response) {
        final ChatSettingActivity activity = (ChatSettingActivity) this.owner;
        CardDialog.dismissLoading();
        Type type = new ChatSettingActivity$11$1().getType();
        Result result = (Result) activity.gson.fromJson(response, type);
        // The toast is shown for every code, using the server message or a default.
        String message = result.getMsg() != null ? result.getMsg() : "操作失败";
        AppUtils.showToast(activity, message);
        // Only code 200 stores the remark in RemarkCache, under the current user's id and the target
        // id.
        if (result.getCode() == 200) {
            String remark = (String) this.payload;
            Integer conversationId = activity.currentUser.getId();
            int targetId = activity.targetId;
            RemarkCache.putRemark(conversationId, targetId, remark);
        }
    }

    @Override
    public void onFailure(IOException e) {
        CardDialog.dismissLoading();
        AppUtils.showToast((ChatSettingActivity) this.owner, "网络错误");
    }
}
