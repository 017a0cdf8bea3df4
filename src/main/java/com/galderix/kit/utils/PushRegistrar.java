/*
 * Registers the device with the push SDK and binds its registration id to the logged-in user on
 * the backend. initialize turns push on, then binds a cached id or asks the SDK for one.
 * saveRegIdAndBind caches an id and binds it. bindRegId drops repeats of the same user and id
 * before postRequest sends a signed POST. All callers share the static sLastRequestTime and
 * sBoundKey, which throttle id requests and suppress duplicate binds.
 */
package com.galderix.kit.utils;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Request;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.App;
import com.galderix.kit.bean.User;

import java.util.HashMap;

public abstract class PushRegistrar {

    private static final String TAG = "VPush";
    private static final String PREFS_NAME = "vpush_prefs";
    private static final String KEY_REG_ID = "reg_id";
    /** 防抖：最近一次 requestRegId 的时间戳 */
    public static long sLastRequestTime;

    /**
     * 在 Application 启动时调用。
     * 1. 初始化 vpush 并打开推送开关
     * 2. 已登录时读取 SharedPreferences 中缓存的 regId，有则立即绑定
     * 3. 无缓存时调用 getRegId() 请求 regId
     */
    public static void initialize(App application) {
        Context appContext = application.getApplicationContext();
        try {
            PushClient client = PushClient.getInstance(appContext);
            // Stops silently on devices the push client doesn't support. Any thrown error is only
            // logged.
            if (!client.isSupport()) return;

            client.initialize(new PushConfig.Builder()
                    .agreePrivacyStatement(true)
                    .build());

            client.turnOnPush(new CloudConfigCallback(appContext, 3));

            User user = new UserManager(appContext).loadUser();
            if (user != null && user.getId() != null) {
                Context context = appContext.getApplicationContext();
                // The cached id is read only for a logged-in user. Otherwise nothing more happens
                // here.
                String regId = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                        .getString(KEY_REG_ID, null);
                if (!TextUtils.isEmpty(regId)) {
                    bindRegId(context, regId);
                } else {
                    requestRegId(context);
                }
            }
        } catch (Throwable e) {
            LogUtils.warn(TAG, "初始化失败: " + e.getMessage());
        }
    }

    /**
     * 缓存 regId，并在已登录时绑定到当前用户。
     */
    public static void saveRegIdAndBind(Context context, String regId) {
        if (TextUtils.isEmpty(regId)) return;
        Context appContext = context.getApplicationContext();
        // The id is cached even when logged out, so a later initialize after login can bind it.
        appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_REG_ID, regId).apply();

        User user = new UserManager(appContext).loadUser();
        if (user != null && user.getId() != null) {
            bindRegId(appContext, regId);
        }
    }

    /**
     * 向服务端提交带签名的 regId 请求。
     */
    public static void postRequest(Context appContext, String path, String regId) {
        User user = new UserManager(appContext).loadUser();
        // Without a user token nothing is sent.
        if (user == null || TextUtils.isEmpty(user.getU_token())) return;
        try {
            HashMap params = new HashMap<>();
            params.put("u_token", user.getU_token());
            params.put("regId", regId);
            params.put("timestamp", AppUtils.getTimestamp());
            // sign is passed to the body builder and also sent as the sign header.
            String sign = AppUtils.createSign(params);
            ApiCallback call = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
            Request.Builder builder = (Request.Builder) call.target;
            builder.url("https://api.kit.example".concat(path));
            builder.header("sign", sign);
            call.enqueue(new ApiCallback(path, 11));
        } catch (Throwable e) {
            LogUtils.warn(TAG, new StringBuilder(path).append(" 异常: ").append(e.getMessage()).toString());
        }
    }

    /**
     * 获取 RegId 的统一入口。
     * 防抖：3 秒内不重复调用。
     */
    public static void requestRegId(Context context) {
        Context appContext = context.getApplicationContext();

        long now = System.currentTimeMillis();
        // For example, calls at 0 ms and 2,500 ms yield one request, while a call at 3,000 ms goes
        // through. The timestamp is set before the SDK call, so a failing call still blocks
        // retries for 3 s.
        if (now - sLastRequestTime < 3000L) return;
        sLastRequestTime = now;
        try {
            PushClient pushClient = PushClient.getInstance(appContext);
            pushClient.getRegId(new CloudConfigCallback(appContext, 4));
        } catch (Throwable e) {
            LogUtils.warn(TAG, "获取 regId 异常: " + e.getMessage());
        }
    }

    /** 防重复绑定：记录已绑定的 userId|regId 组合，下次相同则跳过。 */
    public static volatile String sBoundKey;

    public static void bindRegId(Context appContext, String regId) {
        User user = new UserManager(appContext).loadUser();
        if (user == null || user.getId() == null) return;

        // For example, user 42 with id abc gives 42|abc. The key is recorded before the request is
        // sent.
        String key = user.getId() + "|" + regId;
        if (key.equals(sBoundKey)) return; // 已绑定过，跳过
        sBoundKey = key;

        postRequest(appContext, "/user/vpush_bind", regId);
    }
}
