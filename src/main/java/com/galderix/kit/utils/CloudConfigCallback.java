/*
 * Handles cloud configuration responses and push SDK events in one listener. The type field, fixed
 * at construction, picks the branch in onResponse and onFailure. Type 0 stores the message
 * violation word list and starts a background update, and type 1 reports a failed splash upload to
 * the user. Any other type syncs the splash configuration into local storage. The push callbacks
 * ignore type and forward the registration state and regId to PushRegistrar.
 */
package com.galderix.kit.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.push.IPushActionListener;
import com.vivo.push.listener.IPushQueryActionListener;

import app.tasks.WordsUpdateTask;

import java.io.File;
import java.io.IOException;

/**
 * 云端接口与 vivo 推送的回调。以 {@link #type} 选择对应的响应处理：
 * <ul>
 *   <li>0：同步消息违规词</li>
 *   <li>1：设置启动图的结果</li>
 *   <li>其他：获取启动图配置并同步到本地</li>
 * </ul>
 */
public final class CloudConfigCallback implements ResponseCallback, IPushActionListener, IPushQueryActionListener {

    public final int type;
    public final Context context;

    public CloudConfigCallback(Context context, int type) {
        this.type = type;
        this.context = context;
    }

    /** 获取 regId 失败。 */
    @Override
    public void onFail(Object o) {
        // The failure value is cast to Integer and only logged; no retry starts here.
        LogUtils.warn("VPush", "获取 regId 失败 code=" + (Integer) o);
    }

    @Override
    public void onResponse(String json) {
        switch (type) {
            case 0: {
                // Cleared before parsing, so the flag stays false on every exit from this branch,
                // including malformed JSON.
                SensitiveWordChecker.wordsLoaded = false;
                String msg;
                try {
                    // When data is not an array the cast throws and the catch below returns
                    // silently; a missing data field gives null and also returns.
                    com.google.gson.JsonElement data = (com.google.gson.JsonArray) com.google.gson.JsonParser.parseString(json).getAsJsonObject().get("data");
                    if (data == null) {
                        return;
                    }
                    msg = data.toString();
                } catch (Exception ignored) {
                    // 保持本地现状，不写入损坏数据。
                    return;
                }
                // The raw array text is saved with the current wall-clock time before the update
                // task starts, so the preferences already hold it when that task runs.
                context.getSharedPreferences("message_violation_words", Context.MODE_PRIVATE)
                        .edit()
                        .putString("words_json", msg)
                        .putLong("sync_time", System.currentTimeMillis())
                        .apply();
                // A daemon thread does not keep the process alive; the argument 1 is passed
                // through unchanged.
                Thread thread = new Thread(
                        new WordsUpdateTask(context, 1, msg),
                        "message-violation-words-sync"
                );
                thread.setDaemon(true);
                thread.start();
                return;
            }
            case 1: {
                Context c = context;
                try {
                    com.google.gson.JsonObject resp = new com.google.gson.Gson().fromJson(json, com.google.gson.JsonObject.class);
                    // Code 200 means the splash upload succeeded and nothing is shown. A missing
                    // code field throws into the catch, which still sends the failure notice,
                    // without a message.
                    if (resp.get("code").getAsInt() == 200) {
                        return;
                    }
                    String msg = null;
                    if (resp.has("msg")) {
                        com.google.gson.JsonElement el = resp.get("msg");
                        // msg stays null when the field is absent or of type JsonNull. The failure
                        // notice is sent either way.
                        if (!(el instanceof com.google.gson.JsonNull)) msg = resp.get("msg").getAsString();
                    }
                    AppUtils.notifySetSplashFailed(c, msg);
                } catch (Exception e) {
                    Log.e("SplashCloudUtils", "set_splash parse failed", e);
                    AppUtils.notifySetSplashFailed(c, null);
                }
                return;
            }
            default: {
                String imgUrl;
                boolean dark, hide;
                boolean empty;
                try {
                    com.google.gson.JsonObject resp = new com.google.gson.Gson().fromJson(json, com.google.gson.JsonObject.class);
                    // A non-200 code, or a data field that is absent or JsonNull, leaves the local
                    // splash settings untouched.
                    if (resp.get("code").getAsInt() != 200 || !resp.has("data")) {
                        return;
                    }
                    com.google.gson.JsonElement dataEl = resp.get("data");
                    if (dataEl instanceof com.google.gson.JsonNull) {
                        return;
                    }
                    // If data is not an object this throws, and the catch logs and returns.
                    com.google.gson.JsonObject data = resp.getAsJsonObject("data");
                    imgUrl = null;
                    if (data.has("splash_img")) {
                        com.google.gson.JsonElement imgEl = data.get("splash_img");
                        if (!(imgEl instanceof com.google.gson.JsonNull)) {
                            imgUrl = data.get("splash_img").getAsString();
                        }
                    }
                    dark = AppUtils.getJsonInt(data, "splash_dark_brand") == 1;
                    hide = AppUtils.getJsonInt(data, "splash_hide_logo") == 1;
                    // A missing, JsonNull or empty splash_img means the cloud uses the default
                    // splash. A flag counts as set only when its value is exactly 1.
                    empty = TextUtils.isEmpty(imgUrl);
                } catch (Exception e) {
                    Log.e("SplashCloudUtils", "get_splash parse failed", e);
                    return;
                }
                Context uiCtx = context;
                try {
                    // Resetting to the default clears every key in splash_setting and deletes
                    // splash.png from the app files directory; a missing file is skipped.
                    if (empty) {
                        uiCtx.getSharedPreferences("splash_setting", Context.MODE_PRIVATE)
                                .edit().clear().apply();
                        File dest = new File(uiCtx.getFilesDir(), "splash.png");
                        if (dest.exists()) {
                            //noinspection ResultOfMethodCallIgnored
                            dest.delete();
                        }
                        Log.d("SplashCloudUtils", "云端为默认启动图，本地自定义已清除");
                        return;
                    }
                    // The download and save run on a separate non-daemon thread, so onResponse
                    // returns at once; the dark and hide flags travel with the URL.
                    new Thread(new SplashImageSaver(uiCtx, imgUrl, dark, hide), "splash-cloud-sync").start();
                } catch (Exception e) {
                    Log.e("SplashCloudUtils", "get_splash parse failed", e);
                }
                return;
            }
        }
    }

    /** 推送开关。 */
    @Override
    public void onStateChanged(int state) {
        // States 0 and 1 lead to a regId request; any other value is only logged.
        if (state == 0 || state == 1) {
            PushRegistrar.requestRegId(context);
        } else {
            LogUtils.warn("VPush", "打开推送失败 state=" + state);
        }
    }

    /** 获取 regId 成功。 */
    @Override
    public void onSuccess(Object o) {
        // The result object is cast to String, then saved and bound in one call.
        String regId = (String) o;
        PushRegistrar.saveRegIdAndBind(context, regId);
    }

    @Override
    public void onFailure(IOException e) {
        // Network failures mirror onResponse: type 0 only leaves the words flag cleared, type 1
        // notifies without a message, and other types just log.
        switch (type) {
            case 0:
                SensitiveWordChecker.wordsLoaded = false;
                return;
            case 1: {
                Log.e("SplashCloudUtils", "set_splash failed", e);
                AppUtils.notifySetSplashFailed(context, null);
                return;
            }
            default: {
                Log.e("SplashCloudUtils", "get_splash failed", e);
                return;
            }
        }
    }
}
