/*
 * Posts a reply to a comment and turns a reply-list response into TopicSonCommentItem rows for a
 * SearchPanel. onTextSubmitted signs the trimmed text with the topic id and the activity's
 * commentState as c_id, then queues it with a TopicResponseHandler. onResponse parses the data
 * array and hands the list and the panel to activity.runOnUiThread. Network failures are ignored.
 */
package com.galderix.kit.ui;

import app.screens.SearchPanel;

import okhttp3.Request;

import com.galderix.kit.bean.TopicSonCommentItem;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.TextSubmitCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.UserManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SonCommentSubmitCallback implements ResponseCallback, TextSubmitCallback {
    @Override
    public void onResponse(String body) {
        if (activity.isDestroyed() || activity.isFinishing() || activity.binding == null) return;
        try {
            JSONObject json = new JSONObject(body);
            if (json.optInt("code") != 200) return;
            // Here data is the array itself: a missing array still posts an empty list to the UI,
            // while a code other than 200 posts nothing.
            JSONArray dataArray = json.optJSONArray("data");
            ArrayList<TopicSonCommentItem> sonItems = new ArrayList<>();
            if (dataArray != null) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject obj = dataArray.optJSONObject(i);
                    if (obj == null) continue;
                    String content = obj.optString("content", "");
                    if (content.isEmpty()) continue;
                    // The name defaults to empty text, not a placeholder, and a malformed user
                    // string leaves an empty avatar, an empty name and user id 0. Rows with empty
                    // content are skipped, and the list is neither shuffled nor capped.
                    String headimg = "", name = "";
                    int userId = 0;
                    String userStr = obj.optString("user", "");
                    if (!userStr.isEmpty()) {
                        try {
                            JSONObject userJson = new JSONObject(userStr);
                            headimg = userJson.optString("headimg", "");
                            name = userJson.optString("name", "");
                            userId = userJson.optInt("id", 0);
                        } catch (Exception ignored) {}
                    }
                    sonItems.add(new TopicSonCommentItem(headimg, name, content, userId));
                }
            }
            activity.runOnUiThread(new N7.b_2(this, panel, sonItems, 9));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final TopicActivity activity;
    public final SearchPanel panel;

    public SonCommentSubmitCallback(TopicActivity activity, SearchPanel panel) {
        this.activity = activity;
        this.panel = panel;
    }

    @Override
    public void onFailure(IOException e) {}

    @Override
    public void onTextSubmitted(String text) {
        if (text == null || text.trim().isEmpty()) return;
        String content = text.trim();
        // Checked after trimming, so no loading dialog or request is started for a screen that is
        // going away.
        if (activity.isDestroyed() || activity.isFinishing()) return;
        common.CardDialog.showLoadingDialog(activity);
        UserManager session = new UserManager(activity);
        User user = session.loadUser();
        HashMap params = new HashMap<>();
        params.put("u_token", user.getU_token());
        params.put("t_id", activity.topicId);
        params.put("c_id", activity.commentState);
        params.put("content", content);
        params.put("timestamp", AppUtils.getTimestamp());
        // The signature covers all five parameters, c_id included, and is sent both in the body
        // and in the SIGN header.
        String sign = AppUtils.createSign(params);
        String body = AppUtils.buildRequestBody(sign, params);
        ApiCallback call = ApiCallback.postJson(body);
        Request.Builder builder = (Request.Builder) call.target;
        builder.url("https://api.app-backend.example/topic/addSonComment");
        builder.addHeader("SIGN", sign);
        // The handler gets the panel as well as the user and text, so it can refresh that panel.
        call.enqueue(new TopicResponseHandler(activity, user, content, panel, 1));
    }
}
