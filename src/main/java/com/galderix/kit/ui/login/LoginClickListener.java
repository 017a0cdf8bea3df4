/*
 * Routes the login screen's clicks by mode: 0 toggles the password panel and its labels, 1 submits
 * the phone form, 2 calls toggleAgreement, 3 starts WeChat login and any other mode starts QQ
 * login. Submit chooses SMS-code login or password login from the label text that mode 0 last
 * wrote. Each path that logs in or leaves the screen first checks activity.agreed. When that is
 * false, the action is wrapped in a MediaTask, a LoginModeRunnable or a PhoneLoginCallback and
 * handed to a privacy prompt instead of running.
 */
package com.galderix.kit.ui.login;

import common.CardDialog;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.color.MediaTask;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import textutil.StringUtils;

public final class LoginClickListener implements View.OnClickListener {
    public final int mode;
    public final LoginActivity activity;

    public LoginClickListener(LoginActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LoginActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                // A hidden panel is shown with the password-mode texts, and a visible one is
                // hidden with the code-mode texts.
                if (((LinearLayout) activity.views.passwordPanel).getVisibility() == View.GONE) {
                    activity.views.modeLabel.setText(activity.getString(2132017361));
                    activity.views.modeHint.setText(activity.getString(2132017357));
                    ((LinearLayout) activity.views.passwordPanel).setVisibility(View.VISIBLE);
                    return;
                }
                activity.views.modeLabel.setText(activity.getString(2132017351));
                activity.views.modeHint.setText(activity.getString(2132017356));
                ((LinearLayout) activity.views.passwordPanel).setVisibility(View.GONE);
                return;
            case 1:
                // modeLabel equals resource 2132017351 only when case 0 has written it on hiding
                // the password panel, so that state means SMS-code login.
                if (activity.views.modeLabel.getText().toString().trim().equals(activity.getText(2132017351))) {
                    LogUtils.info("当前是验证码登录", "LoginActivity");
                    String phone = StringUtils.getText((EditText) activity.views.phoneInput);
                    // After the empty check comes the same 11-digit pattern as on the bind screen.
                    // A number like 19912345678 passes, while one starting with 10 or 12 is
                    // rejected.
                    if (phone.isEmpty()) {
                        AppUtils.showToast(activity, activity.getString(2132017358));
                        return;
                    } else if (!phone.matches("^1[3-9]\\d{9}$")) {
                        AppUtils.showToast(activity, "请输入正确的手机号");
                        return;
                    } else if (activity.agreed) {
                        // When the user has agreed, the code screen opens at once with only the
                        // phone and no bind token. Otherwise MediaTask carries the phone into the
                        // privacy prompt.
                        Intent intent = new Intent(activity, VerifyCodeActivity.class);
                        intent.putExtra("phone", phone);
                        activity.startActivity(intent);
                        return;
                    } else {
                        activity.showPrivacyDialog(new MediaTask(activity, phone, 16));
                        return;
                    }
                } else {
                    LogUtils.info("当前是密码登录", "LoginActivity");
                    String phone = StringUtils.getText((EditText) activity.views.phoneInput);
                    String password = StringUtils.getText((EditText) activity.views.passwordInput);
                    // Set when the request is sent: later clicks return at once until the
                    // answer (PhoneLoginCallback) clears it.
                    if (activity.pendingAgreement) {
                        return;
                    } else {
                        // Both fields empty gets its own message before the single-field checks,
                        // so the user sees one combined toast rather than only the phone one.
                        if (phone.isEmpty() && password.isEmpty()) {
                            AppUtils.showToast(activity.views.rootView.getContext(), activity.getString(2132017359));
                            return;
                        } else if (phone.isEmpty()) {
                            AppUtils.showToast(activity.views.rootView.getContext(), activity.getString(2132017358));
                            return;
                        } else if (password.isEmpty()) {
                            AppUtils.showToast(activity.views.rootView.getContext(), activity.getString(2132017355));
                            return;
                        } else if (!activity.agreed) {
                            // The flag stays cleared because no request is sent yet. The dialog's
                            // secondary button gets a PhoneLoginCallback that holds the typed
                            // phone and password.
                            activity.pendingAgreement = false;
                            CardDialog dialog = CardDialog.create(activity.views.rootView.getContext());
                            dialog.setFooterText(activity.getString(2132017751));
                            // The message has five text segments. The first, third and fifth use
                            // one colour, the second and fourth use another, and all are given
                            // size 14. LoginCallback with mode 2 is passed along with them.
                            dialog.setMessageText(AppUtils.buildSpannable(activity.views.rootView.getContext(), new int[]{activity.getColor(2131100543), activity.getColor(2131100470), activity.getColor(2131100543), activity.getColor(2131100470), activity.getColor(2131100543)}, new int[]{14, 14, 14, 14, 14}, new boolean[]{false, false, false, false, false}, new String[]{activity.getString(2132017472), activity.getString(2132017752), activity.getString(2132017183), activity.getString(2132017480), activity.getString(2132017750) + "\n" + activity.getString(2132017185) + activity.getString(2132017753)}, new LoginCallback(activity, 2)));
                            dialog.setSecondaryText(activity.getString(2132017179));
                            dialog.setSecondaryClickListener(new PhoneLoginCallback(activity, phone, password, 1));
                            dialog.setPositiveText(activity.getString(2132017215));
                            dialog.showDialog();
                            return;
                        } else {
                            // The flag is set before loginWithPhone, so the check above blocks
                            // repeat taps while that call is pending.
                            activity.pendingAgreement = true;
                            activity.loginWithPhone(phone, password);
                            return;
                        }
                    }
                }
            case 2: {
                int defaultFile = LoginActivity.DEFAULT_FILE;
                activity.toggleAgreement();
                return;
            }
            case 3:
                if (activity.agreed) {
                    activity.loginWithWeChat();
                    return;
                } else {
                    // LoginModeRunnable with mode 0 calls loginWithWeChat, so it is the deferred
                    // form of the call above.
                    activity.showPrivacyDialog(new LoginModeRunnable(activity, 0));
                    return;
                }
            default:
                if (activity.agreed) {
                    activity.loginWithQq();
                    return;
                } else {
                    // Mode 1 selects LoginModeRunnable's QQ branch, mirroring case 3.
                    activity.showPrivacyDialog(new LoginModeRunnable(activity, 1));
                    return;
                }
        }
    }
}
