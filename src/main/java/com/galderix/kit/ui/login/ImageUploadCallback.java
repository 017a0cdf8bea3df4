/*
 * Has two roles, and the continuation object changes type with the role. As the upload reply
 * handler, it parses a list result, takes file_path from the first entry, prefixes the upload base
 * URL and calls submitRegistration with that URL and the nickname held in continuation. As the
 * confirm-dialog listener, it dismisses the dialog, toggles the login agreement and runs
 * continuation as a Runnable.
 */
package com.galderix.kit.ui.login;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.Result;
import com.galderix.kit.utils.EmojiPickListener;
import com.galderix.kit.utils.ResponseCallback;
import dialog.ConfirmDialog;
import text.StringHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Avatar upload response of {@link RegisterActivity}, which then registers with the uploaded
 * file's URL; also the confirm-dialog listener of {@link LoginActivity}.
 */
public final class ImageUploadCallback implements ResponseCallback, EmojiPickListener {
  public final BaseActivity activity;
  /**
   * Holds a String nickname in the upload role and a Runnable in the dialog role. A wrong pairing
   * fails with ClassCastException.
   */
  public final Object continuation;

  public ImageUploadCallback(BaseActivity activity, Object continuation) {
    this.activity = activity;
    this.continuation = continuation;
  }

  @Override public void onEmojiPicked(ConfirmDialog dialog) {
    dialog.dismiss();
    ((LoginActivity) this.activity).toggleAgreement();
    ((Runnable) this.continuation).run();
  }

  @Override public void onResponse(String rawResponse) {
    Type type = new TypeToken<Result<ArrayList<HashMap<String, Object>>>>() {}.getType();
    RegisterActivity registerActivity = (RegisterActivity) activity;
    Result<ArrayList<HashMap<String, Object>>> result = registerActivity.gson.fromJson(rawResponse, type);
    String serverUrl;
    // Success needs code 200 and a non-empty list. Any other reply reports the server message, or
    // a generic upload failure when that message is empty.
    if (result.getCode() == 200 && result.getData() != null && !result.getData().isEmpty()) {
      String filePath = (String) result.getData().get(0).get("file_path");
      // A 200 reply without a file_path still counts as a failure, so registration is never
      // submitted with only the bare base URL.
      if (TextUtils.isEmpty(filePath)) {
        RegisterActivity.onRegisterError(registerActivity, "上传失败：未返回文件路径");
        return;
      }
      serverUrl = StringHelper.join("https://cdn.app.example/upload/", filePath);
    } else {
      String errorMsg = TextUtils.isEmpty(result.getMsg()) ? "上传失败" : result.getMsg();
      RegisterActivity.onRegisterError(registerActivity, errorMsg);
      return;
    }
    registerActivity.submitRegistration(serverUrl, (String) this.continuation);
  }

  @Override public void onFailure(java.io.IOException e) {
    RegisterActivity.onRegisterError((RegisterActivity) this.activity, "网络错误：" + e.getMessage());
  }
}
