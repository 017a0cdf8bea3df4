/*
 * Parses replies to the privacy screen's requests; going by their failure texts, mode 0 handles
 * loading and any other mode handles saving. Both branches read code and msg from the JSON body.
 * On code 200 with non-null data, a MediaTask carrying the parsed object is posted to the UI
 * thread; otherwise msg is shown as a toast. Failures are logged under the activity's name and
 * shown as a toast, and the save path then calls fetchPrivacy.
 */
package com.galderix.kit.ui.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;

import app.color.MediaTask;

import java.io.IOException;

public final class PrivacySettingCallback implements ResponseCallback {
    public final int mode;
    public final PrivacySettingActivity activity;

    public PrivacySettingCallback(PrivacySettingActivity privacySettingActivity, int mode) {
        this.mode = mode;
        this.activity = privacySettingActivity;
    }

    @Override
    public final void onResponse(String responseBody) {
        switch (mode) {
            case 0: {
                PrivacySettingActivity activity = this.activity;
                JsonObject json = activity.gson.fromJson(responseBody, JsonObject.class);
                // The body must be a JSON object with a numeric code; msg stays empty when it is
                // absent or JSON null, so such a reply yields an empty toast.
                int code = json.get("code").getAsInt();
                String msg = "";
                if (json.has("msg")) {
                    JsonElement msgElement = json.get("msg");
                    if (!(msgElement instanceof JsonNull)) {
                        msg = json.get("msg").getAsString();
                    }
                }
                // A 200 reply without data, or with null data, is treated like an error and goes
                // to the toast.
                if (code == 200 && json.has("data")) {
                    JsonElement dataElement = json.get("data");
                    if (!(dataElement instanceof JsonNull)) {
                        activity.runOnUiThread(new MediaTask(this, json, 18));
                        break;
                    }
                }
                AppUtils.showToast(activity, msg);
                break;
            }
            default: {
                PrivacySettingActivity activity2 = this.activity;
                JsonObject json2 = activity2.gson.fromJson(responseBody, JsonObject.class);
                int code2 = json2.get("code").getAsInt();
                String msg2 = "";
                if (json2.has("msg")) {
                    JsonElement msgElement2 = json2.get("msg");
                    if (!(msgElement2 instanceof JsonNull)) {
                        msg2 = json2.get("msg").getAsString();
                    }
                }
                if (code2 == 200 && json2.has("data")) {
                    JsonElement dataElement2 = json2.get("data");
                    if (!(dataElement2 instanceof JsonNull)) {
                        activity2.runOnUiThread(new MediaTask(this, json2, 19));
                        break;
                    }
                }
                AppUtils.showToast(activity2, msg2);
                // After a rejected save the settings are fetched again; a successful save does not
                // refetch here.
                activity2.fetchPrivacy();
                break;
            }
        }
    }

    @Override
    public final void onFailure(IOException e) {
        PrivacySettingActivity activity = this.activity;
        switch (mode) {
            case 0:
                LogUtils.info(e.getMessage(), "PrivacySettingActivity");
                AppUtils.showToast(activity, "网络异常，隐私设置加载失败");
                break;
            default:
                LogUtils.info(e.getMessage(), "PrivacySettingActivity");
                AppUtils.showToast(activity, "网络异常，设置未保存");
                int defaultValue = PrivacySettingActivity.DEFAULT_VALUE;
                activity.fetchPrivacy();
                break;
        }
    }
}
