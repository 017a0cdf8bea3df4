/*
 * Handles responses to API calls, with the meaning chosen by the type code and the two data slots
 * changing type with it. Type 0 follows an image upload for FindFriendActivity: it joins the
 * existing image URLs in data1 with the uploaded file paths and submits the entry together with
 * data2. Type 1 checks cached posts: it passes the returned ids to data2 as a FindFriendPostCheck,
 * or runs the fallback ActivityTaskRunnable held in data1. Any other type hands the response, a
 * Diary and a string to an UpdateTask on a DiaryActivity. The activity and data objects must be
 * the types each branch casts to.
 */
package com.galderix.kit.ui.tools;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.Diary;
import com.galderix.kit.bean.Result;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;

import app.adapter.UpdateTask;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

public final class FindFriendResponseCallback implements ResponseCallback {

    public final int type;
    public final BaseActivity activity;
    public final Object data1;
    public final Object data2;

    public FindFriendResponseCallback(BaseActivity baseActivity, Object data1, Object data2, int type) {
        this.type = type;
        this.activity = baseActivity;
        this.data1 = data1;
        this.data2 = data2;
    }

    @Override
    public final void onResponse(String response) {
        switch (type) {
            case 0: {
                // The anonymous TypeToken subclass keeps the full generic type so Gson can build
                // the nested lists and maps.
                Type resultType = new TypeToken<Result<ArrayList<HashMap<String, String>>>>() {
                }.getType();
                FindFriendActivity findFriendActivity = (FindFriendActivity) activity;
                Result result = (Result) findFriendActivity.gson.fromJson(response, resultType);
                // Only code 200 with data submits. Any other result is passed to
                // ActivityTaskRunnable on the UI thread.
                if (result.getCode() == 200 && result.getData() != null) {
                    // 已有图片地址在前，新上传的文件地址追加在后，用逗号连接
                    StringBuilder sb = new StringBuilder();
                    for (String url : (ArrayList<String>) data1) {
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append(url);
                    }
                    // Each uploaded file_path is appended after the fixed upload prefix, with
                    // commas between entries whether they are existing or uploaded.
                    for (int i = 0; i < ((ArrayList) result.getData()).size(); i++) {
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append("https://cdn.service.example/upload/");
                        sb.append(((HashMap) ((ArrayList) result.getData()).get(i)).get("file_path"));
                    }
                    // The count is existing plus uploaded images: 2 existing and 3 uploaded submit
                    // 5, with data2 passed through unchanged.
                    findFriendActivity.submitFindFriend(((ArrayList) data1).size() + ((ArrayList) result.getData()).size(), (String) data2, sb.toString());
                } else {
                    findFriendActivity.runOnUiThread(new ActivityTaskRunnable(this, result, 6));
                }
                break;
            }
            case 1: {
                ActivityTaskRunnable activityTaskRunnable = (ActivityTaskRunnable) data1;
                try {
                    Type resultType = new TypeToken<Result<ArrayList<Integer>>>() {
                    }.getType();
                    Result result = (Result) ((FindFriendActivity) activity).gson.fromJson(response, resultType);
                    // Only a non-null result with code 200 and data goes to the check, as a
                    // HashSet of the returned integers. Any other outcome, including a parse
                    // exception, runs the fallback runnable.
                    if (result != null && result.getCode() == 200 && result.getData() != null) {
                        ((FindFriendPostCheck) data2).accept(new HashSet((Collection) result.getData()));
                    } else {
                        activityTaskRunnable.run();
                    }
                } catch (Exception e) {
                    LogUtils.info("校验缓存失败: " + e.getMessage(), "FindFriendActivity");
                    activityTaskRunnable.run();
                }
                break;
            }
            default: {
                // The default branch parses nothing here, and the raw response goes to UpdateTask
                // on the UI thread.
                UpdateTask updateTask = new UpdateTask(3, this, response, (Diary) data1, (String) data2);
                ((DiaryActivity) activity).runOnUiThread(updateTask);
                break;
            }
        }
    }

    @Override
    public final void onFailure(IOException e) {
        switch (type) {
            case 0: {
                // Type 0 upload failures are reported through NetworkErrorRunnable on the UI
                // thread.
                NetworkErrorRunnable networkErrorRunnable = new NetworkErrorRunnable(this, 3);
                ((FindFriendActivity) activity).runOnUiThread(networkErrorRunnable);
                break;
            }
            // Type 1 treats a network failure like a bad reply and runs the fallback directly on
            // the calling thread, not through runOnUiThread.
            case 1:
                ((ActivityTaskRunnable) data1).run();
                break;
            default: {
                // Default-type failures use a different NetworkErrorRunnable selector on the
                // DiaryActivity's UI thread.
                NetworkErrorRunnable networkErrorRunnable = new NetworkErrorRunnable(this, 1);
                ((DiaryActivity) activity).runOnUiThread(networkErrorRunnable);
                break;
            }
        }
    }
}
