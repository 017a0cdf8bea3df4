// Stand-in for vivo push's PushClient (com.vivo.push, not served): registration succeeds locally.
// turnOnPush reports state 0 and getRegId hands back a regId made and kept on this device; no push
// service runs and no messages arrive. Callbacks come on the main thread, as the SDK's do.
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.listener.IPushQueryActionListener;

import java.util.UUID;

public final class PushClient {

    private static final String PREFS = "vpush_local";
    private static PushClient instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private PushConfig config;
    private boolean pushOn;

    private PushClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient(context);
        return instance;
    }

    public boolean isSupport() {
        return true;
    }

    public void initialize(PushConfig config) {
        this.config = config;
    }

    public void turnOnPush(IPushActionListener listener) {
        // Without initialize() and the privacy consent the switch fails (state 101 = not ready).
        final int state = config != null && config.privacyAgreed ? 0 : 101;
        pushOn = state == 0;
        if (listener != null) main.post(() -> listener.onStateChanged(state));
    }

    public void getRegId(IPushQueryActionListener listener) {
        if (listener == null) return;
        if (!pushOn) {
            main.post(() -> listener.onFail(Integer.valueOf(101)));
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString("reg_id", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("reg_id", regId).apply();
        }
        final String id = regId;
        main.post(() -> listener.onSuccess(id));
    }
}
