/*
 * Each row click is routed by kind. Kinds 0 to 3 close the screen or open another screen, while 4
 * and 5 handle binding QQ or WeChat. For those two, a stored openid means the account is already
 * bound, so the activity is asked to confirm unbinding; otherwise a login is started to bind it. A
 * QQ result goes to a QqLoginListener kept on the activity, and a WeChat result to
 * SettingResponseHandler mode 2, which is held in the MultiCallback singleton.
 */
package com.galderix.kit.ui.setting;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.galderix.kit.bean.User;
import com.galderix.kit.utils.MultiCallback;
import com.galderix.kit.utils.UserManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * Rows of {@link AccountSecurityActivity}: 0 back, 1 delete account, 2 password, 3 phone number,
 * 4 QQ and 5 WeChat (bind, or confirm unbinding when already bound).
 */
public final class AccountSecurityClickListener implements View.OnClickListener {
    /**
     * 4 selects QQ, and any value outside 0 to 4 falls through to the WeChat branch.
     */
    public final int kind;
    public final AccountSecurityActivity activity;

    public AccountSecurityClickListener(AccountSecurityActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AccountSecurityActivity activity = this.activity;
        switch (kind) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.startActivity(new Intent(activity, AccountCancelActivity.class));
                return;
            case 2:
                activity.startActivity(new Intent(activity, ModifyPasswordActivity.class));
                return;
            case 3:
                activity.startActivity(new Intent(activity, ChangePhoneActivity.class));
                return;
            case 4: {
                User user = new UserManager(activity).loadUser();
                // A missing user, or a null or empty openid, counts as not bound and leads to a
                // login.
                if (user != null && user.getQq_openid() != null && !user.getQq_openid().isEmpty()) {
                    activity.confirmUnbind("qq", "QQ");
                    return;
                }
                // The Tencent instance is created on the first QQ click and kept on the activity
                // for later clicks.
                if (activity.tencent == null) {
                    activity.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
                }
                Tencent.setIsPermissionGranted(true, Build.MODEL);
                // The listener is stored on the activity field as well as being passed to login.
                activity.tencentListener = new QqLoginListener(activity);
                activity.tencent.login(activity, "all", activity.tencentListener);
                return;
            }
            // Handles kind 5 and every other value not matched above.
            default: {
                User user = new UserManager(activity).loadUser();
                if (user != null && user.getWx_openid() != null && !user.getWx_openid().isEmpty()) {
                    activity.confirmUnbind("wx", "\u5fae\u4fe1");
                    return;
                }
                IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
                api.registerApp("YOUR_WECHAT_APP_ID");
                // The handler is placed in the shared holder before sendReq, so it is already in
                // place when the request goes out.
                MultiCallback.getInstance().target = new SettingResponseHandler(activity, 2);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // The state "bind" marks this authorization as a binding request.
                req.state = "bind";
                api.sendReq(req);
            }
        }
    }
}
