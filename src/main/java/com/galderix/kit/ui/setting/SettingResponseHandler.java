/*
 * Serves several setting screens through one callback, with the mode and the method called
 * choosing which activity type this.activity is cast to. As a ResponseCallback, mode 0 finishes an
 * avatar upload for EditInformationActivity, mode 1 an account cancellation, mode 3 a phone
 * change, and any other mode loads the ModifyPasswordActivity captcha. onSuccess binds a
 * third-party code for AccountSecurityActivity and onError toasts its failure. onEmojiPicked
 * closes the given confirm dialog and logs out from SettingActivity. The instance must be built
 * with the activity matching the mode or method in use, or the cast throws ClassCastException.
 */
package com.galderix.kit.ui.setting;

import common.CardDialog;

import okhttp3.Request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.EmojiPickListener;
import com.galderix.kit.utils.FeedbackCallback;
import com.galderix.kit.utils.LoginStatusManager;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.UserManager;
import com.galderix.kit.utils.ApiCallback;

import dialog.ConfirmDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Shared callback for several setting screens; {@code mode} selects the screen it serves. */
public final class SettingResponseHandler implements ResponseCallback, FeedbackCallback, EmojiPickListener {
    /**
     * Selects the screen branch; modes other than 0, 1 and 3, including 2, fall to the captcha
     * branch.
     */
    public final int mode;
    public final BaseActivity activity;

    public SettingResponseHandler(BaseActivity baseActivity, int mode) {
        this.mode = mode;
        this.activity = baseActivity;
    }

    @Override
    public void onSuccess(String code) {
        // The authorization code is bound with the "wx" type, and the two trailing arguments are
        // passed as null.
        AccountSecurityActivity.bindThirdParty((AccountSecurityActivity) this.activity, "wx", code, null, null);
    }

    @Override
    public void onEmojiPicked(ConfirmDialog confirmDialog) {
        confirmDialog.dismiss();
        int defaultCode = SettingActivity.DEFAULT_CODE;
        SettingActivity settingActivity = (SettingActivity) this.activity;
        LoginStatusManager.logout(settingActivity);
    }

    @Override
    public void onError(String error) {
        AccountSecurityActivity accountSecurityActivity = (AccountSecurityActivity) this.activity;
        AppUtils.showToast(accountSecurityActivity, "微信授权失败:" + error);
    }

    @Override
    public void onFailure(IOException e) {
        switch (this.mode) {
            case 0: {
                // Closes the loading dialog here, since no update request follows a failed upload.
                CardDialog.dismissLoading();
                EditInformationActivity editInformationActivity = (EditInformationActivity) this.activity;
                AppUtils.showToast(editInformationActivity, "网络错误：" + e.getMessage());
                return;
            }
            case 1: {
                LogUtils.info(e.getMessage(), "AccountCancelActivity");
                CardDialog.dismissLoading();
                AccountCancelActivity accountCancelActivity = (AccountCancelActivity) this.activity;
                // cancelConfirmed is cleared on every outcome, in onResponse as well, so a later
                // cancel attempt sees it false.
                accountCancelActivity.cancelConfirmed = false;
                AppUtils.showToast(accountCancelActivity, "网络异常,注销失败");
                return;
            }
            case 3: {
                LogUtils.info(e.getMessage(), "ChangePhoneActivity");
                CardDialog.dismissLoading();
                ChangePhoneActivity changePhoneActivity = (ChangePhoneActivity) this.activity;
                // sending is cleared on failure and on a non-200 reply, but left set after
                // success, where the activity finishes.
                changePhoneActivity.sending = false;
                AppUtils.showToast(changePhoneActivity, "网络异常,更换失败");
                return;
            }
            default: {
                LogUtils.info(e.getMessage(), "ModifyPasswordActivity");
                ModifyPasswordActivity modifyPasswordActivity = (ModifyPasswordActivity) this.activity;
                // The toast points the user to the captcha image; PasswordSubmitListener modes 1
                // and 2 call requestImageCode to fetch a new one.
                AppUtils.showToast(modifyPasswordActivity, "验证码加载失败,点击图片重试");
                return;
            }
        }
    }

    @Override
    public void onResponse(String string) {
        String msg = "";
        String codeField = "code";
        switch (this.mode) {
            case 0: {
                // The anonymous TypeToken keeps the generic type
                // Result<List<HashMap<String,String>>> at runtime, so Gson builds a list of maps
                // for data.
                TypeToken<Result<List<HashMap<String, String>>>> type = new TypeToken<Result<List<HashMap<String, String>>>>() {
                };
                EditInformationActivity editInformationActivity = (EditInformationActivity) this.activity;
                Result result = (Result) editInformationActivity.gson.fromJson(string, type.getType());
                // A non-200 code, null data or an empty list all end the upload with the server
                // msg, or a generic failure text when msg is null.
                if (result.getCode() != 200 || result.getData() == null || ((ArrayList) result.getData()).isEmpty()) {
                    CardDialog.dismissLoading();
                    AppUtils.showToast(editInformationActivity, result.getMsg() != null ? result.getMsg() : "上传失败");
                    return;
                }
                // Only the first returned entry is used; its file_path is appended to the upload
                // base URL to form the avatar address.
                String filePath = (String) ((HashMap) ((ArrayList) result.getData()).get(0)).get("file_path");
                if (TextUtils.isEmpty(filePath)) {
                    CardDialog.dismissLoading();
                    AppUtils.showToast(editInformationActivity, "上传失败：未返回文件路径");
                    return;
                }
                String avatarUrl = "https://cdn.app.example/upload/" + filePath;
                // The set-headimg request carries the stored user's phone and password, so it is
                // sent only when a user is stored; null fields go out as empty strings.
                User user = new UserManager(editInformationActivity).loadUser();
                if (user != null) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("phone", user.getPhone() == null ? "" : user.getPhone());
                    hashMap.put("password", user.getPassword() == null ? "" : user.getPassword());
                    hashMap.put("newheadimg", avatarUrl != null ? avatarUrl : "");
                    hashMap.put("timestamp", AppUtils.getTimestamp());
                    // The timestamp is added before signing so the signature covers it; the same
                    // signature is also sent as the sign header.
                    String sign = AppUtils.createSign(hashMap);
                    String paramsWithSign = AppUtils.buildRequestBody(sign, hashMap);
                    ApiCallback request = ApiCallback.postJson(paramsWithSign);
                    Request.Builder builder = (Request.Builder) request.target;
                    builder.url("https://api.app.example/user/setheadimg");
                    builder.header("sign", sign);
                    // The loading dialog stays open across both requests; ProfileUpdateCallback
                    // mode 0 closes it and saves the new URL into this user.
                    request.enqueue(new ProfileUpdateCallback(editInformationActivity, user, avatarUrl, 0));
                    return;
                }
                return;
            }
            case 1: {
                CardDialog.dismissLoading();
                AccountCancelActivity accountCancelActivity = (AccountCancelActivity) this.activity;
                accountCancelActivity.cancelConfirmed = false;
                JsonObject json = accountCancelActivity.gson.fromJson(string, JsonObject.class);
                int code = json.get(codeField).getAsInt();
                if (json.has("msg")) {
                    JsonElement msgElement = json.get("msg");
                    if (!(msgElement instanceof JsonNull)) {
                        msg = json.get("msg").getAsString();
                    }
                }
                // On 200 the user is logged out after the confirmation toast; any other code shows
                // the server msg, or an empty toast when msg is absent.
                if (code == 200) {
                    AppUtils.showToast(accountCancelActivity, "账号已注销");
                    LoginStatusManager.logout(accountCancelActivity);
                    return;
                } else {
                    AppUtils.showToast(accountCancelActivity, msg);
                    return;
                }
            }
            case 3: {
                CardDialog.dismissLoading();
                ChangePhoneActivity changePhoneActivity = (ChangePhoneActivity) this.activity;
                JsonObject json = changePhoneActivity.gson.fromJson(string, JsonObject.class);
                int code = json.get(codeField).getAsInt();
                if (json.has("msg")) {
                    JsonElement msgElement = json.get("msg");
                    if (!(msgElement instanceof JsonNull)) {
                        msg = json.get("msg").getAsString();
                    }
                }
                if (code != 200) {
                    changePhoneActivity.sending = false;
                    AppUtils.showToast(changePhoneActivity, msg);
                    return;
                }
                // data must be an object that maps to a User; a fresh token derived from the
                // user's id is set on it before it is saved through UserManager.
                JsonObject data = json.getAsJsonObject("data");
                User user = changePhoneActivity.gson.fromJson(data, User.class);
                user.setU_token(AppUtils.generateToken(String.valueOf(user.getId())));
                new UserManager(changePhoneActivity).saveUser(user);
                AppUtils.showToast(changePhoneActivity, "手机号更换成功");
                changePhoneActivity.finish();
                return;
            }
            default: {
                ModifyPasswordActivity modifyPasswordActivity = (ModifyPasswordActivity) this.activity;
                JsonObject json = modifyPasswordActivity.gson.fromJson(string, JsonObject.class);
                // In this branch msg is read only when the code is not 200.
                if (json.get(codeField).getAsInt() != 200) {
                    if (json.has("msg")) {
                        JsonElement msgElement = json.get("msg");
                        if (!(msgElement instanceof JsonNull)) {
                            msg = json.get("msg").getAsString();
                        }
                    }
                    AppUtils.showToast(modifyPasswordActivity, msg);
                    return;
                }
                JsonObject data = json.getAsJsonObject("data");
                // code_key goes to cachedString, which PasswordSubmitListener later sends as
                // code_key with the typed captcha, so the key and the shown image come from the
                // same reply.
                String codeKey = data.get("code_key").getAsString();
                modifyPasswordActivity.cachedString = codeKey;
                String image = data.get("image").getAsString();
                // The image field is Base64 text decoded with default flags; if the bytes are not
                // a decodable image, BitmapFactory returns null and the view is cleared.
                byte[] decode = Base64.decode(image, 0);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                modifyPasswordActivity.binding.captchaImage.setImageBitmap(bitmap);
                return;
            }
        }
    }
}
