/*
 * Handles the server reply to the final report submission. Code 200 thanks the user and closes the
 * activity. Any other code, or a network failure, re-enables the submit button and shows the
 * server message or a fallback toast. Either way the loading dialog opened by the submit click is
 * dismissed.
 */
package com.galderix.kit.ui.report;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;
import java.lang.reflect.Type;

import common.CardDialog;

public final class SubmitCallback implements ResponseCallback {

    public final PostReportActivity activity;

    public SubmitCallback(PostReportActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onResponse(String body) {
        // The TypeToken keeps the generic Result<Object> type for Gson. Only code and msg are read
        // from the result.
        Type type = new TypeToken<Result<Object>>() {}.getType();
        PostReportActivity activity = this.activity;
        Result result = (Result) activity.gson.fromJson(body, type);
        // Dismissing before the branch closes the dialog on both success and error codes.
        CardDialog.dismissLoading();
        if (result.getCode() == 200) {
            AppUtils.showToast(activity, "举报已提交，感谢您的反馈");
            activity.finish();
        } else {
            activity.setSubmitEnabled(true);
            AppUtils.showToast(activity, result.getMsg() != null ? result.getMsg() : "提交失败，请稍后再试");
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
