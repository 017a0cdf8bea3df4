/*
 * Handles the clicks of the change-phone screen, choosing the action by the method code given at
 * construction. Code 0 closes the screen, and code 1 validates the typed number and requests an
 * SMS code. Any other code drives a two-step flow: step 1 checks the code for the currently bound
 * number, and step 2 checks the new number and its code and posts both to the server. The flow
 * state (step, phone, code, countdownSeconds, sending) lives on the activity and is read and
 * written here.
 */
package com.galderix.kit.ui.setting;

import okhttp3.Request;

import android.widget.EditText;
import android.widget.TextView;

import common.CardDialog;

import cn.smssdk.SMSSDK;

import com.mob.MobSDK;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.UserManager;


import text.StringUtils;

import java.util.HashMap;

/**
 * 修改手机页的点击监听:0=关闭页面 / 1=获取验证码 / 其他=下一步或确定提交。
 */
public final class ChangePhoneClickListener implements android.view.View.OnClickListener {

    public final int method;
    public final ChangePhoneActivity activity;

    public ChangePhoneClickListener(ChangePhoneActivity activity, int method) {
        this.method = method;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View view) {
        ChangePhoneActivity a = activity;
        switch (method) {
            case 0: {
                a.finish();
                break;
            }
            case 1: {
                // A running countdown means a code was just requested, so the click is ignored
                // until the countdown reaches zero.
                if (a.countdownSeconds > 0) break;
                String _phoneStr = StringUtils.getText((EditText) a.views.logger);
                if (_phoneStr.isEmpty()) {
                    AppUtils.showToast(a, "手机号为空");
                    break;
                }
                // Accepts exactly 11 digits, starting with 1 and with a second digit from 3 to 9.
                // For example, a 10-digit input or one starting with 12 fails.
                if (!_phoneStr.matches("^1[3-9]\\d{9}$")) {
                    AppUtils.showToast(a, "手机号格式错误");
                    break;
                }
                // In step 1 the number must equal the bound one; in step 2 it must differ from it.
                if (a.step == 1) {
                    if (!_phoneStr.equals(a.phone)) {
                        AppUtils.showToast(a, "输入的手机号与该账号绑定的手机号不一致");
                        break;
                    }
                } else if (_phoneStr.equals(a.phone)) {
                    AppUtils.showToast(a, "新手机号不能与原手机号一致");
                    break;
                }
                // The countdown is set before the SMS request so that repeat taps are blocked at
                // once. 86 is passed as the country code.
                a.countdownSeconds = 60;
                a.updateCountdownText();
                MobSDK.submitPolicyGrantResult(true);
                SMSSDK.getVerificationCode("86", _phoneStr);
                break;
            }
            default: {
                // sending blocks a second submit while the change request is in flight.
                if (a.sending) break;
                if (a.step == 1) {
                    String _phoneStr = StringUtils.getText((EditText) a.views.logger);
                    if (!_phoneStr.equals(a.phone)) {
                        AppUtils.showToast(a, "输入的手机号与该账号绑定的手机号不一致");
                        break;
                    }
                    String _code = StringUtils.getText((EditText) a.views.scheduler);
                    if (_code.isEmpty()) {
                        AppUtils.showToast(a, "请输入验证码");
                        break;
                    }
                    // The step-1 code is only stored here and is sent later as code, alongside
                    // new_code. After that the form is cleared and relabelled for the new number.
                    a.code = _code;
                    a.step = 2;
                    a.resetCountdown();
                    ((TextView) a.views.cache).setText("请输入需要更换的新手机号");
                    ((EditText) a.views.logger).setText("");
                    ((EditText) a.views.logger).setHint("请输入新手机号");
                    ((EditText) a.views.scheduler).setText("");
                    ((TextView) a.views.clock).setText("确定");
                    break;
                }
                String _newPhone = StringUtils.getText((EditText) a.views.logger);
                if (_newPhone.isEmpty()) {
                    AppUtils.showToast(a, "请输入新手机号");
                    break;
                }
                if (!_newPhone.matches("^1[3-9]\\d{9}$")) {
                    AppUtils.showToast(a, "手机号格式错误");
                    break;
                }
                if (_newPhone.equals(a.phone)) {
                    AppUtils.showToast(a, "新手机号不能与原手机号一致");
                    break;
                }
                String _newCode = StringUtils.getText((EditText) a.views.scheduler);
                if (_newCode.isEmpty()) {
                    AppUtils.showToast(a, "请输入新手机号收到的验证码");
                    break;
                }
                // The body carries both numbers, both codes, the cached password (or an empty
                // string) and a timestamp. The signature computed over it is passed to
                // buildRequestBody and also set as the sign header.
                a.sending = true;
                CardDialog.showLoadingDialog(a);
                User cachedUser = new UserManager(a).loadUser();
                HashMap<String, Object> body = new HashMap<>();
                body.put("phone", a.phone);
                body.put("new_phone", _newPhone);
                body.put("password", cachedUser != null && cachedUser.getPassword() != null ? cachedUser.getPassword() : "");
                body.put("code", a.code);
                body.put("new_code", _newCode);
                body.put("timestamp", AppUtils.getTimestamp());
                String sign = AppUtils.createSign(body);
                ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, body));
                Request.Builder builder = (Request.Builder) request.target;
                builder.url("https://api.toolkit.example/user/changephone");
                builder.header("sign", sign);
                // Nothing in this class clears sending or closes the loading dialog. The reply
                // goes to SettingResponseHandler with mode 3.
                request.enqueue(new SettingResponseHandler(a, 3));
                break;
            }
        }
    }
}
