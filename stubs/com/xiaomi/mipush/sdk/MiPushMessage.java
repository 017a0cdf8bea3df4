// Stand-in for Xiaomi push's MiPushMessage (com.xiaomi.mipush.sdk, not served): a pushed message
// with its extra key/values and the account it was sent to.
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

public class MiPushMessage {

    private final Map<String, String> extra = new HashMap<>();
    private String userAccount;

    public Map<String, String> getExtra() {
        return extra;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }
}
