/*
 * Handles responses to third-party login requests and clicks on the agreement text, with type
 * selecting the variant. onResponse parses a code/msg/data object. On 200 it saves the user with a
 * locally generated token, connects the WebSocket, asks for notification permission, checks for
 * updates and moves on. A bind code instead opens BindPhoneActivity with the returned bind_token.
 * onSuccess posts a WeChat authorization code and enqueues a new instance with type 5, which the
 * default branches handle. QqLoginListener enqueues type 0.
 */
package com.galderix.kit.ui.login;

import okhttp3.Request;

import android.Manifest;
import android.content.Intent;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.hjq.permissions.XXPermissions;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.R;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.AppConfigManager;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.FeedbackCallback;
import com.galderix.kit.utils.LinkClickListener;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.UserManager;
import com.galderix.kit.utils.WebSocketChannel;
import common.CardDialog;
import text.StringUtils;

import java.io.IOException;
import java.util.HashMap;

public final class LoginCallback implements ResponseCallback, LinkClickListener, FeedbackCallback {

    public final LoginActivity activity;
    /**
     * Type 0 means the QQ login response and any other value the WeChat one. onLinkClicked's
     * branches behave the same for every value.
     */
    public final int type;

    public LoginCallback(LoginActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onResponse(String body) {
        int code;
        String msg;
        switch (type) {
            case 0: {
                LoginActivity a = this.activity;
                JsonObject res = a.gson.fromJson(body, JsonObject.class);
                // A body without "code" throws here, before the loading dialog is dismissed.
                code = res.get("code").getAsInt();
                // An absent or JSON-null msg becomes an empty string, so the toast shows empty
                // text instead of failing.
                msg  = res.has("msg") && !(res.get("msg") instanceof JsonNull)
                        ? res.get("msg").getAsString() : "";
                // Dismissing before the branches closes the loading dialog on every parsed
                // response.
                CardDialog.dismissLoading();

                if (code == 200) {
                    AppUtils.showToast(a.views.root.getContext(), msg);
                    User u = a.gson.fromJson(res.getAsJsonObject("data"), User.class);
                    // The u_token is derived locally from the user id, not taken from the
                    // response.
                    u.setU_token(AppUtils.generateToken(String.valueOf(u.getId())));
                    new UserManager(a).saveUser(u);
                    AppUtils.onLoginSuccess(a);
                    // The WebSocket connects only when the server returned a non-empty wsToken.
                    if (u.getWsToken() != null && !u.getWsToken().isEmpty()) {
                        WebSocketChannel.getInstance().connect(u.getWsToken());
                    }
                    // Asks for the permission only when it isn't granted. The update check and
                    // navigation below don't wait for the answer.
                    if (!XXPermissions.isGranted(a, Manifest.permission.POST_NOTIFICATIONS)) {
                        XXPermissions.with(a)
                                .permission(Manifest.permission.POST_NOTIFICATIONS)
                                .request(new PermissionCallback(this, 1));
                    }
                    AppConfigManager.checkUpdate(a);
                    LoginActivity.launchNextScreen(a);
                } else if (code == 2011) {
                    AppUtils.showToast(a.views.root.getContext(), "请登录手机号完成绑定");
                    String token = res.getAsJsonObject("data").get("bind_token").getAsString();
                    Intent bind = new Intent(a, BindPhoneActivity.class);
                    bind.putExtra("bind_token", token);
                    a.startActivity(bind);
                } else {
                    AppUtils.showToast(a.views.root.getContext(), msg);
                }
                return;
            }
            default: {
                LoginActivity a = this.activity;
                JsonObject res = a.gson.fromJson(body, JsonObject.class);
                code = res.get("code").getAsInt();
                msg  = res.has("msg") && !(res.get("msg") instanceof JsonNull)
                        ? res.get("msg").getAsString() : "";
                CardDialog.dismissLoading();

                if (code == 200) {
                    AppUtils.showToast(a.views.root.getContext(), msg);
                    User u = a.gson.fromJson(res.getAsJsonObject("data"), User.class);
                    u.setU_token(AppUtils.generateToken(String.valueOf(u.getId())));
                    new UserManager(a).saveUser(u);
                    AppUtils.onLoginSuccess(a);
                    if (u.getWsToken() != null && !u.getWsToken().isEmpty()) {
                        WebSocketChannel.getInstance().connect(u.getWsToken());
                    }
                    if (!XXPermissions.isGranted(a, Manifest.permission.POST_NOTIFICATIONS)) {
                        XXPermissions.with(a)
                                .permission(Manifest.permission.POST_NOTIFICATIONS)
                                .request(new PermissionCallback(this, 3));
                    }
                    AppConfigManager.checkUpdate(a);
                    LoginActivity.launchNextScreen(a);
                } else if (code == 2010) {
                    AppUtils.showToast(a.views.root.getContext(), "请登录手机号完成绑定");
                    String token = res.getAsJsonObject("data").get("bind_token").getAsString();
                    Intent bind = new Intent(a, BindPhoneActivity.class);
                    bind.putExtra("bind_token", token);
                    a.startActivity(bind);
                } else {
                    AppUtils.showToast(a.views.root.getContext(), msg);
                }
            }
        }
    }

    @Override
    public void onFailure(IOException e) {
        switch (type) {
            case 0:
                // Both failure branches log the same way and differ only in the provider named in
                // the toast.
                LogUtils.info(e.getMessage(), "LoginActivity");
                CardDialog.dismissLoading();
                AppUtils.showToast(this.activity.views.root.getContext(),
                        "网络异常,QQ登录失败");
                break;
            default:
                LogUtils.info(e.getMessage(), "LoginActivity");
                CardDialog.dismissLoading();
                AppUtils.showToast(this.activity.views.root.getContext(), "网络异常,微信登录失败");
                break;
        }
    }

    // 协议链接点击
    @Override
    public void onLinkClicked(String linkText) {
        // Every branch compares the clicked text with the two document-link strings. Any other
        // clicked text toggles the agreement.
        LoginActivity a = this.activity;
        switch (type) {
            case 1:
                if (linkText.equals(a.getString(R.string.app_doc_link_agreement))) {
                    AppUtils.openUserAgreement(a);
                } else if (linkText.equals(a.getString(R.string.app_doc_link_privacy))) {
                    AppUtils.openPrivacyPolicy(a);
                } else {
                    a.toggleAgreement();
                }
                break;
            case 2:
                if (linkText.equals(a.getString(R.string.app_doc_link_agreement))) {
                    AppUtils.openUserAgreement(a);
                } else if (linkText.equals(a.getString(R.string.app_doc_link_privacy))) {
                    AppUtils.openPrivacyPolicy(a);
                } else {
                    a.toggleAgreement();
                }
                break;
            default:
                if (linkText.equals(a.getString(R.string.app_doc_link_agreement))) {
                    AppUtils.openUserAgreement(a);
                } else if (linkText.equals(a.getString(R.string.app_doc_link_privacy))) {
                    AppUtils.openPrivacyPolicy(a);
                } else {
                    a.toggleAgreement();
                }
                break;
        }
    }

    // 微信授权拿到 code 后请求 wx_login
    @Override
    public void onSuccess(String code) {
        // Receives the WeChat authorization code. The loading dialog shown here is closed by the
        // type 5 instance's onResponse or onFailure.
        LoginActivity a = this.activity;
        CardDialog.showLoadingDialog(a.views.root.getContext());
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", code);
        // The same sign value goes into the request body builder and the sign header.
        String sign = I0_2.r("timestamp", params, params);
        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
        // The URL and header must be set on the underlying builder before enqueue.
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.toolkit.example/user/wx_login");
        builder.header("sign", sign);
        // Type 5 routes the response to the default (WeChat) branches.
        request.enqueue(new LoginCallback(a, 5));
    }

    @Override
    public void onError(String error) {
        // No loading dialog was shown on this path, so only a toast is needed.
        String message = StringUtils.concat("微信授权失败:", error);
        AppUtils.showToast(this.activity, message);
    }
}
