/*
 * Receives the result of the QQ authorization and, on success, binds the QQ account to the current
 * user. A JSON response carrying both an access token and an openid stores them on the activity's
 * Tencent client and calls bindThirdParty. Other outcomes show a toast, errors are also logged,
 * and onWarning does nothing.
 */
package com.galderix.kit.ui.setting;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.AppUtils;

import org.json.JSONObject;

/**
 * QQ 授权结果回调。
 */
public final class QqLoginListener implements IUiListener {

    public final AccountSecurityActivity activity;

    public QqLoginListener(AccountSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Object response) {
        if (response instanceof JSONObject) {
            JSONObject obj = (JSONObject) response;
            String accessToken = obj.optString("access_token");
            String openId = obj.optString("openid");
            // optString returns an empty string for a missing key, so the absence of either field
            // counts as a failure.
            if (!accessToken.isEmpty() && !openId.isEmpty()) {
                activity.tencent.setAccessToken(accessToken, obj.optString("expires_in"));
                activity.tencent.setOpenId(openId);
                AccountSecurityActivity.bindThirdParty(activity, "qq", null, accessToken, openId);
                return;
            }
            AppUtils.showToast(activity, "QQ授权失败:未获取到登录令牌");
        } else {
            AppUtils.showToast(activity, "QQ授权失败:返回格式异常");
        }
    }

    @Override
    public final void onError(UiError e) {
        LogUtils.info("onError code=" + e.errorCode + " msg=" + e.errorMessage + " detail=" + e.errorDetail, "QQ绑定");
        AppUtils.showToast(activity, "QQ授权失败[" + e.errorCode + "]:" + e.errorMessage);
    }

    @Override
    public final void onCancel() {
        AppUtils.showToast(activity, "已取消QQ授权");
    }

    @Override
    public final void onWarning(int i) {
    }
}
