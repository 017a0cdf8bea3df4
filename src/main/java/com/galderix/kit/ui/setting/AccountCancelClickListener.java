/*
 * The click runs the deletion request only once per activity. It sets the activity's
 * cancelConfirmed flag, shows a loading dialog, then posts the stored user's phone, password,
 * token and a timestamp along with a signature computed over them. The server's answer is handled
 * by a separate response handler.
 */
package com.galderix.kit.ui.setting;

import android.view.View;

import com.galderix.kit.bean.User;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.UserManager;

import common.CardDialog;
import okhttp3.Request;

import java.util.HashMap;

/**
 * Clicks of {@link AccountCancelActivity}: 0 goes back, 1 asks the server to delete the account
 * (the answer goes to {@link SettingResponseHandler} mode 1).
 */
public final class AccountCancelClickListener implements View.OnClickListener {
    /**
     * 0 closes the screen; any other value takes the deletion-request path.
     */
    public final int kind;
    public final AccountCancelActivity activity;

    public AccountCancelClickListener(AccountCancelActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AccountCancelActivity activity = this.activity;
        if (kind == 0) {
            activity.finish();
            return;
        }
        // One request at a time.
        if (activity.cancelConfirmed) return;
        // With no stored user nothing is sent and cancelConfirmed stays false, so a later tap can
        // try again.
        User user = new UserManager(activity).loadUser();
        if (user == null) return;
        // The flag is set before the dialog and request, so taps made while the request is in
        // flight return at the check above.
        activity.cancelConfirmed = true;
        CardDialog.showLoadingDialog(activity);
        HashMap<String, String> params = new HashMap<>();
        // Null user fields become empty strings, so no value in the map is null when it is signed
        // and serialized.
        params.put("phone", user.getPhone() != null ? user.getPhone() : "");
        params.put("password", user.getPassword() != null ? user.getPassword() : "");
        params.put("u_token", user.getU_token() != null ? user.getU_token() : "");
        params.put("timestamp", AppUtils.getTimestamp());
        // The timestamp has to be in the map before signing; the same sign goes into the body and,
        // below, into the "sign" header.
        String sign = AppUtils.createSign(params);
        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.service.example/user/cancel_account");
        builder.header("sign", sign);
        request.enqueue(new SettingResponseHandler(activity, 1));
    }
}
