/*
 * Holds app and registration credentials plus flags. validate passes only when the stored app id
 * and token equal the given ones and both regId and regSecret are non-empty, logging which check
 * failed.
 */
package app.ai;

import android.content.Context;
import android.text.TextUtils;

import logging.Logger2;

public final class RegisterInfo {

    public int pushAction;

    public String appId;
    public String appToken;

    public String regId;
    public String regSecret;
    public String alias;
    public String userAccount;

    public Context context;

    public boolean registered;
    public boolean validated;

    /**
     * Passing the object's own fields makes both equality checks true, even when null, so the
     * result depends only on regId and regSecret being non-empty.
     */
    public boolean isValid() {
        return validate(appId, appToken);
    }

    public boolean validate(String appId, String appToken) {
        var validA = TextUtils.equals(this.appId, appId);
        var validT = TextUtils.equals(this.appToken, appToken);
        var validR = !TextUtils.isEmpty(this.regId);
        var validS = !TextUtils.isEmpty(this.regSecret);
        var result = validA && validT && validR && validS;
        if (!result) {
            // Only the four booleans are logged, never the credential values.
            Logger2.warn("register invalid, aid=" + validA + ";atn=" + validT + ";rid=" + validR + ";rse=" + validS);
        }

        return result;
    }
}
