/*
 * Handles network replies for four pages, chosen by action, where owner is the page and payload
 * holds extra context. Action 0 reads uploaded file paths and hands them to the issue post submit.
 * Action 1 refills the badge list, action 2 raises an announcement's local view count, and any
 * other value passes topic data to a DispatchTask on the UI thread. onFailure reacts only for
 * actions 0 to 2.
 */
package com.galderix.kit.ui;

import android.app.Activity;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Announcement;
import com.galderix.kit.bean.Badge;
import com.galderix.kit.bean.Result;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.adapter.MultiTypeAdapter;
import runner.DispatchTask;
import app.color.MediaTask;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 多个页面共用的网络请求回调
 */
public final class MultiResponseCallback implements ResponseCallback {
    /**
     * Selects the branch in both callbacks: 0 is the issue post upload, 1 is user badges, 2 is
     * announcement views, and any other value is topic detail.
     */
    public final int action;
    public final Object owner;
    /**
     * The payload type depends on action: the post JSON string for 0, the badge list to refill for
     * 1, the Announcement for 2, and the topic string otherwise.
     */
    public final Object payload;

    public MultiResponseCallback(Object owner, Object payload, int action) {
        this.action = action;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void onFailure(IOException e) {
        switch (action) {
            case 0: {
                // The error toast goes through runOnUiThread, and action 0 of
                // IssuePostToastRunnable shows the network error message.
                IssuePostToastRunnable task = new IssuePostToastRunnable(this, 0);
                ((IssuePostActivity) owner).runOnUiThread(task);
                return;
            }
            // Failures for badges and view counts are only logged, and the page stays as it is.
            case 1:
                LogUtils.info(e.getMessage(), "UserDetails badge/user onFailure");
                return;
            case 2:
                LogUtils.info(e.getMessage(), "Announcement incrementViews fail");
                return;
            default:
        }
    }

    @Override
    public void onResponse(String message) {
        switch (action) {
            case 0: {
                IssuePostActivity activity = (IssuePostActivity) owner;
                try {
                    // The anonymous TypeToken keeps the full generic type, so Gson reads data as a
                    // list of string maps.
                    Type type = new TypeToken<Result<ArrayList<HashMap<String, String>>>>() {
                    }.getType();
                    Result result = (Result) activity.gson.fromJson(message, type);
                    // A null result, a code other than 200, or missing data all go to MediaTask
                    // with action 8 on the UI thread, and nothing is submitted.
                    if (result == null || result.getCode() != 200 || result.getData() == null) {
                        activity.runOnUiThread(new MediaTask(this, result, 8));
                        return;
                    }

                    ArrayList files = (ArrayList) result.getData();
                    StringBuilder fileList = new StringBuilder();
                    int i = 0;
                    // Builds a comma-separated URL list that puts the fixed CDN prefix before each
                    // file_path. For paths a and b the result is prefix+a,prefix+b. An empty list
                    // gives an empty string and a count of 0.
                    while (i < files.size()) {
                        if (i > 0) {
                            fileList.append(",");
                        }
                        fileList.append("https://cdn.service.example/upload/").append(((HashMap) files.get(i)).get("file_path"));
                        i++;
                    }

                    String jsonData = (String) payload;
                    // fromFeedback decides which submit call receives the file count, the post
                    // JSON and the joined URLs.
                    if (activity.fromFeedback) {
                        activity.submitFeedback(files.size(), jsonData, fileList.toString());
                    } else {
                        activity.submitPost(files.size(), jsonData, fileList.toString());
                    }
                } catch (Exception e) {
                    // Any parse or cast error is logged and ends with the upload-failed toast
                    // (action 1).
                    LogUtils.info(e.getMessage(), "IssuePost uploadFile parse fail");
                    activity.runOnUiThread(new IssuePostToastRunnable(this, 1));
                }
                return;
            }
            case 1: {
                ArrayList list = (ArrayList) payload;
                LogUtils.info(message, "UserDetails badge/user onResponse");
                UserDetailsActivity activity = (UserDetailsActivity) owner;
                // The view update is skipped once the page is finishing or destroyed.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    try {
                        Type type = new TypeToken<Result<ArrayList<Badge>>>() {
                        }.getType();
                        Result result = (Result) activity.gson.fromJson(message, type);
                        // Only a non-empty badge list replaces the shown data. An empty or failed
                        // result hides the badge frame instead.
                        if (result != null && result.getCode() == 200 && result.getData() != null
                                && !((ArrayList) result.getData()).isEmpty()) {
                            // The payload list is cleared and refilled in place, and then the
                            // adapter is told that the whole data set changed.
                            list.clear();
                            list.addAll((Collection) result.getData());
                            activity.badgeAdapter.notifyDataSetChanged();
                            activity.binding.frameLayout.setVisibility(View.VISIBLE);
                            activity.binding.itemList.setVisibility(View.VISIBLE);
                        } else {
                            activity.binding.frameLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        LogUtils.info(e.getMessage(), "UserDetails badge parse fail");
                    }
                }
                return;
            }
            case 2: {
                Announcement announcement = (Announcement) payload;
                // A null view count is treated as 0, so it becomes 1, and a count of 41 becomes
                // 42. Only the local object changes here.
                announcement.setViews((announcement.getViews() != null ? announcement.getViews().intValue() : 0) + 1);
                AnnouncementActivity activity = (AnnouncementActivity) owner;
                // indexOf finds the entry through equals. If the entry is no longer in the list,
                // nothing is redrawn.
                int index = activity.announcements.indexOf(announcement);
                if (index >= 0) {
                    MultiTypeAdapter adapter = activity.adapter;
                    // The adapter may not exist yet, so it is checked before the row is refreshed.
                    if (adapter != null) {
                        adapter.notifyItemChanged(index);
                    }
                }
                return;
            }
            default: {
                Activity activity = (TopicActivity) owner;
                // A topic page that is destroyed or finishing ignores the reply.
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    try {
                        JSONObject object = new JSONObject(message);
                        // Only code 200 with a data object is forwarded. Other codes are dropped
                        // quietly, and parse errors only print a stack trace.
                        if (object.optInt("code") == 200) {
                            JSONObject data = object.optJSONObject("data");
                            if (data != null) {
                                String topic = (String) payload;
                                activity.runOnUiThread(new DispatchTask(8, activity, data, topic));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
