/*
 * Handles two kinds of callback for the registration screen. As a permission callback, it reports
 * the result of the notification permission request, opens the app's permission settings when the
 * denial is permanent, and creates notification channels only when every requested permission was
 * granted. As a response callback, action 0 finishes a plain registration with an empty password,
 * and any other action finishes a bind with the stored bind password. Both turn unparseable or
 * non-200 replies into an error, using the server message or a default.
 */
package com.galderix.kit.ui.login;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.XXPermissions;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;

import java.lang.reflect.Type;
import java.util.List;

/** Registration response / asynchronous {@link com.hjq.permissions.OnPermissionCallback}s for {@link RegisterActivity}. */
public final class RegisterPermissionCallback implements com.galderix.kit.utils.ResponseCallback, com.hjq.permissions.OnPermissionCallback {
  /**
   * 0 selects the registration reply and every other value the bind reply; the permission methods
   * ignore this field.
   */
  public final int action;
  public final RegisterActivity activity;

  public RegisterPermissionCallback(RegisterActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  @Override public void onDenied(final List<String> permissions, final boolean doNotAskAgain) {
    final RegisterActivity this_ = activity;
    if (doNotAskAgain) {
      com.galderix.kit.utils.AppUtils.showToast(this_, "通知权限被永久拒绝，请手动开启");
      XXPermissions.startPermissionActivity(this_, permissions);
    } else {
      com.galderix.kit.utils.AppUtils.showToast(this_, "通知权限申请被拒绝");
    }
  }

  @Override public void onGranted(final List<String> permissions, final boolean allGranted) {
    final RegisterActivity this_ = activity;
    if (!allGranted) {
      com.galderix.kit.utils.AppUtils.showToast(this_, "请授予通知权限，否则无法接收消息通知");
    } else {
      com.galderix.kit.utils.NotificationHelper.createChannels(this_);
    }
  }

  @Override public void onResponse(String rawResponse) {
    switch (this.action) {
      case 0:
        {
          final RegisterActivity activity = this.activity;
          Type type = new TypeToken<Result<User>>() {}.getType();
          Result<User> result;
          // A JsonParseException becomes a null result, and Gson also returns null for an empty
          // body. Either way the reply ends in the default error instead of a crash.
          try {
            result = activity.gson.fromJson(rawResponse, type);
          } catch (com.google.gson.JsonParseException e) {
            result = null;
          }
          if (result == null) {
            RegisterActivity.onRegisterError(activity, "注册失败");
            break;
          }
          // Success needs both code 200 and a user, so a 200 reply with no data falls through to
          // the error branch.
          if (result.getCode() == 200 && result.getData() != null) {
            RegisterActivity.finishRegistration(activity, result.getData(), activity.phone, "");
          } else {
            RegisterActivity.onRegisterError(activity, TextUtils.isEmpty(result.getMsg()) ? "注册失败" : result.getMsg());
          }
        }
        break;
      default:
        {
          final RegisterActivity activity = this.activity;
          Type type  = new TypeToken<Result<User>>() {}.getType();
          Result<User> result;
          try {
            result = activity.gson.fromJson(rawResponse, type);
          } catch (com.google.gson.JsonParseException e) {
            result = null;
          }
          if (result == null) {
            RegisterActivity.onRegisterError(activity, "绑定失败");
            break;
          }
          if (result.getCode() == 200 && result.getData() != null) {
            // The bind path passes the stored password, where the registration path above passes
            // an empty string.
            RegisterActivity.finishRegistration(activity, result.getData(), activity.phone, activity.password);
          } else {
            RegisterActivity.onRegisterError(activity, TextUtils.isEmpty(result.getMsg()) ? "绑定失败" : result.getMsg());
          }
        }
        break;
    }
  }

  /**
   * Both actions report a network failure the same way, with the exception message appended.
   */
  @Override public void onFailure(java.io.IOException e) {
    switch (this.action) {
      case 0:
        {
          RegisterActivity.onRegisterError(this.activity, "网络错误：" + e.getMessage());
        }
        break;
      default:
        {
          RegisterActivity.onRegisterError(this.activity, "网络错误：" + e.getMessage());
        }
        break;
    }
  }
}
