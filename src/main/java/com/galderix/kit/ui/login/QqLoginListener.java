/*
 * Receives the QQ authorization result and checks its shape and tokens. It then stores the token
 * and openid on the activity's Tencent client and posts them, signed, to qq_login. LoginCallback
 * with type 0 handles the response. Error and cancel only log and toast, and warnings are ignored.
 */
package com.galderix.kit.ui.login;

import okhttp3.Request;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.AppUtils;
import common.CardDialog;

import java.util.HashMap;

import org.json.JSONObject;

/** QQ 授权最外层：成功后拿 openId/accessToken 走 qq_login；取消/出错时记录并提示。 */
public final class QqLoginListener implements IUiListener {

    public final LoginActivity activity;

    public QqLoginListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Object response) {
        LoginActivity a = this.activity;
        // Rejects anything but a JSONObject before reading fields.
        if (!(response instanceof JSONObject)) {
            AppUtils.showToast(a, "QQ授权失败:返回格式异常");
            return;
        }
        JSONObject obj = (JSONObject) response;
        // optString returns "" for missing keys, so the isEmpty check catches absent tokens. An
        // empty expires_in is passed on as is.
        String accessToken = obj.optString("access_token");
        String openId = obj.optString("openid");
        String expiresIn = obj.optString("expires_in");
        if (accessToken.isEmpty() || openId.isEmpty()) {
            AppUtils.showToast(a, "QQ授权失败:未获取到登录令牌");
            return;
        }
        a.tencent.setAccessToken(accessToken, expiresIn);
        a.tencent.setOpenId(openId);
        // LoginCallback's onResponse or onFailure dismisses this dialog.
        CardDialog.showLoadingDialog(a.views.root.getContext());
        // 构建登录参数并签名，签名放入 sign 头
        HashMap<String, Object> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("openid", openId);
        String sign = I0_2.r("timestamp", params, params);
        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.toolkit.example/user/qq_login");
        builder.header("sign", sign);
        // Type 0 selects LoginCallback's QQ branch, where 2011 triggers phone binding.
        request.enqueue(new LoginCallback(a, 0));
    }

    @Override
    public final void onError(UiError error) {
        LogUtils.info(
                "onError code=" + error.errorCode
                        + " msg=" + error.errorMessage
                        + " detail=" + error.errorDetail,
                "QQ登录");
        // The toast shows both the SDK error code and its message.
        AppUtils.showToast(this.activity, "QQ授权失败[" + error.errorCode + "]:" + error.errorMessage);
    }

    @Override
    public final void onCancel() {
        LogUtils.info("用户取消授权", "QQ登录");
        AppUtils.showToast(this.activity, "已取消QQ登录");
    }

    @Override
    public final void onWarning(int arg0) {
        // 警告无需处理
    }

}
