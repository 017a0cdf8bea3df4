/*
 * Handles the reply to the feedback statistics request. The JSON is parsed into a Result holding
 * HelpAndFeedbackActivity.Stat, and on success the title text shows the total and resolved counts.
 */
package com.galderix.kit.ui.helpfeedback;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;

public final class HelpAndFeedbackStatCallback implements ResponseCallback {
    public final HelpAndFeedbackActivity activity;

    public HelpAndFeedbackStatCallback(HelpAndFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String responseText) {
        LogUtils.info(responseText, "HelpAndFeedback /feedback/stat");
        @SuppressWarnings("unchecked")
        Result<HelpAndFeedbackActivity.Stat> result = (Result<HelpAndFeedbackActivity.Stat>) activity.gson.fromJson(responseText, new TypeToken<Result<HelpAndFeedbackActivity.Stat>>() {
        }.getType());
        // Only a non-null result with code 200 and data updates the title. Any other reply is just
        // logged above.
        if (result != null && result.getCode() == 200 && result.getData() != null) {
            HelpAndFeedbackActivity.Stat data = result.getData();
            activity.binding.titleText.setText("共" + HelpAndFeedbackActivity.Stat.getTotal(data) + "条反馈，已解决" + HelpAndFeedbackActivity.Stat.getResolved(data) + "条");
        }
    }

    @Override
    public final void onFailure(IOException e) {
        LogUtils.info(e.getMessage(), "HelpAndFeedback /feedback/stat fail");
    }
}
