/*
 * Runs when the user confirms deleting a diary. It closes the confirmation dialog and builds a
 * signed body from the user's token, the diary id and a timestamp. It then shows the loading card
 * and posts the body to the delete endpoint. The reply goes to FindFriendResponseCallback with
 * kind 2, together with the diary and its formatted day.
 */
package com.galderix.kit.ui.tools;

import okhttp3.Request;

import com.galderix.kit.bean.Diary;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.EmojiPickListener;

import dialog.ConfirmDialog;
import common.CardDialog;

import java.util.HashMap;

public final class DiaryDeleteCallback implements EmojiPickListener {
    public final DiaryActivity activity;
    public final Diary diary;

    public DiaryDeleteCallback(DiaryActivity diaryActivity, Diary diary) {
        this.activity = diaryActivity;
        this.diary = diary;
    }

    @Override // com.galderix.kit.utils.EmojiPickListener
    public final void onEmojiPicked(ConfirmDialog confirmDialog) {
        int flag = DiaryActivity.DEFAULT_FLAG;
        DiaryActivity diaryActivity = this.activity;
        confirmDialog.dismiss();
        HashMap hashMap = new HashMap();
        hashMap.put("u_token", diaryActivity.user.getU_token());
        Diary diary = this.diary;
        hashMap.put("d_id", diary.getId());
        hashMap.put("timestamp", AppUtils.getTimestamp());
        // The same map feeds both the sign and the body, and the sign is also sent as a header, so
        // every field must be in the map before this call.
        String sign = AppUtils.createSign(hashMap);
        String body = AppUtils.buildRequestBody(sign, hashMap);
        CardDialog.showLoading(diaryActivity);
        // The day key is taken from the diary's time string before the request goes out.
        String formatDate = DiaryActivity.formatDate(diary.getTime());
        ApiCallback postJson = ApiCallback.postJson(body);
        Request.Builder requestBuilder = (Request.Builder) postJson.target;
        requestBuilder.url("https://api.app.example/diary/deleteDiary");
        requestBuilder.header("sign", sign);
        postJson.enqueue(new FindFriendResponseCallback(diaryActivity, diary, formatDate, 2));
    }
}
