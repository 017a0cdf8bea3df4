/*
 * Handles the image upload response for a report. With code 200 and data, it builds one
 * comma-separated string of full file urls and passes it, with the image count and the target, to
 * submitReport, which continues the submit. In every other case it clears the loading dialog,
 * re-enables send and shows an error toast.
 */
package com.galderix.kit.ui.message;

import common.CardDialog;

import com.galderix.kit.bean.Result;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ResponseCallback;


import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片上传回调
 */
public final class UploadResponseCallback implements ResponseCallback {
    public final ChatSettingActivity activity;
    /**
     * Target id and type are only passed on to submitReport.
     */
    public final String targetId;
    public final String targetType;

    public UploadResponseCallback(ChatSettingActivity activity, String targetId, String targetType) {
        this.activity = activity;
        this.targetId = targetId;
        this.targetType = targetType;
    }

    @Override
    public final void onResponse(String responseBody) {
        Type type = new ChatSettingActivity$6$1().getType();
        Result result;
        try {
            result = (Result) this.activity.gson.fromJson(responseBody, type);
        } catch (RuntimeException e) {
            result = null;
        }
        if (result != null && result.getCode() == 200 && result.getData() != null) {
            // Each entry's file_path is appended after the upload base url, with a comma between
            // entries. Two entries a.jpg and b.jpg give "<base>a.jpg,<base>b.jpg".
            StringBuilder urls = new StringBuilder();
            for (int i = 0; i < ((ArrayList) result.getData()).size(); i++) {
                if (i > 0) {
                    urls.append(",");
                }
                urls.append("https://cdn.chatapp.example/upload/")
                        .append(((HashMap) ((ArrayList) result.getData()).get(i)).get("file_path"));
            }
            // The loading dialog stays open on this path, because submitReport continues the
            // submission.
            this.activity.submitReport(((ArrayList) result.getData()).size(), this.targetId, this.targetType, urls.toString());
            return;
        }
        // A non-200 code, null data or an unparsable body re-enables submit so the user can resubmit.
        CardDialog.dismissLoading();
        this.activity.setSendEnabled(true);
        String string = result != null && result.getMsg() != null ? result.getMsg() : "图片上传失败";
        AppUtils.showToast(this.activity, string);
    }

    @Override
    public final void onFailure(IOException e) {
        // A network failure ends the submit the same way as a failed response, but with a fixed
        // message.
        CardDialog.dismissLoading();
        int[] ids = ChatSettingActivity.FRAME_IDS;
        this.activity.setSendEnabled(true);
        AppUtils.showToast(this.activity, "网络错误，请稍后再试");
    }
}
