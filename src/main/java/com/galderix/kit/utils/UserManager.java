package com.galderix.kit.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.UiUpdateTask;
import app.message2.MessageListener;

import app.message2.UserChangeListener;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The logged-in user, stored as JSON in the "user" preferences (cleared on logout), plus the
 * listeners told about follow changes, user-info changes and chat settings.
 */
public final class UserManager {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Told (userId, followed) when a follow state changes. */
    public static final CopyOnWriteArrayList<SelectionCallback> statusListeners = new CopyOnWriteArrayList<>();
    /** Told when the stored user's info changes. */
    public static final CopyOnWriteArrayList<UserChangeListener> loginObservers = new CopyOnWriteArrayList<>();
    /** Chat-setting listeners (pin / mute results). */
    public static final CopyOnWriteArrayList<MessageListener> tokenListeners = new CopyOnWriteArrayList<>();

    public final Gson gson = new Gson();
    private final Context context;
    private final SharedPreferences prefs;

    public UserManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** The stored user, null when logged out. */
    public User loadUser() {
        String json = prefs.getString("user", null);
        if (json == null || json.isEmpty()) return null;
        try {
            return gson.fromJson(json, User.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void saveUser(User user) {
        prefs.edit().putString("user", user == null ? null : gson.toJson(user)).commit();
    }

    /** Fetches the user's info from the server, stores the VIP expiry and completes. */
    public void fetchUser(Completable callback) {
        User user = loadUser();
        if (user == null) {
            callback.onComplete();
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("u_token", user.getU_token() == null ? "" : user.getU_token());
        params.put("timestamp", AppUtils.getTimestamp());
        String sign = AppUtils.createSign(params);
        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
        okhttp3.Request.Builder builder = (okhttp3.Request.Builder) request.target;
        builder.url("https://api.app.example/user/info");
        builder.header("sign", sign);
        request.enqueue(new MultiCallback(callback, this, 5));
    }

    /** Asks the server for a fresh chat (WebSocket) token and stores it with the user. */
    public void fetchWsToken(ActionListener listener) {
        User user = loadUser();
        if (user == null || user.getPhone() == null) {
            if (listener != null) listener.onAction(null, false, false);
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("u_token", user.getU_token() == null ? "" : user.getU_token());
        params.put("phone", user.getPhone());
        params.put("timestamp", AppUtils.getTimestamp());
        String sign = AppUtils.createSign(params);
        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
        okhttp3.Request.Builder builder = (okhttp3.Request.Builder) request.target;
        builder.url("https://api.app.example/user/ws_token");
        builder.header("sign", sign);
        request.enqueue(new ResponseHandler(user.getPhone(), listener, this, 4, true));
    }

    public static void addListener(SelectionCallback listener) {
        if (listener != null && !statusListeners.contains(listener)) statusListeners.add(listener);
    }

    public static void removeListener(SelectionCallback listener) {
        statusListeners.remove(listener);
    }

    public static void addObserver(UserChangeListener observer) {
        if (observer != null && !loginObservers.contains(observer)) loginObservers.add(observer);
    }

    /** Tells the follow listeners, on the main thread, that userId is now (un)followed. */
    public static void postResult(Integer userId, boolean followed) {
        mainHandler.post(new UiUpdateTask(userId, followed, 4));
    }

    /** Tells the user-info observers, on the main thread, to reload the stored user. */
    public static void postRefresh() {
        mainHandler.post(new ListenerDispatchTask(1));
    }

    /** The stored user JSON with headimg and name replaced; null when it can't be parsed. */
    public static String mergeUserInfo(String userJson, String headimg, String name) {
        if (userJson == null) return null;
        try {
            JsonObject object = JsonParser.parseString(userJson).getAsJsonObject();
            if (headimg != null) object.addProperty("headimg", headimg);
            if (name != null) object.addProperty("name", name);
            return object.toString();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
