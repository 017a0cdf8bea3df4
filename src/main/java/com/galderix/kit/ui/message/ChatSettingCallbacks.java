/*
 * Callback object for the chat settings screen that implements three listener interfaces, each of
 * whose methods writes back into ChatSettingActivity. The action field picks what onEmojiPicked
 * does. Action 0 confirms the delete-chat dialog: it soft-deletes the local messages, marks the
 * conversation removed, tells the server and closes the screen. Any other action submits the
 * remark typed into the remark dialog. The two onResult overloads take a new name and nickname, or
 * a picked image list, and refresh the matching part of the activity.
 */
package com.galderix.kit.ui.message;

import okhttp3.Request;

import dialog.ConfirmDialog;

import common.CardDialog;

import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.message.db.MessageDatabaseHelper;
import common.CardDialog;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.EmojiPickListener;
import com.galderix.kit.utils.ImageListCallback;
import com.galderix.kit.utils.RemarkCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public final class ChatSettingCallbacks implements EmojiPickListener, RemarkCallback, ImageListCallback {
    public ChatSettingCallbacks(ChatSettingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    // Confirm handler of the remark dialog; the dialog itself is not kept.
    public ChatSettingCallbacks(ChatSettingActivity activity, CardDialog dialog) {
        this.action = 2;
        this.activity = activity;
    }

    @Override
    public void onResult(String text, String name) {
        int[] typeIds = ChatSettingActivity.FRAME_IDS;
        ChatSettingActivity activity = this.activity;
        // Results can arrive after the screen has closed, so the activity's fields and views are
        // touched only while it is still alive.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            // A null or empty name keeps the current remark name. Any non-null text, even an empty
            // one, replaces the nickname.
            if (name != null && !name.isEmpty()) {
                activity.remarkName = name;
            }
            if (text != null) {
                activity.nickname = text;
            }
            activity.refreshHeader();
        }
    }

    @Override
    public void onResult(ArrayList images) {
        int[] typeIds = ChatSettingActivity.FRAME_IDS;
        ChatSettingActivity activity = this.activity;
        activity.getClass();
        // An empty result changes nothing and skips the refresh.
        if (!images.isEmpty()) {
            // The set starts with the paths already selected, so an image is never added twice,
            // whether it was picked earlier or appears twice in this result.
            HashSet set = new HashSet();
            ArrayList selected = activity.selectedImages;
            for (Image image : (ArrayList<Image>) selected) {
                set.add(image.getPath());
            }
            for (Image image : (ArrayList<Image>) images) {
                // The selection is capped at 4 images. For example, with 3 already selected and 2
                // new distinct images picked, only the first one is added. Images whose path is
                // null are skipped.
                if (selected.size() >= 4) {
                    break;
                }
                if (image != null && image.getPath() != null && !set.contains(image.getPath())) {
                    selected.add(image);
                    set.add(image.getPath());
                }
            }
            activity.refreshPhotos();
            return;
        }
    }

    @Override
    public void onEmojiPicked(ConfirmDialog dialog) {
        ChatSettingActivity activity = this.activity;
        switch (this.action) {
            case 0: {
                int[] typeIds = ChatSettingActivity.FRAME_IDS;
                activity.getClass();
                dialog.dismiss();
                int userId = activity.currentUser.getId();
                int peerId = activity.targetId;
                MessageDatabaseHelper helper = new MessageDatabaseHelper(activity);
                SQLiteStatement statement = null;
                try {
                    // Only private messages (type 'pmess') between userId and peerId are touched.
                    // On each row, only the current user's side is flagged: issue_isdelete where
                    // the user sent it, reception_isdelete where the user received it, so the
                    // peer's flags stay as they were. Parameters 1 to 4 bind the user id and 5 to
                    // 6 the peer id.
                    statement = helper.getWritableDatabase().compileStatement("UPDATE message SET `issue_isdelete` = CASE WHEN `issue_id` = ? THEN 1 ELSE `issue_isdelete` END, `reception_isdelete` = CASE WHEN `reception_id` = ? THEN 1 ELSE `reception_isdelete` END WHERE `type`='pmess' AND (`issue_id`=? OR `reception_id`=?) AND (`issue_id`=? OR `reception_id`=?)");
                    statement.bindString(1, String.valueOf(userId));
                    statement.bindString(2, String.valueOf(userId));
                    statement.bindString(3, String.valueOf(userId));
                    statement.bindString(4, String.valueOf(userId));
                    statement.bindString(5, String.valueOf(peerId));
                    statement.bindString(6, String.valueOf(peerId));
                    int rows = statement.executeUpdateDelete();
                    Log.d("SQLite", "软删除会话消息成功: userId=" + userId + ", peerId=" + peerId + ", rows=" + rows);
                } catch (Exception e) {
                    Log.e("SQLite", "软删除会话消息失败", e);
                } finally {
                    // The statement and the per-call helper are both closed in finally, on success
                    // and on failure.
                    if (statement != null) {
                        statement.close();
                    }
                    helper.close();
                }
                MessageDatabaseHelper.setConversationRemoved(activity, activity.currentUser.getId(), activity.targetId);
                HashMap map = new HashMap();
                map.put("u_token", activity.currentUser.getU_token());
                map.put("b_id", activity.targetId);
                map.put("timestamp", AppUtils.getTimestamp());
                // The sign is computed after u_token, b_id and timestamp are all in the map. It is
                // sent both in the request body and in the sign header.
                String sign = AppUtils.createSign(map);
                ApiCallback callback = ApiCallback.postJson(AppUtils.buildRequestBody(sign, map));
                Request.Builder request = (Request.Builder) callback.target;
                request.url("https://api.messenger.example/message/delete_conversation");
                request.header("sign", sign);
                callback.enqueue(new ChatSettingCallback(activity, 2));
                // The toast and finish run at once. The server response is handled later by the
                // enqueued callback.
                AppUtils.showToast(activity, "已删除该聊天记录");
                activity.finish();
                return;
            }
            default: {
                int[] typeIds = ChatSettingActivity.FRAME_IDS;
                activity.getClass();
                CharSequence sequence = CardDialog.getInputText();
                String remark;
                // Missing input counts as an empty remark. The trimmed text must be at most 20
                // characters: 21 characters shows a toast and leaves the dialog open.
                if (sequence == null) {
                    remark = "";
                } else {
                    remark = sequence.toString().trim();
                }
                if (remark.length() > 20) {
                    AppUtils.showToast(activity, "备注名最大不能超过20字");
                    return;
                }
                // The dialog is dismissed only after the length check passes.
                dialog.dismiss();
                User user = new UserManager(activity).loadUser();
                // The session is reloaded from storage. If the token or the current user id is
                // missing, a toast asks for a new login and no request is sent.
                if (user == null || user.getU_token() == null || activity.currentUser == null || activity.currentUser.getId() == null) {
                    AppUtils.showToast(activity, "登录信息已失效，请重新登录");
                    return;
                }
                CardDialog.showLoadingDialog(activity);
                HashMap map = new HashMap();
                map.put("u_token", user.getU_token());
                map.put("b_id", activity.targetId);
                map.put("remark", remark);
                map.put("timestamp", AppUtils.getTimestamp());
                String sign = AppUtils.createSign(map);
                ApiCallback callback = ApiCallback.postJson(AppUtils.buildRequestBody(sign, map));
                Request.Builder request = (Request.Builder) callback.target;
                request.url("https://api.messenger.example/user/set_remark");
                request.header("sign", sign);
                // The trimmed remark is handed to the response callback together with the
                // activity.
                callback.enqueue(new DeleteMessageCallback(remark, activity));
                return;
            }
        }
    }
    /**
     * A value of 0 selects the delete-chat confirm in onEmojiPicked. Any other value, including
     * the 2 set by the dialog constructor, selects the remark confirm.
     */
    public final int action;
    public final ChatSettingActivity activity;
}
