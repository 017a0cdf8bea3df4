/*
 * Parses the bind reply with the activity's Gson. On code 200 it stores the returned user under a
 * newly generated token and refreshes the account screen; otherwise it shows the server's message.
 * The loading dialog is closed first on every path, network failure included.
 */
package callback;

import com.galderix.kit.bean.User;
import com.galderix.kit.ui.setting.AccountSecurityActivity;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.UserManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import common.CardDialog;

import java.io.IOException;

/**
 * Answer to binding a WeChat or QQ account (platform "wx" or "qq"): the returned user replaces the
 * stored one and the account screen is refreshed.
 */
public final class BindCallback implements ResponseCallback {
    /**
     * activity must be set before a reply arrives, since both callbacks use it; platform is not
     * read in this class.
     */
    public AccountSecurityActivity activity;
    public String platform;

    @Override
    public void onResponse(String body) {
        CardDialog.dismissLoading();
        JsonObject json = activity.gson.fromJson(body, JsonObject.class);
        JsonElement msg = json.get("msg");
        if (json.get("code").getAsInt() != 200) {
            // The server's msg is shown when it is present and not JSON null; otherwise a fixed
            // failure text is shown.
            AppUtils.showToast(activity, msg != null && !msg.isJsonNull() ? msg.getAsString() : "\u7ed1\u5b9a\u5931\u8d25");
            return;
        }
        JsonElement data = json.get("data");
        // Without a data object the stored user is left unchanged, yet success is still shown and
        // the screen refreshed.
        if (data != null && data.isJsonObject()) {
            User user = activity.gson.fromJson(data, User.class);
            // The token is rebuilt from the user's id before saving, e.g. id 42 goes in as "42".
            user.setU_token(AppUtils.generateToken(String.valueOf(user.getId())));
            new UserManager(activity).saveUser(user);
        }
        AppUtils.showToast(activity, "\u7ed1\u5b9a\u6210\u529f");
        activity.refreshAccountInfo();
    }

    @Override
    public void onFailure(IOException e) {
        CardDialog.dismissLoading();
        AppUtils.showToast(activity, "\u7f51\u7edc\u5f02\u5e38\uff0c\u7ed1\u5b9a\u5931\u8d25");
    }
}
