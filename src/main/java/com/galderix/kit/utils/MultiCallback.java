/*
 * Routes many unrelated callbacks through one class: the mode field picks the behavior, and the
 * untyped target and payload fields are cast to different types in each mode. String responses
 * drive emoji sync, post-detail navigation, the VIP-expiry refresh and system-message sync. OkHttp
 * call results are passed on as Messages to CallbackHandler objects. WebSocket events update a
 * WebSocketChannel and schedule reconnects, and permission results gate the image picker sheet.
 * The SearchActivity constructor turns an instance into a SharedPreferences-backed keyword
 * history. Callers must match the constructor's target and payload to the methods they will
 * invoke, because a mismatched cast fails only when that method runs.
 */
package com.galderix.kit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.galderix.kit.bean.Emoji;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.PostDetailActivity;
import com.galderix.kit.ui.SearchActivity;

import common.CardDialog;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import message.GlobalMessageListener;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

// 按 mode 分派的多用途回调
public final class MultiCallback extends WebSocketListener implements ResponseCallback, EmojiSelectionListener, ResultCallback2, Callback, OnPermissionCallback {

    /**
     * Created lazily by getInstance with mode 0 and a main-looper Handler as payload. It is
     * volatile so that double-checked locking publishes a fully built object.
     */
    public static volatile MultiCallback instance;

    /**
     * The unsynchronized null test avoids taking the lock once the instance exists. The second
     * test inside the lock stops two racing threads from each building an instance.
     */
    public static MultiCallback getInstance() {
        if (instance == null) {
            synchronized (MultiCallback.class) {
                if (instance == null) {
                    instance = new MultiCallback();
                }
            }
        }
        return instance;
    }

    // 决定本实例承担哪种回调
    public final int mode;

    public Object target;
    public final Object payload;

    /**
     * Ignores the boolean; apart from that, it differs from the three-argument constructor only in
     * parameter order.
     */
    public MultiCallback(int mode, Object payload, Object target, boolean unused) {
        this.mode = mode;
        this.payload = payload;
        this.target = target;
    }

    public MultiCallback(Object target, Object payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Leaves target null, so the main-looper Handler payload is its only state.
     */
    public MultiCallback() {
        mode = 0;
        payload = new Handler(Looper.getMainLooper());
    }

    /**
     * Search-history form: target is the private search_history preferences file and payload is a
     * Gson used to read and write its keywords entry.
     */
    public MultiCallback(SearchActivity activity) {
        mode = 4;
        this.payload = new Gson();
        this.target = activity.getApplicationContext().getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }

    @Override
    public void onResponse(String msg) {
        // Pairings by mode are target/payload: 1 EmojiDataListener/Context, 2
        // EmojiSelectionListener/Context, 3 Context/IntentCallback, 5 Completable/UserManager, 7
        // Context/Emoji, and any other mode Context/OnSuccessListener.
        switch (mode) {
            case 1:
                EmojiDataListener emojiDataListener = (EmojiDataListener) target;
                try {
                    Type type = new EmojiDataTypeToken().getType();
                    Result<EmojiData> result = EmojiSync.gson.fromJson(msg, type);

                    if (result != null && result.getCode() == 200 && result.getData() != null) {
                        EmojiData data = result.getData();
                        EmojiSync.cachedData = data;
                        List<String> invalidChatIds = data.getInvalid();
                        // The registry is replaced, not merged: it is cleared and then refilled
                        // from the invalid list, so a null list leaves it empty.
                        Set<String> linkRegistry = EmojiUtils.REGISTRY;
                        linkRegistry.clear();
                        if (invalidChatIds != null) linkRegistry.addAll(invalidChatIds);
                        // Stored with the payload Context before the listener runs; onFailure in
                        // mode 1 calls EmojiSync.loadCache with that same Context as its fallback.
                        EmojiSync.saveCache(((Context) payload), data);
                        emojiDataListener.onEmojiDataLoaded(data);
                    } else {
                        if (result != null) {
                            result.getMsg();
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            case 2:
                EmojiSelectionListener callback2 = (EmojiSelectionListener) this.target;
                try {
                    Type type = new EmojiTypeToken().getType();
                    Result<Emoji> result = EmojiSync.gson.fromJson(msg, type);

                    if (result != null && result.getCode() == 200 && result.getData() != null) {
                        Emoji emoji = result.getData();
                        EmojiSync.addRecentEmoji(((Context) this.payload), emoji);

                        if (callback2 != null) callback2.onEmojiSelected(emoji);
                    } else {
                        // A null result, for example from an empty body, which Gson parses to
                        // null, reports the default add-failed text; otherwise the server's
                        // message is forwarded.
                        String errorMsg = result == null ? "添加失败" : result.getMsg();
                        if (callback2 != null) callback2.onTextSelected(errorMsg);
                    }
                } catch (Exception e) {
                    // Parse errors are also reported as text, so the listener hears back on every
                    // failure path in this mode.
                    if (callback2 != null) callback2.onTextSelected(e.getMessage());
                }
                break;
            case 3:
                // Hides the loading dialog before parsing, so it closes even when the body cannot
                // be used.
                CardDialog.dismissLoading();
                Type listType = new InteractionNavigator$1$1().getType();
                // A parse failure leaves result null, which is handled below the same way as a
                // missing post.
                Result<ShequPost> result = null;
                try {
                    result = new Gson().fromJson(msg, listType);
                } catch (Exception e) {
                    LogUtils.info("postdetail parse fail: " + e.getMessage(), "InteractionNavigator");
                }
                Context context = (Context) target;
                if (result == null) {
                    AppUtils.showToast(context, "帖子不存在或已删除");
                    break;
                }
                int code = result.getCode();
                // 请求成功
                if (code == 200 && result.getData() != null) {
                    ShequPost shequPost = result.getData();

                    // 确定viewType
                    if (shequPost.getFiles() != null && shequPost.getFiles() > 0 && shequPost.getFile_list() != null) {
                        ArrayList<Uri> imageUris = new ArrayList<>();
                        String imgs = shequPost.getFile_list();
                        if (imgs.contains(",")) {
                            for (String str : imgs.split(",")) {
                                if (!str.isEmpty()) imageUris.add(Uri.parse(str));
                            }
                        } else {
                            if (!imgs.isEmpty()) imageUris.add(Uri.parse(imgs));
                        }
                        shequPost.setFile_list_uri(imageUris);
                        shequPost.setViewType(1);
                    } else {
                        shequPost.setViewType(0);
                    }
                    Intent intent = new Intent(context, PostDetailActivity.class);
                    intent.putExtra("shequPost", shequPost);
                    // Starting an activity from a non-Activity Context requires
                    // FLAG_ACTIVITY_NEW_TASK, so it is added only in that case.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    ((IntentCallback)payload).onResult(intent);
                    context.startActivity(intent);
                } else {
                    // 请求失败业务错误，使用Toast提示
                    String message = (result.getMsg() != null) ? result.getMsg() : "帖子不存在或已删除";
                    AppUtils.showToast(context, message);
                }
                break;
            case 5:
                // Every outcome other than the success branch falls through to the fallback below:
                // non-200, null data, no local user, or an exception. The completable is therefore
                // still notified when the refresh fails.
                Completable completable = (Completable) target;
                UserManager userManager = (UserManager) payload;
                try {
                    Type userType = new UserResultTypeToken().getType();
                    Result<User> result1 = userManager.gson.fromJson(msg, userType);
                    
                    if (result1 != null && result1.getCode() == 200 && result1.getData() != null) {
                        // 更新本地用户对象的VIP过期时间
                        User localUser = userManager.loadUser();

                        if (localUser != null) {
                            User serverUser = result1.getData();
                            // Only the VIP expiry is copied from the server user; all other local
                            // fields are kept as saved.
                            localUser.setVip_expire_time(serverUser.getVip_expire_time());
                            userManager.saveUser(localUser);

                            localUser.getVip_expire_time();
                            
                            // VIP信息更新完成后，通知完成
                            completable.onComplete();
                            // Leaves the switch, so the fallback notification below is skipped
                            // after a successful update.
                            break;
                        }
                        
                    }
                } catch (Exception e) {

                }
                // 即使VIP信息更新失败，也要通知完成
                User localUser = userManager.loadUser();
                if (localUser != null) {
                    localUser.getVip_expire_time();
                }
                completable.onComplete();
                break;
            case 7:
                Context ctx = (Context) this.target;
                EmojiData data = EmojiSync.loadCache(ctx);
                if (data != null && data.getMine() != null) {
                    // Walks backwards so removing index i does not shift entries that have not
                    // been visited yet. Every entry whose res_id matches is removed, so res_ids
                    // [a, b, a] minus a leave [b].
                    for (int i = data.getMine().size() - 1; i >= 0; i--) {
                        if (data.getMine().get(i).getRes_id() != null && data.getMine().get(i).getRes_id().equals(((Emoji) this.payload).getRes_id())) {
                            data.getMine().remove(i);
                        }
                    }
                    EmojiSync.saveCache(ctx, data);
                }
                break;
            default:
                // onSuccess runs only if both helper calls succeed. The finally block clears
                // MessageSyncHelper.systemSyncing whether parsing succeeds or throws.
                OnSuccessListener listener = (OnSuccessListener) this.payload;
                Context context1 = (Context) this.target;

                try {
                    MessageSyncHelper.handleSystemMessageData(context1, msg);
                    MessageSyncHelper.markInteractionReadIfNoneUnread(context1);
                    listener.onSuccess();
                } catch (Exception e) {
                    Log.e("MessageSyncHelper", "解析系统消息失败", e);
                } finally {
                    MessageSyncHelper.systemSyncing = false;
                }
                break;
        }
    }

    @Override
    public void onFailure(IOException e) {
        switch (mode) {
            case 1:
                // Falls back to the cached emoji data. If there is no cache, the listener is not
                // called at all.
                EmojiData cachedData = EmojiSync.loadCache((Context) payload);
                EmojiDataListener emojiDataListener = (EmojiDataListener) target;
                if (cachedData != null) {
                    emojiDataListener.onEmojiDataLoaded(cachedData);
                } else {
                    e.getMessage();
                }
                break;
            case 2:
                EmojiSelectionListener callback2 = (EmojiSelectionListener) this.target;
                if (callback2 != null) callback2.onTextSelected(e.getMessage());
                break;
            case 3:
                CardDialog.dismissLoading();
                LogUtils.info("postdetail fail: " + e.getMessage(), "InteractionNavigator");
                AppUtils.showToast((Context) target, "网络异常，请稍后再试");
                break;
            case 5:
                Completable completable = (Completable)target;
                UserManager userManager = (UserManager) payload;
                // 即使VIP信息更新失败，也要通知完成
                User localUser = userManager.loadUser();

                if (localUser != null) {
                    localUser.getVip_expire_time();
                }
                completable.onComplete();
                break;
            case 7:
                break;
            default:
                Log.e("MessageSyncHelper", "同步系统消息失败", e);
                // Clears systemSyncing, matching the finally block on the success path.
                MessageSyncHelper.systemSyncing = false;
                break;
        }
    }

    private void onIoErrorIgnored(IOException e) {
    }

    @Override
    public void onTextSelected(String msg) {
        switch (mode) {
            case 6:
                EmojiSheetHelper helper = (EmojiSheetHelper) payload;
                // msg 为空时使用默认提示
                String message = TextUtils.isEmpty(msg) ?
                        "添加失败" : msg;
                EmojiSheetHelper.showToast(helper, message);
                break;
            default:
                ((ShareCallback) payload).onTextSelected(msg);
                break;
        }
    }

    @Override
    public void onImageSelected(Image image) {
        ShareCallback callback = (ShareCallback) payload;
        // Uploads through EmojiSync, using target as the Context and passing along the payload
        // ShareCallback.
        EmojiSync.uploadImage((Context) target, image, callback);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The failure is posted to the target handler with the IOException as obj. onResponse
        // sends bodies to the payload handler instead, so both must be CallbackHandlers.
        Message msg = ((CallbackHandler) target).obtainMessage(); // 从池中获取，减少GC
        msg.obj = e;
        msg.sendToTarget();
    }

    /**
     * Blank or null keywords are ignored. For example, history [Cat, dog] and keyword " cat "
     * become [cat, dog]: the old entry is removed without regard to case, the trimmed form goes
     * first, and the list is cut to 20 by dropping entries from the tail.
     */
    public void saveSearchKeyword(String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return;
        }

        String trimmedKeyword = keyword.trim();
        // The returned list is modified in place below, so it must be modifiable.
        List<String> history = getSearchHistory();

        // 移除重复项
        Iterator<String> iterator = history.iterator();
        while (iterator.hasNext()) {
            if (trimmedKeyword.equalsIgnoreCase(iterator.next())) {
                iterator.remove();
            }
        }

        // 添加到开头
        history.add(0, trimmedKeyword);

        // 保持历史记录大小
        while (history.size() > 20) {
            history.remove(history.size() - 1);
        }

        // 保存
        SharedPreferences.Editor editor = ((SharedPreferences) target).edit();
        editor.putString("keywords", ((Gson) payload).toJson(history));
        editor.apply();
    }

    @Override
    public void onEmojiSelected(Emoji emoji) {
        // 确保 emoji 不为空
        if (emoji == null) {
            emoji = (Emoji) (this.target);
        }
        EmojiSheetHelper helper = (EmojiSheetHelper) this.payload;
        if (helper.mineAdapter != null) {
            List<Emoji> current = new ArrayList<>();
            current.add(emoji);
            helper.mineAdapter.addEmojis(current);
        }

        EmojiSheetHelper.showToast(helper, "已添加到我的表情");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A successful status with a body sends the body string to the payload handler. A status
        // outside 200 to 299, or a missing body, closes the response and sends an IOException
        // carrying the code to the target handler; a 404 produces a message ending in 404.
        if (response.isSuccessful() && response.body() != null) {
            // string() reads the whole body and closes it, so it can be read only once.
            String body = response.body().string();
            Message msg = ((CallbackHandler) payload).obtainMessage();
            msg.obj = body;
            msg.sendToTarget();
        } else {
            // HTTP状态码异常也派发
            response.close();
            Message msg = ((CallbackHandler) target).obtainMessage();
            msg.obj = new IOException("HTTP 状态码异常: " + response.code());
            msg.sendToTarget();
        }
    }

    /**
     * Returns an empty list when the keywords entry is absent, parses to null or fails to parse,
     * so callers never receive null.
     */
    public List getSearchHistory() {

        String json = ((SharedPreferences) target).getString("keywords", null);

        if (json == null) {
            return new ArrayList<>();
        }

        try {
            List<String> historyList = ((Gson)payload).fromJson(
                    json,
                    new SearchHistoryUtils$1().getType()
            );

            return historyList != null ? historyList : new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        // Runs after a normal close: the channel is cleared and pending sessions are notified, but
        // no reconnect is scheduled, unlike onFailure.
        Log.d("WebSocketManager", "WebSocket连接关闭: code=" + code + ", reason=" + reason);
        WebSocketChannel manager = (WebSocketChannel) this.payload;
        // 置空旧连接
        manager.channel = null;
        WebSocketChannel m = (WebSocketChannel) payload;
        Iterator iterator = m.intBuf.iterator();
        while (iterator.hasNext()) {
            SessionRef msg = (SessionRef) iterator.next();
            // Each SessionRef in intBuf gets its own posted PendingMessageResender with argument
            // 1.
            m.handler.post(new PendingMessageResender(msg, 1));
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable e, Response response) {
        Log.e("WebSocketManager", "WebSocket错误: ", e);
        WebSocketChannel m = (WebSocketChannel) this.payload;
        // 1. 置空当前连接
        m.channel = null;

        // 2. 通过 handler 把当前异常 e 交给每个 SessionRef
        for (Iterator iterator = m.intBuf.iterator(); iterator.hasNext();) {
            SessionRef msg = (SessionRef) iterator.next();
            // Each SessionRef receives the same throwable through its own posted runnable.
            m.handler.post(new PendingMessageResender(msg, e));
        }

        // 3. 重连逻辑
        if (!m.limitEnabled) {
            m.limitEnabled = true;  // 标记已有一个任务在排队

            long delay;
            m.remainingLimit++;

            if (m.remainingLimit <= 5) {
                delay = 3000L;
            } else {
                delay = 15000L;
            }

            Log.d("WebSocketManager", "尝试重连，第 " + m.remainingLimit + " 次，" + (delay / 1000L) + "s 后执行");

            // The reconnect task receives the target, which must be a String here. It is kept in
            // scratchBuf as well as being posted with the delay.
            BackgroundTaskRunnable task = new BackgroundTaskRunnable(m, (String) this.target, 8);
            m.scratchBuf = task;
            m.handler.postDelayed(task, delay);
        }

    }

    /** Each text frame goes, on the main thread, to every registered message router. */
    @Override
    public void onMessage(WebSocket webSocket, String text) {
        WebSocketChannel m = (WebSocketChannel) this.payload;
        Iterator iterator = ((List) m.shortBuf).iterator();
        while (iterator.hasNext()) {
            // A separate runnable is posted for each router, pairing that router with the frame
            // text.
            m.handler.post(new GlobalMessageListener((GlobalMessageListener) iterator.next(), text));
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        Log.d("WebSocketManager", "WebSocket连接成功");
        // 重置重连计数和限制标志位，以便下次断连能重新排队
        WebSocketChannel manager = (WebSocketChannel)this.payload;
        manager.remainingLimit = 0;
        manager.limitEnabled = false;
        // Notifies every SessionRef in intBuf with argument 0, just as onClosed passes 1 and
        // onFailure passes the error.
        Iterator iterator = manager.intBuf.iterator();

        while(iterator.hasNext()) {
            manager.handler.post(new PendingMessageResender((SessionRef)iterator.next(), 0));
        }
    }

    @Override
    public void onDenied(List permissions, boolean doNotAskAgain) {
        if (doNotAskAgain) {
            // 被永久拒绝或系统禁用了该权限，跳转到应用设置页面
            LogUtils.info("图片权限被永久拒绝，请手动开启", "ResourcePickerUtils");
            // Here target must be an Activity for the settings screen to open.
            XXPermissions.startPermissionActivity((Activity) target, permissions);
        } else {
            LogUtils.info("图片权限申请被拒绝", "ResourcePickerUtils");
        }
        // The picker sheet is dismissed whether or not the denial is permanent.
        if (ImagePickerSheet.sheetDialog != null && ImagePickerSheet.sheetDialog.isShowing()) {
            ImagePickerSheet.sheetDialog.dismiss();
        }
    }

    @Override
    public void onGranted(List permissions, boolean allGranted) {
        // A partial grant closes the sheet just as a denial does. Only a full grant loads SD
        // images into the payload sheet through ImagePickerCallback.
        if (!allGranted) {
            LogUtils.info("获取图片权限部分授予", "ResourcePickerUtils");
            if (ImagePickerSheet.sheetDialog != null && ImagePickerSheet.sheetDialog.isShowing()) {
                ImagePickerSheet.sheetDialog.dismiss();
            }
        } else {
            ImagePickerSheet sheetInstance = (ImagePickerSheet) this.payload;
            ImagePickerCallback callback = new ImagePickerCallback(sheetInstance);
            LivePhotoUtils.loadSdImagesAsync(sheetInstance.context, callback);
        }
    }
}
