/*
 * Handles responses for phone-and-password login (type 0, LoginActivity host) and phone binding
 * (other types, BindPhoneActivity host). It also acts as a confirm-dialog callback that toggles
 * the agreement and retries the phone login. On success both paths save the user with phone,
 * password and a locally generated token, then connect the WebSocket when a token is present. Next
 * they ask for notification permission, check for updates and navigate. Failures clear the host's
 * in-progress flag and dismiss the loading dialog. The host is cast according to type, so a
 * mismatched pair throws ClassCastException.
 */
package com.galderix.kit.ui.login;

import android.Manifest;
import android.content.Intent;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.XXPermissions;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.utils.AppConfigManager;
import com.galderix.kit.utils.EmojiPickListener;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.LoginStatusManager;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.UserManager;
import com.galderix.kit.utils.WebSocketChannel;
import common.CardDialog;
import dialog.ConfirmDialog;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * 手机号登录与绑定手机号的请求回调。
 * 登录成功后 phone/password 写入用户会话。
 */
public final class PhoneLoginCallback implements ResponseCallback, EmojiPickListener {

    public final BaseActivity host;
    public final String phone;
    public final String password;
    /**
     * Only 0 versus any other value matters.
     */
    public final int type;

    /**
     * @param host type 为 0 时是 LoginActivity，否则是 BindPhoneActivity
     */
    public PhoneLoginCallback(BaseActivity host, String phone, String password, int type) {
        this.type = type;
        this.host = host;
        this.phone = phone;
        this.password = password;
    }

    // 弹框确认后用手机号和密码登录
    @Override
    public void onEmojiPicked(ConfirmDialog dialog) {
        // Closes the dialog, toggles the agreement, then retries the login with the stored phone
        // and password. This role requires a LoginActivity host.
        dialog.dismiss();
        LoginActivity a = (LoginActivity) this.host;
        a.toggleAgreement();
        a.loginWithPhone(phone, password);
    }

    @Override
    public void onResponse(String body) {
        switch (type) {
            case 0: {
                // The anonymous TypeToken subclass keeps the generic Result<User> type at runtime,
                // so gson builds data as a User.
                Type listType = new TypeToken<Result<User>>() {
                }.getType();
                LoginActivity a = (LoginActivity) host;
                final Result<User> result = (Result<User>) a.gson.fromJson(body, listType);
                final int responseCode = result.getCode();
                final String message = result.getMsg();
                // Cleared on every response, whether it succeeded or not.
                a.pendingAgreement = false;
                // The server message is shown before branching, so a non-200 code just shows it
                // and stays on the screen.
                AppUtils.showToast(a.views.root.getContext(), message);
                CardDialog.dismissLoading();

                if (responseCode == 200) {
                    User user = result.getData();
                    // Phone and password are stored on the user object that is saved below.
                    user.setPhone(phone);
                    user.setPassword(password);
                    user.setU_token(AppUtils.generateToken(String.valueOf(user.getId())));
                    new UserManager(a).saveUser(user);
                    AppUtils.onLoginSuccess(a);
                    if (user.getWsToken() != null && !user.getWsToken().isEmpty()) {
                        WebSocketChannel.getInstance().connect(user.getWsToken());
                    }
                    if (!XXPermissions.isGranted(a, Manifest.permission.POST_NOTIFICATIONS)) {
                        XXPermissions.with(a)
                                .permission(Manifest.permission.POST_NOTIFICATIONS)
                                .request(new PermissionCallback(this, 2));
                    }
                    AppConfigManager.checkUpdate(a);
                    LoginActivity.launchNextScreen(a);
                }
                return;
            }
            default: {
                BindPhoneActivity a = (BindPhoneActivity) host;
                JsonObject res = a.gson.fromJson(body, JsonObject.class);
                // A body without "code" throws here, before the loading dialog is dismissed.
                int code = res.get("code").getAsInt();
                String msg = res.has("msg") && !(res.get("msg") instanceof JsonNull)
                        ? res.get("msg").getAsString() : "";
                CardDialog.dismissLoading();

                if (code == 200) {
                    AppUtils.showToast(a, msg);
                    User u = a.gson.fromJson(res.getAsJsonObject("data"), User.class);
                    u.setPhone(phone);
                    u.setPassword(password);
                    u.setU_token(AppUtils.generateToken(String.valueOf(u.getId())));
                    new UserManager(a).saveUser(u);
                    // The binding path calls registerPush, where the login path calls
                    // AppUtils.onLoginSuccess.
                    LoginStatusManager.registerPush();
                    if (u.getWsToken() != null && !u.getWsToken().isEmpty()) {
                        WebSocketChannel.getInstance().connect(u.getWsToken());
                    }
                    if (!XXPermissions.isGranted(a, Manifest.permission.POST_NOTIFICATIONS)) {
                        XXPermissions.with(a)
                                .permission(Manifest.permission.POST_NOTIFICATIONS)
                                .request(new PermissionCallback(this, 0));
                    }
                    AppConfigManager.checkUpdate(a);
                    // The binding path goes straight to HomeActivity instead of
                    // LoginActivity.launchNextScreen.
                    Intent home = new Intent(a, HomeActivity.class);
                    a.startActivity(home);
                } else {
                    // submitting is cleared only on failure, which re-enables a retry.
                    a.submitting = false;
                    AppUtils.showToast(a, msg);
                }
            }
        }
    }

    @Override
    public void onFailure(IOException e) {
        // Each branch logs under its own host tag and resets that host's flag.
        switch (type) {
            case 0:
                LogUtils.info(e.getMessage(), "LoginActivity");
                ((LoginActivity) host).pendingAgreement = false;
                CardDialog.dismissLoading();
                AppUtils.showToast(host, "网络异常,登录失败");
                break;
            default:
                LogUtils.info(e.getMessage(), "BindPhoneActivity");
                BindPhoneActivity a = (BindPhoneActivity) host;
                a.submitting = false;
                CardDialog.dismissLoading();
                AppUtils.showToast(a, "网络异常,绑定失败");
        }
    }

}
