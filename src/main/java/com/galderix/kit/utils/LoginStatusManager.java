/*
 * Owns the process-wide login session. init ties its listeners into the WebSocketChannel, and the
 * handle methods turn server pushes (follows, likes and comments, private messages) into local
 * database rows, badge refreshes and system notifications. logout tears the socket, push binding
 * and cached user down. Static flags (loggingOut, chatVisible, chatUserId, currentActivity) are
 * shared with screens elsewhere and decide whether to redirect, mark messages read or notify.
 * getInstance must run before init, and init must run before the handlers, because the handlers
 * read the context that init sets. checkLoginStatus either logs out or re-fetches a wsToken, and
 * showKickoutDialog offers the user two choices through AutoLoginCallback.
 */
package com.galderix.kit.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.galderix.kit.App;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.UserDetailsActivity;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.ui.home.fragment.information.HomeThreeFragment;
import com.galderix.kit.ui.login.LoginActivity;
import com.galderix.kit.ui.tools.ToolBoxActivity;

import app.message.db.MessageDatabaseHelper;
import logging.ErrorLogger;
import app.message2.FragmentRunnable;
import message.GlobalMessageListener;
import message.NewMessageListener;
import com.xiaomi.mipush.sdk.MiPushClient;
import tip.TipDialog;
import okhttp3.WebSocket;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局登录状态管理器：检测账号在其他设备登录并强制退出
 */
public final class LoginStatusManager {

    /**
     * Lazily created by getInstance; because it is public and static, every caller shares this one
     * manager.
     */
    public static LoginStatusManager instance;
    /**
     * Set before the dialog is built; this class clears it only when there is no activity to host
     * the dialog.
     */
    public boolean kickoutShowing;   // 防止重复弹出对话框
    /**
     * While true, checkLoginStatus returns at once; it is set just before the wsToken request.
     */
    public boolean checkingLogin;   // 防止并发触发登录状态校验
    /**
     * Application context set by init; the handle methods and checkLoginStatus load the user
     * through it, so they need init to have run first.
     */
    public Context context;

    /**
     * Holds the three notification types that handleNotification maps to channels; Arrays.asList
     * gives a fixed-size list.
     */
    public static final List<String> messageTypes = Arrays.asList(new String[]{"likeissue", "likecomment", "comment"});

    /**
     * Built around this manager in getInstance and added to WebSocketChannel.longBuf by init.
     */
    public SessionHolder systemListener;
    // 全局消息监听器
    public GlobalMessageListener globalListener;
    // 当前前台 Activity
    public static Activity currentActivity;

    // 聊天页可见标记：为 true 时不弹私信系统通知
    public static boolean chatVisible = false;
    // 当前聊天对象 ID（仅 chatVisible=true 时有效）：收到此人的私信时直接标记已读
    public static int chatUserId = 0;

    // 正在退出登录标记：logout() 置为 true，registerPush() 重置为 false
    public static volatile boolean loggingOut = false;

    // ===== 未读消息红点通知回调 =====
    public static final CopyOnWriteArrayList<UnreadListener> unreadListeners = new CopyOnWriteArrayList<>();

    /**
     * A CopyOnWriteArrayList iterates over a snapshot, so listeners may register or unregister
     * during the loop; one listener throwing is logged and the rest still run.
     */
    public static void notifyUnreadChanged() {
        CopyOnWriteArrayList<UnreadListener> snapshot = unreadListeners;
        LogUtils.info("notifyUnreadChanged 触发 " + snapshot.size() + " 个回调", "UnreadBadge");
        for (UnreadListener l : snapshot) {
            try { l.onUnreadChanged(); } catch (Exception e) { LogUtils.warn("UnreadBadge", "静态回调执行失败: " + e.getMessage()); }
        }
    }

    // ===== 新消息通知监听器 =====
    public static final CopyOnWriteArrayList<NewMessageListener> newMessageListeners = new CopyOnWriteArrayList<>();

    /**
     * 收到 pmess（私信）新消息后调用，通知已注册的 HomeThreeFragment 刷新列表
     */
    public static void notifyPrivateMessage() {
        // Each listener's fragment gets a FragmentRunnable with mode 6 posted to its activity's UI
        // thread; fragments with no activity are skipped, and any exception (such as a null
        // fragment) is logged per listener without stopping the loop.
        for (NewMessageListener listener : newMessageListeners) {
            try {
                HomeThreeFragment homeThreeFragment = listener.fragment;
                if (homeThreeFragment.getActivity() != null) {
                    homeThreeFragment.getActivity().runOnUiThread(new FragmentRunnable(homeThreeFragment, 6));
                }
            } catch (Exception e) {
                ErrorLogger.logError(e, new StringBuilder("onNewPmess callback error: "), "NewPmess");
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one manager; flags start false and
     * both listeners are created here, but nothing is registered or given a context until init.
     */
    public static synchronized LoginStatusManager getInstance() {
        if (instance == null) {
            final LoginStatusManager mgr = new LoginStatusManager();
            mgr.kickoutShowing = false;
            mgr.checkingLogin = false;
            mgr.tokenInvalid = false;
            mgr.systemListener = new SessionHolder(mgr);
            mgr.globalListener = new GlobalMessageListener(mgr, 2);
            instance = mgr;
        }
        return instance;
    }

    /**
     * WebSocket 未连接时建立连接：有 wsToken 直接连接，否则先换取 wsToken
     */
    public static void reconnect(Activity activity, User user) {
        // Acts only for a non-null user while no socket is open; an existing channel means nothing
        // is done.
        if (user != null && WebSocketChannel.getInstance().channel == null) {
            // While limitEnabled is set, reconnect does nothing; logout clears this flag.
            if (WebSocketChannel.getInstance().limitEnabled) {
                return;
            }
            String wsToken = user.getWsToken();
            // A stored non-empty wsToken connects directly; a null or empty one falls through to
            // fetching a fresh token with a TipDialog(22) callback.
            if (wsToken != null && !wsToken.isEmpty()) {
                WebSocketChannel.getInstance().connect(wsToken);
                return;
            }
            new UserManager(activity).fetchWsToken(new TipDialog(22));
        }
    }

    /**
     * 判断用户是否已完成手机号绑定
     *
     * @param activity 当前 Activity
     * @return true=已完成绑定，false=未完成绑定
     */
    public static boolean hasBoundPhone(Activity activity) {
        // True only when a stored user has an id and a non-empty phone; for example, phone ""
        // gives false.
        User user = new UserManager(activity).loadUser();
        return user != null && user.getId() != null
                && user.getPhone() != null && !user.getPhone().isEmpty();
    }

    // 服务端拒绝了刚换到的新 wsToken：此时再次换取无意义，直接清空登录信息回登录页
    public boolean tokenInvalid;

    public static void registerPush() {
        // Clearing loggingOut first lets redirectIfLoggedIn navigate again after a fresh login.
        loggingOut = false;
        LoginStatusManager.getInstance().syncCrashUserId();
        User user = new UserManager(App.instance).loadUser();
        // Without a stored user id, Bugly is still synced (to an empty id) but no push binding is
        // attempted.
        if (user == null || user.getId() == null) return;
        int userId = user.getId();
        AppUtils.bindPushAccount(App.instance, userId);
        // 已有 vpush regId 则直接绑定，否则先申请 regId
        Context appContext = App.instance.getApplicationContext();
        String regId = appContext.getSharedPreferences("vpush_prefs", Context.MODE_PRIVATE).getString("reg_id", null);
        // Reads reg_id from the vpush_prefs file; a missing or empty value requests a new regId,
        // otherwise the stored one is bound.
        if (TextUtils.isEmpty(regId)) {
            PushRegistrar.requestRegId(appContext);
        } else {
            PushRegistrar.bindRegId(appContext, regId);
        }
    }

    public static void logout(Context context) {
        // Set first so that redirectIfLoggedIn returns false while the teardown below runs.
        loggingOut = true;
        // ===== 关闭 WebSocket 并清空所有队列 =====
        final Context appCtx = context.getApplicationContext();
        WebSocketChannel wsChannel = WebSocketChannel.getInstance();
        wsChannel.limitEnabled = false;
        BackgroundTaskRunnable scratchBuf = (BackgroundTaskRunnable) wsChannel.scratchBuf;
        Handler handler = wsChannel.handler;
        // Removes the pending scratchBuf runnable from the channel handler so it cannot fire after
        // logout, then resets the limit state and drops queued sends.
        if (scratchBuf != null) {
            handler.removeCallbacks(scratchBuf);
            wsChannel.scratchBuf = null;
        }
        wsChannel.remainingLimit = 0;
        wsChannel.pendingQueue.clear();
        // 清空会话注册，取消所有会话级超时回调
        ConcurrentHashMap sessions = wsChannel.sessions;
        // Each session's timeout callback is removed from the handler before the map is cleared;
        // otherwise those callbacks would still run against a closed session.
        for (MessageDialogInfo session : (Collection<MessageDialogInfo>) sessions.values()) {
            BackgroundTaskRunnable callback = session.callback;
            if (callback != null) {
                handler.removeCallbacks(callback);
            }
        }
        sessions.clear();
        WebSocket ch = wsChannel.channel;
        if (ch != null) {
            // 1000 is the WebSocket normal-closure code; the field is nulled so reconnect sees no
            // open channel.
            ch.close(1000, "主动关闭");
            wsChannel.channel = null;
        }
        // ===== 解绑推送账号 =====
        User user = new UserManager(appCtx).loadUser();
        // The user is read before the user preferences are cleared below, which is the only time
        // its id is still available for unbinding.
        if (user != null && user.getId() != null) {
            int userId = user.getId();
            // Catching Throwable keeps a MiPush failure from aborting the rest of logout.
            try {
                MiPushClient.unsetUserAccount(appCtx.getApplicationContext(), String.valueOf(userId), null);
            } catch (Throwable unsetEx) {
                LogUtils.warn("MiPush", "解绑 userAccount 失败: " + unsetEx.getMessage());
            }
            Context pushCtx = appCtx.getApplicationContext();
            String regId = pushCtx.getSharedPreferences("vpush_prefs", Context.MODE_PRIVATE).getString("reg_id", null);
            // Clearing sBoundKey happens even without a regId; the server unbind request is sent
            // only when a regId is stored.
            PushRegistrar.sBoundKey = null;
            if (!TextUtils.isEmpty(regId)) {
                PushRegistrar.postRequest(pushCtx, "/user/vpush_unbind", regId);
            }
        }
        // 清除用户信息缓存
        appCtx.getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
        // 清除 Bugly 崩溃上报中的用户标识
        CrashReport.setUserId("");
        // 跳转登录页
        Intent loginIntent = new Intent(appCtx, LoginActivity.class);
        // NEW_TASK is required to start an activity from the application context, and CLEAR_TASK
        // removes the old back stack; by this point user prefs and the Bugly id are already
        // cleared.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appCtx.startActivity(loginIntent);
    }

    public static boolean redirectIfLoggedIn(BaseActivity activity) {
        // Returns false during logout so a screen reached mid-logout does not bounce back to home.
        if (loggingOut) {
            return false;
        }
        // 检查本地是否有登录信息
        User user = new UserManager(activity).loadUser();
        // Uses the same completeness test as hasBoundPhone: an id plus a non-empty phone.
        if (user != null && user.getId() != null && user.getPhone() != null && !user.getPhone().isEmpty()) {
            Intent homeIntent;
            // Minors mode sends the user to ToolBoxActivity instead of HomeActivity.
            if (AppUtils.isMinorsMode(activity)) {
                homeIntent = new Intent(activity, ToolBoxActivity.class);
            } else {
                homeIntent = new Intent(activity, HomeActivity.class);
            }
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(homeIntent);
            // The socket reconnect starts after navigation; true tells the caller that this
            // activity has been finished.
            reconnect(activity, user);
            activity.finish();
            return true;
        }
        return false;
    }

    public final void handleFollow(JSONObject followMsg) {
        try {
            User user = new UserManager(context).loadUser();
            if (user == null || user.getId() == null) return;

            // 忽略自己触发的关注变更
            String userId = followMsg.optString("fromUserId");
            // Drops the push when the sender id is missing or equals the logged-in user's id.
            if (userId.isEmpty() || userId.equals(String.valueOf(user.getId()))) return;

            String followName = followMsg.optString("fromUserName");
            if (followName.isEmpty()) return;

            // 弹出通知
            String followHeadimg = RichTextUrlUtils.convertMediaUrls(followMsg.optString("fromUserHeadimg"));
            Intent followIntent = new Intent(context, UserDetailsActivity.class);
            // A non-numeric fromUserId throws NumberFormatException here; the outer catch swallows
            // it, so no notification and no badge refresh happen.
            followIntent.putExtra("id", Integer.parseInt(userId));
            followIntent.putExtra("headImg", followHeadimg);
            followIntent.putExtra("name", followName);
            NotificationHelper.showNotification(context, "yehang_follow", "新增粉丝", followName + "关注了你", followHeadimg, followIntent);

            NoticeBadgeUtils.lastUpdateTime = 0;
            notifyUnreadChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点赞/评论通知：写入数据库并弹出系统通知
     */
    public final void handleNotification(String type, JSONObject json) throws JSONException {
        // Declares JSONException because put calls on the new objects can throw it.
        User user = new UserManager(context).loadUser();
        if (user == null || user.getId() == null) return;

        // 忽略自己触发的通知
        String fromUserId = json.optString("fromUserId");
        if (fromUserId.isEmpty() || fromUserId.equals(String.valueOf(user.getId()))) return;

        // Builds sender and receiver snapshots as JSON strings so the stored row can render both
        // users without another lookup.
        JSONObject fromUser = new JSONObject();
        fromUser.put("id", fromUserId);
        fromUser.put("headimg", json.optString("fromUserHeadimg"));
        fromUser.put("name", json.optString("fromUserName"));
        JSONObject toUser = new JSONObject();
        toUser.put("id", user.getId());
        toUser.put("headimg", user.getHeadimg());
        toUser.put("name", user.getName());
        // 没有服务端 id 时用当前时间生成
        int notifyId = json.optInt("id", 0);
        // Without a server id, optInt gives 0 and the id becomes the millisecond clock cast to
        // int, which keeps only its low 32 bits.
        int messageId = notifyId == 0 ? (int) System.currentTimeMillis() : notifyId;
        // fromUserId must be numeric; parseInt throws NumberFormatException outside any try, so
        // the exception reaches the caller. The row is stored unread (0).
        MessageDatabaseHelper.insertMessage(context, messageId, Integer.parseInt(fromUserId), fromUser.toString(), user.getId(), toUser.toString(), type,
                json.optString("content"), 0, json.optString("time"));
        // The badge is refreshed right after the insert, so it updates even when no system
        // notification follows.
        notifyUnreadChanged();
        try {
            String fromUserName = json.optString("fromUserName");
            if (fromUserName.isEmpty()) return;
            // Only the text between the content tags is used; a null result counts as empty, and
            // empty text ends the method with no notification.
            String content = AppUtils.substringBetween(json.optString("content"), "<content>", "</content>");
            String text = (content == null ? "" : content).trim();
            if (text.isEmpty()) return;
            // 按通知类型选择通知渠道
            String channelId;
            String channelName;
            if ("likeissue".equals(type)) {
                channelId = "yehang_post_like";
                channelName = "帖子点赞";
            } else if ("likecomment".equals(type)) {
                channelId = "yehang_comment_like";
                channelName = "评论点赞";
            } else {
                // Other types return here, after the database row has already been written.
                if (!"comment".equals(type)) {
                    return;
                }
                // For a comment, text starting with the reply phrase goes to the comment-reply
                // channel; any other text goes to the post-reply channel.
                if (text.startsWith("回复了你的评论")) {
                    channelId = "yehang_comment_reply";
                    channelName = "评论回复";
                } else {
                    channelId = "yehang_post_reply";
                    channelName = "帖子回复";
                }
            }
            String headimg = RichTextUrlUtils.convertMediaUrls(json.optString("fromUserHeadimg"));
            Intent intent = new Intent(context, HomeActivity.class);
            intent.putExtra("go_information_tab", true);
            // The body is the sender name joined directly to the text with no separator, e.g. "A"
            // + "B" gives "AB"; tapping it opens HomeActivity on the information tab.
            NotificationHelper.showNotification(context, channelId, channelName, fromUserName.concat(text), headimg, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handlePrivateMessage(JSONObject json) {
        String msgContent = json.optString("content");
        String msgTime = json.optString("time");
        JSONObject msgData = json.optJSONObject("data");
        if (msgData == null) return;

        JSONObject issueUser = msgData.optJSONObject("issueUser");
        JSONObject receptionUser = msgData.optJSONObject("receptionUser");
        // A push missing data or either user object is ignored entirely.
        if (issueUser == null || receptionUser == null) return;

        // optInt returns 0 when id is absent.
        int issueUserId = issueUser.optInt("id");
        int receptionUserId = receptionUser.optInt("id");

        User loginUser4pmess = new UserManager(context).loadUser();
        if (loginUser4pmess == null || loginUser4pmess.getId() == null) return;
        int loginUserId = loginUser4pmess.getId();

        // A message whose sender is the logged-in user is the server's echo of our own send: the
        // local row is reconciled and nothing new is inserted.
        if (issueUserId == loginUserId) {
            // 自己发送的消息被服务端确认：按 clientMsgId 把本地消息转正为真实消息ID
            int realId = json.optInt("id");
            String clientMsgId = json.optString("clientMsgId", "");
            // With a clientMsgId the row is matched by that id; without one, updateMessageId
            // matches it by content and both user ids.
            if (!clientMsgId.isEmpty()) {
                Context dbContext = context;
                if (!clientMsgId.isEmpty()) {
                    try {
                        SQLiteDatabase writableDatabase = new MessageDatabaseHelper(dbContext).getWritableDatabase();
                        // The existence check and the delete or update run in one transaction so
                        // they see a consistent table.
                        writableDatabase.beginTransaction();
                        try {
                            Cursor cursor = writableDatabase.query("message", new String[]{"id"}, "`id`=?",
                                    new String[]{String.valueOf(realId)}, null, null, null);
                            boolean exists = cursor.getCount() > 0;
                            cursor.close();
                            // 真实 ID 已存在则删除本地临时消息，否则把临时消息改成真实 ID
                            if (exists) {
                                // Example: local row id -5 with clientMsgId "c1" and realId 120.
                                // If row 120 already exists, row -5 is deleted; otherwise row -5
                                // is renumbered to 120 with send_state 0.
                                writableDatabase.delete("message", "`id`<0 AND `client_msg_id`=?", new String[]{clientMsgId});
                            } else {
                                ContentValues values = new ContentValues();
                                values.put("id", Integer.valueOf(realId));
                                values.put("send_state", Integer.valueOf(0));
                                writableDatabase.update("message", values, "`id`<0 AND `client_msg_id`=?",
                                        new String[]{clientMsgId});
                            }
                            ContentValues stateValues = new ContentValues();
                            stateValues.put("send_state", Integer.valueOf(0));
                            // All rows with this clientMsgId are then marked sent, which covers
                            // the surviving row in the exists case too.
                            writableDatabase.update("message", stateValues, "`client_msg_id`=?", new String[]{clientMsgId});
                            writableDatabase.setTransactionSuccessful();
                        } finally {
                            writableDatabase.endTransaction();
                        }
                        writableDatabase.close();
                        Log.d("SQLite", "按 clientMsgId 转正消息: newId=" + realId + ", clientMsgId=" + clientMsgId);
                        // The open chat reloads so the confirmed message carries its real id.
                        notifyUnreadChanged();
                        // On success the method ends here; on an exception the error is logged,
                        // control reaches the return below, and no badge refresh happens.
                        return;
                    } catch (Exception e) {
                        Log.e("SQLite", "updateMessageIdByClientMsgId failed", e);
                    }
                }
            } else {
                MessageDatabaseHelper.updateMessageId(context, msgContent, realId, issueUserId, receptionUserId);
            }
            return;
        }

        // 收到的消息：用 issueUser（发送者信息）
        String senderHeadimg = issueUser.optString("headimg");
        String senderName = issueUser.optString("name");

        String issueUserJson = issueUser.toString();
        String receptionUserJson = receptionUser.toString();
        // The server id is used as the row id and is 0 if absent.
        int messageId = json.optInt("id");

        // 当前正在与发送者聊天时，消息直接标记为已读
        int isRead = (chatVisible && chatUserId == issueUserId) ? 1 : 0;
        MessageDatabaseHelper.insertMessage(context, messageId, issueUserId, issueUserJson, receptionUserId, receptionUserJson, "pmess", msgContent, isRead, msgTime);
        if (isRead == 1) {
            MessageSyncHelper.markConversationRead(context, issueUserId);
        }

        // The badge and the list refresh run whether or not the chat is open.
        notifyUnreadChanged();

        // 通知 HomeThreeFragment 刷新数据库列表
        notifyPrivateMessage();

        // 未打开聊天页 → 发系统通知
        if (!chatVisible) {
            // Uses a cached remark for this sender, or falls back to the sender's name.
            String noteName = RemarkCache.getRemarkOrDefault(loginUser4pmess.getId(), issueUserId, senderName);
            NotificationHelper.showMessageNotification(context, noteName, senderHeadimg, issueUserId, msgContent);
            // 当前用户与缓存的用户不同时，后台刷新备注
            Integer curUserId = loginUser4pmess.getId();
            // When the cache belongs to a different user id, the remark is refetched, with the
            // name, sender id and avatar passed along to RemarkResponseCallback.
            if (curUserId == null || !curUserId.equals(RemarkCache.lastUserId)) {
                RemarkCache.fetchRemark(context, issueUserId,
                        new RemarkResponseCallback(this, noteName, issueUserId, senderHeadimg));
            }
        }
    }

    public final void checkLoginStatus() {
        // 防止并发触发
        if (checkingLogin) return;

        // tokenInvalid skips any new token request and logs out directly.
        if (tokenInvalid) {
            Log.w("\u81ea\u52a8\u767b\u5f55", "\u6362\u65b0\u540e\u7684 wsToken \u4ecd\u88ab\u670d\u52a1\u7aef\u62d2\u7edd\uff0c\u56de\u767b\u5f55\u9875");
            AppUtils.showToast(context, "\u767b\u5f55\u72b6\u6001\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
            logout(context);
            return;
        }

        // 本地有登录信息时重新换取 wsToken，否则直接登出
        User user = new UserManager(context).loadUser();
        // Only a non-empty phone is required here, not an id.
        if (user != null && user.getPhone() != null && !user.getPhone().isEmpty()) {
            // Set before the request so that repeated calls are ignored while AutoLoginCallback
            // (mode 2) handles the result.
            checkingLogin = true;
            new UserManager(context).fetchWsToken(
                    new AutoLoginCallback(this, 2));
            return;
        }
        // With no usable stored user, the session cannot be renewed, so the user is told and
        // logged out.
        AppUtils.showToast(context, "登录状态已失效，请重新登录");
        logout(context);
    }

    public final void init(App app) {
        // Keeping the application context instead of an activity lets this long-lived singleton
        // outlive any screen.
        context = app.getApplicationContext();
        Log.d("账号在其他设备登录测试日志", "LoginStatusManager初始化，注册systemMessageListener和globalMessageListener");
        // 注册系统消息监听器，同一监听器只注册一次
        CopyOnWriteArrayList longBuf = WebSocketChannel.getInstance().longBuf;
        SessionHolder systemListener = this.systemListener;
        // Both listeners are the same objects built in getInstance, so the contains checks stop
        // repeated init calls from adding duplicates.
        if (!longBuf.contains(systemListener)) {
            longBuf.add(systemListener);
        }

        // 注册全局消息监听器，同一监听器只注册一次
        GlobalMessageListener globalListener = this.globalListener;
        CopyOnWriteArrayList shortBuf = WebSocketChannel.getInstance().shortBuf;
        if (!shortBuf.contains(globalListener)) {
            shortBuf.add(globalListener);
        }

        // 注册会话控制器
        SessionRef sessionRef = new SessionRef(this);
        CopyOnWriteArrayList intBuf = WebSocketChannel.getInstance().intBuf;
        if (!intBuf.contains(sessionRef)) {
            intBuf.add(sessionRef);
        }
        app.registerActivityLifecycleCallbacks(new com.tencent.bugly.proguard.J_2(2));
        // App 启动时同步一次 Bugly 用户标识
        syncCrashUserId();
    }

    public final void showKickoutDialog() {
        Log.d("账号在其他设备登录测试日志", "进入showKickoutDialog方法");
        // A second call while the flag is set returns without showing another dialog.
        if (kickoutShowing) {
            Log.d("账号在其他设备登录测试日志", "对话框已显示，跳过");
            return;
        }
        kickoutShowing = true;

        Activity activity = currentActivity;
        Log.d("账号在其他设备登录测试日志", "currentActivity: ".concat(activity != null ? activity.getClass().getSimpleName() : "null"));

        // Clearing the flag here lets a later call try again once an activity is in the
        // foreground.
        if (activity == null) {
            Log.d("账号在其他设备登录测试日志", "currentActivity为null，无法弹出对话框");
            kickoutShowing = false;
            return;
        }

        // 不可取消的对话框：重新登录 / 退出登录
        final common.CardDialog dialog = common.CardDialog.showCardDialog(activity);
        dialog.setFooterText("\u8d26\u53f7\u5df2\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u5f55");
        dialog.setMessageText("\u60a8\u7684\u8d26\u53f7\u5df2\u5728\u5176\u4ed6\u5730\u65b9\u767b\u5f55\uff0c\u662f\u5426\u91cd\u65b0\u767b\u5f55\uff1f");
        dialog.setSecondaryText("\u91cd\u65b0\u767b\u5f55");
        // The secondary button routes to AutoLoginCallback mode 1 and the positive button to mode
        // 0.
        dialog.setSecondaryClickListener(new AutoLoginCallback(this, 1));
        dialog.setPositiveText("\u9000\u51fa\u767b\u5f55");
        dialog.setPositiveClickListener(new AutoLoginCallback(this, 0));
        dialog.setCancelable(false);
        dialog.showDialog();
    }

    /**
     * 同步 Bugly 用户标识
     */
    public final void syncCrashUserId() {
        // A null context or a user without an id sets an empty Bugly id; any exception is logged,
        // never thrown.
        try {
            User u = null;
            if(this.context != null){
                u = new UserManager(this.context).loadUser();
            }
            CrashReport.setUserId(u != null && u.getId() != null
                    ? String.valueOf(u.getId()) : "");
        } catch (Exception e) {
            LogUtils.warn("Bugly", "同步用户标识失败: " + e.getMessage());
        }
    }
}
