/*
 * Handles both ends of posting a top-level topic comment. onTextSubmitted builds a signed request
 * from the typed text and queues it with a ResponseHandler. onResponse parses a comment-list
 * response into TopicCommentItem rows and hands them to activity.runOnUiThread. Both methods read
 * the shared TopicActivity, for its topic id, its binding and its lifecycle state, and onFailure
 * ignores network errors.
 */
package com.galderix.kit.ui;

import okhttp3.Request;

import com.galderix.kit.bean.TopicCommentItem;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.TextSubmitCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.UserManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CommentSubmitCallback implements ResponseCallback, TextSubmitCallback {
    @Override
    public void onResponse(String body) {
        // Drops the response once the activity is finishing, destroyed or has lost its binding, so
        // no rows are built for a dead screen.
        if (activity.isDestroyed() || activity.isFinishing() || activity.binding == null) return;
        try {
            JSONObject json = new JSONObject(body);
            // A code other than 200, a missing data object or an empty records array ends parsing
            // silently, with no UI update at all.
            if (json.optInt("code") != 200) return;
            JSONObject data = json.optJSONObject("data");
            if (data == null) return;
            JSONArray records = data.optJSONArray("records");
            if (records == null || records.length() == 0) return;
            ArrayList<TopicCommentItem> items = new ArrayList<>();
            ArrayList<String> urlList = new ArrayList<>();
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.optJSONObject(i);
                if (record == null) continue;
                String content = record.optString("content", "");
                if (content.isEmpty()) continue;
                // The user field is a JSON string nested inside the record and parsed on its own;
                // if it is absent or malformed, the fixed placeholder name, an empty avatar and
                // user id 0 are kept.
                String name = "匿名", headimg = "";
                int userId = 0;
                String userStr = record.optString("user", "");
                if (!userStr.isEmpty()) {
                    try {
                        JSONObject userJson = new JSONObject(userStr);
                        headimg = userJson.optString("headimg", "");
                        String apiName = userJson.optString("name", "");
                        if (!apiName.isEmpty()) name = apiName;
                        userId = userJson.optInt("id", 0);
                    } catch (Exception ignored) {}
                }
                int id = record.optInt("id");
                items.add(new TopicCommentItem(headimg, name, content, id, userId));
                if (headimg != null && !headimg.isEmpty() && !urlList.contains(headimg)) urlList.add(headimg);
            }
            if (items.isEmpty()) return;
            // Random order, then at most 40 items are kept: for 55 parsed records, 40 shuffled
            // ones survive; for 12, all 12 remain in shuffled order.
            Collections.shuffle(items, new Random());
            if (items.size() > 40) {
                items = new ArrayList<>(items.subList(0, 40));
            }
            // Avatar URLs are collected from the trimmed list, so they match only the items
            // actually shown.
            ArrayList<String> finalUrlList = TopicActivity.collectAvatarUrls(items);
            activity.runOnUiThread(new N7.b_2(this, items, finalUrlList, 10));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final TopicActivity activity;

    public CommentSubmitCallback(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(IOException e) {}

    @Override
    public void onTextSubmitted(String text) {
        // Blank or whitespace-only text sends nothing; otherwise the trimmed text is what gets
        // posted.
        if (text == null || text.trim().isEmpty()) return;
        String content = text.trim();
        common.CardDialog.showLoadingDialog(activity);
        UserManager session = new UserManager(activity);
        User user = session.loadUser();
        HashMap params = new HashMap<>();
        params.put("u_token", user.getU_token());
        params.put("t_id", activity.topicId);
        params.put("content", content);
        params.put("timestamp", AppUtils.getTimestamp());
        // The signature covers every parameter, including the timestamp, and is sent both inside
        // the body built from it and in the SIGN header.
        String sign = AppUtils.createSign(params);
        String body = AppUtils.buildRequestBody(sign, params);
        ApiCallback call = ApiCallback.postJson(body);
        Request.Builder builder = (Request.Builder) call.target;
        builder.url("https://api.app-backend.example/topic/addComment");
        builder.addHeader("SIGN", sign);
        call.enqueue(new ResponseHandler(activity, user, content, 2));
    }
}
