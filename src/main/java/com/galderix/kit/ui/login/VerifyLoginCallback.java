/*
 * Handles the verification-code login reply and the code input's completion event, which submits
 * the code. The reply is read as a raw JSON envelope, and its code picks the path. A 200 saves the
 * user with a locally generated token, registers push, connects the websocket when a token was
 * issued, checks for updates, asks for the notification permission and opens the home screen. A
 * 2012 opens registration with the phone and any bind token. Anything else shows the message and
 * clears the code field for another try.
 */
package com.galderix.kit.ui.login;

import android.content.Intent;

import app.input.EditTextView;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import codeinput.ConnectionCallback;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.hjq.permissions.XXPermissions;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.utils.AppConfigManager;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.LoginStatusManager;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.UserManager;
import com.galderix.kit.utils.WebSocketChannel;
import com.galderix.kit.view.VerificationCodeInputView;
import common.CardDialog;

import java.io.IOException;

/** Login response of {@link VerifyCodeActivity}: success / registration-required / retry. */
public final class VerifyLoginCallback implements ConnectionCallback, ResponseCallback {
  public final VerifyCodeActivity activity;

  public VerifyLoginCallback(VerifyCodeActivity activity) {
    this.activity = activity;
  }

  @Override public void onResponse(String rawResponse) {
    VerifyCodeActivity activity = this.activity;
    JsonObject envelope = activity.gson.fromJson(rawResponse, JsonObject.class);
    int code = envelope.get("code").getAsInt();
    // msg may be missing or JSON null, and both become an empty string, which is then shown as the
    // toast text.
    String tip = envelope.has("msg") ? !(envelope.get("msg") instanceof JsonNull) ? envelope.get("msg").getAsString() : "" : "";
    CardDialog.dismissLoading();
    if (code == 200) {
      JsonObject data = envelope.getAsJsonObject("data");
      User user = activity.gson.fromJson(data, User.class);
      // The stored u_token is generated locally from the user id rather than taken from the reply.
      user.setU_token(com.galderix.kit.utils.AppUtils.generateToken(String.valueOf(user.getId())));
      new UserManager(activity).saveUser(user);
      LoginStatusManager.registerPush();
      com.galderix.kit.utils.AppUtils.onLoginSuccess(activity);
      // connect the websocket when the server issued a token
      if (user.getWsToken() != null && !user.getWsToken().isEmpty()) {
        WebSocketChannel.getInstance().connect(user.getWsToken());
      }
      AppConfigManager.checkUpdate(activity);
      com.galderix.kit.utils.AppUtils.showToast(activity, tip);
      // The permission is requested only when it is missing. The home screen opens straight after
      // without waiting for the user's answer.
      if (!XXPermissions.isGranted(activity, "android.permission.POST_NOTIFICATIONS")) {
        XXPermissions.with(activity)
            .permission("android.permission.POST_NOTIFICATIONS")
            .request(new PermissionCallback(this, 5));
      }
      Intent homeIntent = new Intent();
      homeIntent.setClass(activity, HomeActivity.class);
      activity.startActivity(homeIntent);
    } else if (code == 2012) {
      com.galderix.kit.utils.AppUtils.showToast(activity, "该手机号未注册,请先注册");
      Intent intent = new Intent(activity, RegisterActivity.class);
      intent.putExtra("phone", activity.phone);
      if (activity.bindToken != null && !activity.bindToken.isEmpty()) {
        intent.putExtra("bind_token", activity.bindToken);
      }
      activity.startActivity(intent);
    } else {
      com.galderix.kit.utils.AppUtils.showToast(activity, tip);
      // Clear and focus
      VerificationCodeInputView codeInput = (VerificationCodeInputView) activity.binding.remoteName;
      final EditTextView codeEdit = codeInput.inputField;
      codeEdit.setText("");
      codeEdit.requestFocus();
      // The keyboard request is posted so it runs on a later pass of the UI loop, after
      // requestFocus has taken effect.
      codeEdit.post(new Runnable() {
        @Override
        public void run() {
          InputMethodManager imm = (InputMethodManager) codeEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          if (imm != null) imm.showSoftInput(codeEdit, InputMethodManager.SHOW_IMPLICIT);
        }
      });
    }
    // submitting is cleared after every parsed reply, so another submit is allowed whichever
    // branch ran.
    activity.submitting = false;
  }

  // The full code was typed: submit it.
  @Override public void onInputComplete(String code) {
    activity.submitCode();
  }

  @Override public void onFailure(IOException e) {
    LogUtils.info(e.getMessage(), "VerifyCodeActivity");
    CardDialog.dismissLoading();
    AppUtils.showToast(activity, "网络异常,登录失败");
    // Cleared here as in onResponse, so a failed request does not block retries.
    activity.submitting = false;
  }
}
