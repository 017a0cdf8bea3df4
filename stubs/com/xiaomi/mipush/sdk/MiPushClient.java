// Stand-in for Xiaomi push's MiPushClient (com.xiaomi.mipush.sdk, not served): binding the user
// account succeeds locally (kept in the app's preferences) and unbinding drops it; no push service,
// no messages.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {

    private static final String PREFS = "mipush_local";

    private MiPushClient() {
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("user_account", userAccount).apply();
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("user_account").apply();
    }
}
