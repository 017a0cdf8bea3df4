/*
 * Receives the image upload reply and chains into the report submission. On code 200 with data, it
 * builds a comma-separated list of photo URLs from each entry's file_path. It then passes the
 * count, the saved reason and description, and that list to submitReport, leaving the loading
 * dialog up for that second request. Otherwise, or on a network failure, it dismisses the dialog,
 * re-enables submit and shows a toast.
 */
package com.galderix.kit.ui.report;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import common.CardDialog;

public final class UploadCallback implements ResponseCallback {

    public final PostReportActivity activity;
    public final String description;
    public final String reason;

    public UploadCallback(PostReportActivity activity, String reason, String description) {
        super();
        this.activity = activity;
        this.reason = reason;
        this.description = description;
    }

    @Override
    public final void onResponse(String body) {
        // The data is parsed as a list of string-keyed maps, one per uploaded image, and each is
        // read for file_path.
        Type type = new TypeToken<Result<ArrayList<HashMap<String, Object>>>>() {}.getType();
        PostReportActivity activity = this.activity;
        Result ossResult = (Result) activity.gson.fromJson(body, type);
        if (ossResult.getCode() == 200 && ossResult.getData() != null) {
            StringBuilder photoUrlBuilder = new StringBuilder();
            for (int i = 0; i < ((ArrayList) ossResult.getData()).size(); i++) {
                // A comma goes before every entry except the first. Two paths give
                // "prefix+a,prefix+b" with no trailing comma.
                if (i > 0) photoUrlBuilder.append(",");
                photoUrlBuilder.append("https://cdn.example/upload/");
                photoUrlBuilder.append(((HashMap) ((ArrayList) ossResult.getData()).get(i)).get("file_path"));
            }
            // The count comes from the server's entries, not from the local selection, so it
            // equals the number of URLs joined above.
            int photoCount = ((ArrayList) ossResult.getData()).size();
            String photoUrl = photoUrlBuilder.toString();
            String description = this.description;
            String reason = this.reason;
            PostReportActivity pActivity = activity;
            pActivity.submitReport(photoCount, reason, description, photoUrl);
        } else {
            CardDialog.dismissLoading();
            activity.setSubmitEnabled(true);
            // A null server message falls back to a generic upload-failed text.
            String errorMsg = ossResult.getMsg() != null ? ossResult.getMsg() : "图片上传失败";
            AppUtils.showToast(activity, errorMsg);
        }
    }

    @Override
    public final void onFailure(IOException e) {
        CardDialog.dismissLoading();
        PostReportActivity activity = this.activity;
        activity.setSubmitEnabled(true);
        AppUtils.showToast(activity, "网络错误，请稍后再试");
    }
}
