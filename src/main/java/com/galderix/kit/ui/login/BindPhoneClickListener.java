/*
 * Handles the two buttons of the phone-binding screen, chosen by mode. Mode 0 switches the form
 * between a phone-only layout and one with a password field, and rewrites two labels to match. Any
 * other mode submits the form. If the label still holds the text that mode 0 writes when it hides
 * the password panel, the number is checked and VerifyCodeActivity opens with the phone and the
 * bind token. Otherwise a signed password login carrying the bind token is posted, and the reply
 * goes to PhoneLoginCallback.
 */
package com.galderix.kit.ui.login;

import okhttp3.Request;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import textutil.StringUtils;

import java.util.HashMap;

public final class BindPhoneClickListener implements View.OnClickListener {
    /**
     * 0 makes this listener the form toggle; every other value makes it the submit button.
     */
    public final int mode;
    public final BindPhoneActivity activity;

    public BindPhoneClickListener(BindPhoneActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                BindPhoneActivity bindActivity = this.activity;
                // The panel's visibility sets the direction. A hidden panel is shown with the
                // password-mode texts, and a visible one is hidden with the phone-only texts, so
                // repeated clicks alternate.
                if (((LinearLayout) bindActivity.views.passwordLayout).getVisibility() == View.GONE) {
                    ((TextView) bindActivity.views.cache).setText(bindActivity.getString(2132017361));
                    ((TextView) bindActivity.views.buttonText).setText(bindActivity.getString(2132017357));
                    ((LinearLayout) bindActivity.views.passwordLayout).setVisibility(View.VISIBLE);
                    return;
                }
                ((TextView) bindActivity.views.cache).setText(bindActivity.getString(2132017351));
                ((TextView) bindActivity.views.buttonText).setText(bindActivity.getString(2132017356));
                ((LinearLayout) bindActivity.views.passwordLayout).setVisibility(View.GONE);
                return;
            }
            default: {
                BindPhoneActivity bindActivity = this.activity;
                // The label text, not the panel, picks the branch. It equals resource 2132017351
                // only after mode 0 has written it on hiding the password panel, and that state
                // leads to the SMS-code path below.
                if (!((TextView) bindActivity.views.cache).getText().toString().trim().equals(bindActivity.getText(2132017351))) {
                    LogUtils.info("当前是密码登录", "LoginActivity");
                    // While the flag is set, further clicks do nothing.
                    if (!bindActivity.submitting) {
                        String phone = StringUtils.getText((EditText) bindActivity.views.phoneInput);
                        String password = StringUtils.getText((EditText) bindActivity.views.passwordInput);
                        if (phone.isEmpty()) {
                            AppUtils.showToast(bindActivity, bindActivity.getString(2132017358));
                            return;
                        } else if (password.isEmpty()) {
                            AppUtils.showToast(bindActivity, bindActivity.getString(2132017355));
                            return;
                        } else {
                            // The flag is set before the request is built, so a second tap during
                            // the network call is stopped by the check above.
                            bindActivity.submitting = true;
                            common.CardDialog.showLoading(bindActivity);
                            HashMap<String, String> requestData = new HashMap<>();
                            requestData.put("phone", phone);
                            requestData.put("password", password);
                            requestData.put("bind_token", bindActivity.bindToken);
                            requestData.put("timestamp", AppUtils.getTimestamp());
                            // The sign is computed only after all four fields are in the map, and
                            // the same value goes into both the body and the sign header.
                            String sign = AppUtils.createSign(requestData);
                            ApiCallback call = ApiCallback.postJson(AppUtils.buildRequestBody(sign, requestData));
                            Request.Builder request = (Request.Builder) call.target;
                            request.url("https://api.service.example/user/login");
                            request.header("sign", sign);
                            call.enqueue(new PhoneLoginCallback(bindActivity, phone, password, 2));
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    String phone = StringUtils.getText((EditText) bindActivity.views.phoneInput);
                    // After the empty check, the pattern accepts exactly 11 digits: a 1, then a
                    // digit from 3 to 9, then nine more. 13812345678 passes, while 12812345678 and
                    // 1381234567 fail.
                    if (phone.isEmpty()) {
                        AppUtils.showToast(bindActivity, bindActivity.getString(2132017358));
                        return;
                    } else if (!phone.matches("^1[3-9]\\d{9}$")) {
                        AppUtils.showToast(bindActivity, "手机号格式错误");
                        return;
                    } else {
                        // Only the number's format is checked here. The code is requested and
                        // checked in VerifyCodeActivity, which also receives the bind token.
                        Intent intent = new Intent(bindActivity, VerifyCodeActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("bind_token", bindActivity.bindToken);
                        bindActivity.startActivity(intent);
                        return;
                    }
                }
            }
        }
    }
}
