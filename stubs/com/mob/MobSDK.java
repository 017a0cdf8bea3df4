// Stand-in for MobTech's MobSDK (com.mob, not served): keeps the context and the privacy-policy
// grant that the one-click login (cn.fly.verify) and SMS (cn.smssdk) stand-ins are told about.
package com.mob;

import android.content.Context;

public final class MobSDK {

    private static Context context;
    private static volatile boolean policyGranted;

    private MobSDK() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isPolicyGranted() {
        return policyGranted;
    }
}
