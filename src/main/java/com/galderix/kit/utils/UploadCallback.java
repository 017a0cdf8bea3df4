/*
 * Serves three jobs chosen by the constructor, which fixes mode and reuses the same seven fields
 * with different meanings. Mode 0 receives the reply to an image upload for a comment, joins the
 * returned paths into URLs and hands them to CommentDetailSheet.submitComment. Mode 1 is an emoji
 * or text selection listener that continues EmojiSync.uploadImages at the next index. Mode 2
 * handles one step of replaying queued offline deletes: it drops the current entry and asks
 * MessageSyncHelper to continue at the same index, or ends the replay on a network failure.
 */
package com.galderix.kit.utils;

import common.CardDialog;

import android.content.Context;
import android.util.Log;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.galderix.kit.bean.Emoji;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.UploadFile;
import com.galderix.kit.bean.User;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.screens.SearchPanel;

public final class UploadCallback implements ResponseCallback, EmojiSelectionListener {
    public final Object first;
    public final int count;
    public final int mode;
    public final Object owner;
    public final String position;
    public final Object second;
    public final int text;

    /**
     * Mode 1: text holds the index, position the fallback text, owner the listener passed on to
     * EmojiSync.
     */
    public UploadCallback(Context context, ArrayList emojis, int index, int count, String text, ItemChangeListener listener) {
        this.mode = 1;
        this.first = context;
        this.second = emojis;
        this.text = index;
        this.count = count;
        this.position = text;
        this.owner = listener;
    }

    /**
     * Mode 2: first is the pending-delete queue, text the index being replayed, position the
     * action and count the target id; second and owner carry the context and user for the next
     * step.
     */
    public UploadCallback(JSONArray localDeletes, int index, String action, int targetId, Context context, User user) {
        this.mode = 2;
        this.first = localDeletes;
        this.text = index;
        this.position = action;
        this.count = targetId;
        this.second = context;
        this.owner = user;
    }

    @Override
    public void onTextSelected(String text) {
        // An empty or null selection falls back to the text given at construction.
        if (text == null || text.isEmpty()) {
            text = this.position;
        }
        // Calls uploadImages again one index further, so index 2 continues at 3, with count
        // unchanged.
        EmojiSync.uploadImages((Context) this.first, (ArrayList) this.second, this.text + 1, this.count, text, (ItemChangeListener) this.owner);
    }
    
    /**
     * Mode 0: owner is the comment sheet, position the comment text, second the list view and
     * first the user id; text and count are the reply ids forwarded to submitComment.
     */
    public UploadCallback(CommentDetailSheet sheet, String commentContent, ShimmerRecyclerView recyclerView, String userId, int replyToId, int replyToAuthorId) {
        this.mode = 0;
        this.owner = sheet;
        this.position = commentContent;
        this.second = recyclerView;
        this.first = userId;
        this.text = replyToId;
        this.count = replyToAuthorId;
    }

    @Override
    public void onEmojiSelected(Emoji emoji) {
        // Unlike onTextSelected, this advances both the index and the count by one and always
        // passes the stored text.
        EmojiSync.uploadImages((Context) this.first, (ArrayList) this.second, this.text + 1, this.count + 1, this.position, (ItemChangeListener) this.owner);
    }

    @Override
    public final void onResponse(String respJsonStr) {
        Type type;
        switch (this.mode) {
            case 0:
                // Loading and the panel close before parsing, so they close whatever code comes
                // back.
                CardDialog.dismissLoading();
                SearchPanel.dismissDialog();
                type = new CommentDetailsUtils$7$1().getType();
                CommentDetailSheet sheet = (CommentDetailSheet) this.owner;
                Result result = (Result) sheet.gson.fromJson(respJsonStr, type);
                int code = result.getCode();
                System.out.println(this.position);
                if (code != 200) {
                    AppUtils.showToast(sheet.context, result.getMsg());
                    return;
                }
                AppUtils.showToast(sheet.context, sheet.context.getString(2132017740));
                // With the CommentDetailsUtils$7$1 token, getData holds the list of uploaded
                // files.
                ArrayList<UploadFile> uploadFiles = (ArrayList<UploadFile>) result.getData();
                StringBuilder sb = new StringBuilder();
                // Joins the upload prefix plus each file path with commas and no trailing comma:
                // files a and b give "<prefix>a,<prefix>b", and an empty list gives an empty
                // string.
                for (int i = 0; i < uploadFiles.size(); i++) {
                    String filesurl = "https://cdn.app.example/upload/" + uploadFiles.get(i).getFile_path();
                    if (i != uploadFiles.size() - 1) {
                        sb.append(filesurl);
                        sb.append(",");
                    } else {
                        sb.append(filesurl);
                    }
                }
                // The joined URLs and the file count go to submitComment with the stored user id
                // and reply ids.
                CommentDetailSheet.submitComment(sheet, (ShimmerRecyclerView) this.second, (String) this.first, uploadFiles.size(), sb.toString(), this.text, this.count);
                return;
            default:
                User user = (User) this.owner;
                final Context context = (Context) this.second;
                // The target id is used only in the log lines below.
                final String authorId = String.valueOf(this.count);
                final String action = this.position;
                final JSONArray deleteQueue = (JSONArray) this.first;
                final int deleteIndex = this.text;
                
                // Any code other than 200, or a body that is not a JSON object, counts as
                // rejected.
                boolean accepted;
                try {
                    JSONObject respJson = new JSONObject(respJsonStr);
                    accepted = respJson.optInt("code") == 200;
                } catch (Exception e) {
                    // an unparsable response is treated as a rejection
                    accepted = false;
                }
                if (accepted) {
                    // Removing shifts later entries down, so replaying again at the same index
                    // moves on to the next one: with [a, b, c] and index 1, b is removed and c is
                    // replayed at index 1.
                    deleteQueue.remove(deleteIndex);
                    Log.d("MessageSyncHelper", "离线删除重放成功: action=" + action + ", target_id=" + authorId);
                    MessageSyncHelper.replayPendingDeletes(context, user, deleteQueue, deleteIndex);
                    return;
                }
                // A rejected delete is also removed rather than kept, and the replay continues the
                // same way.
                deleteQueue.remove(deleteIndex);
                Log.w("MessageSyncHelper", "离线删除重放被服务器拒绝，丢弃: action=" + action + ", target_id=" + authorId + ", resp=" + respJsonStr);
                MessageSyncHelper.replayPendingDeletes(context, user, deleteQueue, deleteIndex);
        }
    }

    @Override
    public final void onFailure(IOException e) {
        switch (this.mode) {
            case 0:
                // Mode 0 only closes the loading dialog and logs; nothing is submitted.
                CardDialog.dismissLoading();
                LogUtils.info(e.getMessage(), "HomeTwoFragment");
                return;
            default:
                // This path ends the replay: the current entry stays in the queue and no further
                // replayPendingDeletes call is made.
                final Context context = (Context) this.second;
                final JSONArray deleteQueue = (JSONArray) this.first;
                // Persists the queue, including the unsent entry and those enqueued during the
                // replay, and clears the replay flag so a later attempt can start.
                MessageSyncHelper.finishReplay(context, deleteQueue);
                Log.e("MessageSyncHelper", "离线删除重放网络失败，剩余 " + deleteQueue.length() + " 条待下次重试", e);
        }
    }
}
