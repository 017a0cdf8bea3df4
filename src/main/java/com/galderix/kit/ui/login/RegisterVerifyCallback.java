/*
 * Handles the reply to the bind dialog's login request. A 200 reply with a user switches the
 * registration screen into bind mode and stores the entered account name and password for the
 * later bind call. It then pre-fills the avatar, nickname and gender from the account and closes
 * the dialog. Any other reply shows a toast and keeps the dialog open so the user can try again.
 */
package com.galderix.kit.ui.login;

import android.text.TextUtils;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;
import common.CardDialog;
import popup.BaseDialog;

import java.lang.reflect.Type;

/**
 * Response of the account-bind login: on success, fills the profile form with the account's
 * avatar, nickname and gender and switches the activity into bind mode.
 */
public final class RegisterVerifyCallback implements com.galderix.kit.utils.ResponseCallback {
  public final String password;
  public final RegisterActivity activity;
  public final BaseDialog dialog;
  /**
   * Holds the entered username as it was given to ActionClickListener, which may be a plain name
   * rather than a phone number; it is copied into activity.username.
   */
  public final String phone;

  public RegisterVerifyCallback(RegisterActivity activity, String phone, String password, BaseDialog dialog) {
    this.activity = activity;
    this.phone = phone;
    this.password = password;
    this.dialog = dialog;
  }

  @Override public final void onResponse(String rawResponse) {
    Type type = new TypeToken<Result<User>>() {}.getType();
    RegisterActivity activity = this.activity;
    Result<User> result = activity.gson.fromJson(rawResponse, type);
    // The loading dialog is closed before the branch, so it goes away on both acceptance and
    // rejection.
    CardDialog.dismissLoading();
    if (result.getCode() == 200 && result.getData() != null) {
      User u = result.getData();
      // pre-fill avatar/nickname from the registered account
      activity.bindMode = true;
      activity.username = phone;
      activity.password = password;
      String existingAvatar = u.getHeadimg();
      if (!TextUtils.isEmpty(existingAvatar)) {
        // Storing the avatar URL in pendingCode lets submission skip the avatar upload, and the
        // picker container is hidden because the loaded picture now fills that spot.
        activity.pendingCode = existingAvatar;
        Glide.with(activity).load(existingAvatar).circleCrop().into(activity.binding.avatarImage);
        activity.binding.avatarContainer.setVisibility(android.view.View.GONE);
      }
      if (!TextUtils.isEmpty(u.getName())) {
        ((EditText) activity.binding.nicknameInput).setText(u.getName());
      }
      if (u.getSex() != null) {
        // Sex 1 maps to 男 and 2 to 女; any other value leaves the current gender selection
        // untouched.
        if (u.getSex() == 1) {
          activity.setGender("男");
        } else if (u.getSex() == 2) {
          activity.setGender("女");
        }
      }
      dialog.dismiss();
      com.galderix.kit.utils.AppUtils.showToast(activity, "验证成功，请确认注册信息");
    } else {
      com.galderix.kit.utils.AppUtils.showToast(activity, TextUtils.isEmpty(result.getMsg()) ? "账号或密码错误" : result.getMsg());
    }
  }

  @Override public final void onFailure(java.io.IOException e) {
    CardDialog.dismissLoading();
    com.galderix.kit.utils.AppUtils.showToast(activity, "网络错误：" + e.getMessage());
  }
}
