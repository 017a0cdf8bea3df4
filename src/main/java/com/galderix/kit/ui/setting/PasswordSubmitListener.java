/*
 * Click handler for the change-password screen: mode 0 closes it, modes 1 and 2 ask the activity
 * for a new image captcha, and every other mode validates the form and submits it. Submission
 * checks the fields in a fixed order and stops at the first failure with a toast. It then sends a
 * signed JSON request whose code_key is the activity's cachedString, the key stored when the
 * captcha image arrived. The isLoading flag blocks repeat submits once a request is under way.
 */
package com.galderix.kit.ui.setting;

import common.CardDialog;

import okhttp3.Request;

import android.view.View;

import com.galderix.kit.bean.User;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.UserManager;
import com.galderix.kit.utils.ApiCallback;

import app.ai.AppHost;
import util.StringUtils;

import java.util.HashMap;

public final class PasswordSubmitListener implements View.OnClickListener {
    public final int mode;
    public final ModifyPasswordActivity activity;

    public PasswordSubmitListener(ModifyPasswordActivity modifyPasswordActivity, int mode) {
        this.mode = mode;
        this.activity = modifyPasswordActivity;
    }

    @Override
    public final void onClick(View v) {
        ModifyPasswordActivity modifyPasswordActivity = this.activity;
        switch (mode) {
            case 0: {
                int defaultValue = ModifyPasswordActivity.DEFAULT_VALUE;
                modifyPasswordActivity.finish();
                return;
            }
            case 1: {
                int defaultValue = ModifyPasswordActivity.DEFAULT_VALUE;
                modifyPasswordActivity.requestImageCode();
                return;
            }
            case 2: {
                int defaultValue = ModifyPasswordActivity.DEFAULT_VALUE;
                modifyPasswordActivity.requestImageCode();
                return;
            }
            default:
                // Ignores taps while a submit is pending; this listener only sets isLoading and
                // never clears it.
                if (modifyPasswordActivity.isLoading) return;
                String password = StringUtils.getText(modifyPasswordActivity.binding.passwordInput);
                String confirmPassword = StringUtils.getText(modifyPasswordActivity.binding.confirmInput);
                String captcha = StringUtils.getText(modifyPasswordActivity.binding.captchaInput);

                // 密码非空
                if (password.isEmpty()) {
                    AppUtils.showToast(modifyPasswordActivity, "请输入密码"); return;
                }
                // 密码长度与格式校验
                boolean valid = password.length() >= 8 && password.length() <= 20;
                // Length must be 8 to 20, then at least two of letters, digits and other
                // characters: "abc12345" has letters and digits so it passes, while "abcdefgh"
                // counts only one kind and fails.
                if (valid) {
                    int types = 0;
                    if (password.matches(".*[a-zA-Z].*")) types++;
                    if (password.matches(".*\\d.*")) types++;
                    // Anything outside ASCII letters and digits counts as a symbol, including
                    // spaces and Chinese characters.
                    if (password.matches(".*[^a-zA-Z0-9].*")) types++;
                    valid = types >= 2;
                }
                if (!valid) {
                    AppUtils.showToast(modifyPasswordActivity, "密码需8-20位字符，需包含字母、数字、符号中的至少两种"); return;
                }
                // 确认密码
                if (confirmPassword.isEmpty()) {
                    AppUtils.showToast(modifyPasswordActivity, "请再次输入密码"); return;
                }
                if (!password.equals(confirmPassword)) {
                    AppUtils.showToast(modifyPasswordActivity, "两次输入的密码不一致"); return;
                }
                // 图片验证码非空
                if (captcha.isEmpty()) {
                    AppUtils.showToast(modifyPasswordActivity, "请输入图片验证码"); return;
                }
                // 旧密码非空（仅 hasPassword 时启用）
                if (modifyPasswordActivity.hasPassword) {
                    String oldPwd = modifyPasswordActivity.binding.oldPasswordInput.getText().toString().trim();
                    if (oldPwd.isEmpty()) {
                        AppUtils.showToast(modifyPasswordActivity, "请输入旧密码"); return;
                    }
                }
                modifyPasswordActivity.isLoading = true;
                CardDialog.showLoadingDialog(modifyPasswordActivity);
                UserManager session = new UserManager(modifyPasswordActivity);
                User user = session.loadUser();
                HashMap<String, String> params = new HashMap<>();
                // With no stored user the phone goes out as an empty string rather than failing
                // here.
                params.put("phone", user == null ? "" : user.getPhone());
                // Without an existing password the old-password field goes out empty, so the
                // server receives the key either way.
                params.put("password", modifyPasswordActivity.hasPassword ? StringUtils.getText(modifyPasswordActivity.binding.oldPasswordInput) : "");
                params.put("newpassword", password);
                params.put("code_key", modifyPasswordActivity.cachedString);
                params.put("code", captcha);
                params.put("timestamp", AppUtils.getTimestamp());
                // Every parameter, the timestamp included, must be in the map before createSign
                // runs, since the signature is computed from it; the same signature goes into the
                // body and the sign header.
                String sign = AppUtils.createSign(params);
                String body = AppUtils.buildRequestBody(sign, params);
                ApiCallback request = ApiCallback.postJson(body);
                Request.Builder builder = (Request.Builder) request.target;
                builder.url("https://api.app.example/user/changepassword");
                builder.header("sign", sign);
                // The reply is handled by AppHost, which is handed the activity and the new
                // password.
                request.enqueue(new AppHost(modifyPasswordActivity, password));
                return;
        }
    }
}
