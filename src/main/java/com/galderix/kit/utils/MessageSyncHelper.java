/*
 * Pulls private and system messages from the server into the local message table, and keeps a
 * queue of deletions made while offline so they can be sent later. Each request method checks a
 * static in-progress flag, a 30-second throttle and a login token, then sends a signed body of
 * token and timestamp, handing the response to a callback object. The two handle methods parse the
 * records under "data", insert or merge each row, and then send read receipts, refresh stored user
 * profiles, show notifications or trim interaction rows. Offline deletes are stored in
 * SharedPreferences. retryOfflineDeletes records the queue length and starts replayPendingDeletes,
 * which sends one request per entry, and finishReplay saves the queue together with anything added
 * during the replay.
 */
package com.galderix.kit.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import callbacks.DecorViewWrapper;
import com.galderix.kit.bean.User;
import okhttp3.Request;
import app.message.db.MessageDatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息同步辅助类：私信与系统消息同步、离线删除队列。
 */
public abstract class MessageSyncHelper {

    /**
     * Set to true just before the private-message request is enqueued; while it is true,
     * requestPrivateMessages returns at once. This class only sets it.
     */
    public static boolean privateSyncing = false;
    /**
     * System-message counterpart of privateSyncing, set by requestSystemMessages before its
     * request is enqueued.
     */
    public static boolean systemSyncing = false;
    /**
     * Time in milliseconds of the last private request that passed every guard. Starting at 0
     * makes the first call pass the throttle, since now minus 0 is far above 30000.
     */
    public static long lastPrivateSyncTime = 0;
    /**
     * Time in milliseconds of the last system request that passed every guard.
     * requestSystemMessages compares it against a 30000 ms throttle.
     */
    public static long lastSystemSyncTime = 0;
    /** 首批私信同步时为 true，此时不弹本地通知 */
    public static boolean firstBatchPushedByXiaomi = true;
    /** 离线删除队列是否正在重放 */
    public static boolean replayingOfflineDeletes = false;
    /** SharedPreferences 文件名：消息同步队列 */
    private static final String MESSAGE_SYNC_QUEUE_PREF = "message_sync_queue";
    /** 离线删除条目数组 */
    private static final String PENDING_DELETES_KEY = "pending_deletes";
    /** 重放开始时已存储队列的长度，之后入队的条目位于其后 */
    private static int replaySnapshotLength = 0;

    /**
     * The guards run in a fixed order: in-progress flag, throttle, then login. The throttle is
     * bypassed only when forInitialSync is true. For example, last sync at 100000 and now 120000
     * gives 20000 < 30000, so a normal call is skipped. The flag and the timestamp are written
     * only after every guard passes, so a skipped call does not push the throttle window forward.
     */
    public static void requestPrivateMessages(Context context, OnSuccessListener cb, boolean forInitialSync) {
        if (privateSyncing) {
            Log.d("MessageSyncHelper", "私信正在同步中，跳过本次请求");
            return;
        }
        long now = System.currentTimeMillis();
        if (!forInitialSync && now - lastPrivateSyncTime < 30000) {
            Log.d("MessageSyncHelper", "私信同步间隔过短，跳过本次请求");
            return;
        }
        User currentUser = new UserManager(context).loadUser();
        if (currentUser == null || currentUser.getU_token() == null || currentUser.getU_token().isEmpty()) {
            Log.d("MessageSyncHelper", "用户未登录，跳过私信同步");
            return;
        }
        // Set before the request is built so that a second call made while this one is in flight
        // is rejected by the first guard.
        privateSyncing = true;
        lastPrivateSyncTime = now;

        HashMap<String, Object> body = new HashMap<>();
        body.put("u_token", currentUser.getU_token());
        body.put("timestamp", AppUtils.getTimestamp());
        // The sign is computed from the same map that is serialized into the body, and it is also
        // sent as the "sign" header.
        String sign = AppUtils.createSign(body);
        String json = AppUtils.buildRequestBody(sign, body);

        ApiCallback request = ApiCallback.postJson(json);
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.service.example/function/message");
        builder.header("sign", sign);

        // The loaded user and the caller's listener go to ResponseHandler, which receives the
        // response.
        request.enqueue(new ResponseHandler(context, currentUser, cb, 6, false));
    }

    /**
     * Uses the same guard order as requestPrivateMessages, but with no bypass of the 30000 ms
     * throttle. It then asks the server only for messages newer than the newest local "imessage"
     * row for this user.
     */
    public static void requestSystemMessages(Context context, OnSuccessListener cb) {
        if (systemSyncing) {
            Log.d("MessageSyncHelper", "系统消息正在同步中，跳过本次请求");
            return;
        }
        long nowMs = System.currentTimeMillis();
        if (nowMs - lastSystemSyncTime < 30000) {
            Log.d("MessageSyncHelper", "系统消息同步间隔过短，跳过本次请求");
            return;
        }
        User currentUser = new UserManager(context).loadUser();
        if (currentUser == null || currentUser.getU_token() == null || currentUser.getU_token().isEmpty()) {
            Log.d("MessageSyncHelper", "用户未登录，跳过系统消息同步");
            return;
        }
        systemSyncing = true;
        lastSystemSyncTime = nowMs;

        int userId = currentUser.getId();
        // Stays 0 when the query fails, matches no rows, returns a null MAX or holds a non-numeric
        // value. In that case "lastTime" is left out and the request asks for page 1 with 100
        // rows.
        long localLatest = 0;
        try {
            MessageDatabaseHelper dbHelper = new MessageDatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // An aggregate MAX query always returns one row, and its value is null when nothing
            // matches, hence the null and empty check below. Rows count where the user is either
            // sender or receiver.
            Cursor cursor = db.query("message", new String[]{"MAX(time) as max_time"},
                    "`type`=? AND (`issue_id`=? OR `reception_id`=?)", new String[]{"imessage", String.valueOf(userId), String.valueOf(userId)}, null, null, null);
            if (cursor.moveToFirst()) {
                String maxTime = cursor.getString(cursor.getColumnIndex("max_time"));
                if (maxTime != null && !maxTime.isEmpty()) {
                    try { localLatest = Long.parseLong(maxTime); } catch (NumberFormatException ignored) {}
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("MessageSyncHelper", "本地最新系统消息时间戳: " + localLatest);
        HashMap<String, Object> body = new HashMap<>();
        body.put("u_token", currentUser.getU_token());
        body.put("timestamp", AppUtils.getTimestamp());
        body.put("page", 1);
        body.put("pageSize", 100);
        // Only a positive local timestamp is sent as lastTime.
        if (localLatest > 0) {
            body.put("lastTime", String.valueOf(localLatest));
        }
        String sign = AppUtils.createSign(body);
        String json = AppUtils.buildRequestBody(sign, body);
        ApiCallback request = ApiCallback.postJson(json);
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.service.example/function/imessage");
        builder.header("sign", sign);
        // The response is handed to MultiCallback together with the caller's listener.
        request.enqueue(new MultiCallback(context, cb, 9));

    }

    /**
     * 处理私信消息数据：插入、合并、刷新用户资料快照、推送本地通知。
     */
    public static void handlePrivateMessageData(Context context, User currentUser, String response) throws JSONException {
        // Expects a JSON object whose "data" object holds a "records" array. When either is
        // missing or empty, the method returns before the first-batch flag is touched.
        JSONObject root = new JSONObject(response);
        JSONObject resp = root.optJSONObject("data");
        if (resp == null) {
            Log.d("MessageSyncHelper", "服务器返回私信数据为空");
            return;
        }
        JSONArray records = resp.optJSONArray("records");
        if (records == null || records.length() == 0) {
            Log.d("MessageSyncHelper", "服务器返回私信列表为空");
            return;
        }
        // The flag is read and then cleared, so only the first non-empty batch suppresses local
        // notifications. Empty responses leave the flag as it is.
        boolean isFirst = MessageSyncHelper.firstBatchPushedByXiaomi;
        MessageSyncHelper.firstBatchPushedByXiaomi = false;
        HashSet<Integer> syncedMsgIds = new HashSet<>();
        HashSet<Integer> syncedReadConvIds = new HashSet<>();
        // Keyed by sender id. A later message from the same sender replaces the value but keeps
        // the first insertion position, so each sender gets one notification carrying the last
        // content seen in the batch.
        LinkedHashMap<Integer, ImageQualityAdapter> pendingNotify = new LinkedHashMap<>();
        // Filled by cacheSenderProfile, which keeps only the first profile seen for each other
        // user in this batch.
        LinkedHashMap<Integer, String[]> userUpdates = new LinkedHashMap<>();
        for (int i = 0; i < records.length(); i++) {
            JSONObject msg = records.optJSONObject(i);
            if (msg != null) {
                int msgId = msg.optInt("id");
                syncedMsgIds.add(msgId);
                String issueIdStr = msg.optString("issueId");
                String receptionIdStr = msg.optString("receptionId");
                // Rows with a missing issuer or receiver id are skipped here, and rows with
                // non-numeric ids are skipped in the catch below.
                if (issueIdStr == null || issueIdStr.isEmpty() || receptionIdStr == null || receptionIdStr.isEmpty()) continue;
                int issueId, receptionId;
                try {
                    issueId = Integer.parseInt(issueIdStr);
                    receptionId = Integer.parseInt(receptionIdStr);
                } catch (NumberFormatException e) {
                    continue;
                }
                String type = msg.optString("type");
                // Only rows of type "pmess" supply sender and receiver profiles for the snapshot
                // refresh.
                if ("pmess".equals(type)) {
                    cacheSenderProfile(userUpdates, issueId, msg.optString("issueUser"), currentUser.getId().intValue());
                    cacheSenderProfile(userUpdates, receptionId, msg.optString("receptionUser"), currentUser.getId().intValue());
                }
                int isread = msg.optInt("isread");
                // When insertMessage returns false, the server's content, read state and time are
                // passed to mergeServerRead instead.
                boolean inserted = MessageDatabaseHelper.insertMessage(context, msgId, issueId, msg.optString("issueUser"),
                        receptionId, msg.optString("receptionUser"), type, msg.optString("content"), isread, msg.optString("time"));
                if (!inserted) {
                    int mergeResult = MessageDatabaseHelper.mergeServerRead(context, msgId, issueId, receptionId,
                            msg.optString("content"), isread, msg.optString("time"));
                    // A conversation is queued for a server read receipt, keyed by the sender id,
                    // only when the server still reports the row as unread, mergeResult is 1, and
                    // the current user is the receiver.
                    if (isread == 0 && mergeResult == 1 && receptionId == currentUser.getId().intValue()) {
                        syncedReadConvIds.add(issueId);
                    }
                } else if ("pmess".equals(type) && receptionId == currentUser.getId().intValue() && isread == 0) {
                    try {
                        JSONObject issueUser = new JSONObject(msg.optString("issueUser"));
                        pendingNotify.put(issueId, new ImageQualityAdapter(issueId, issueUser.optString("name"),
                                issueUser.optString("headimg"), msg.optString("content")));
                    } catch (Exception e) {
                        Log.d("MessageSyncHelper", "解析 issueUser 失败，跳过通知摘要: " + e.getMessage());
                    }
                }
                // A new private message involving the current user clears the removed mark of that
                // conversation. The other party is receptionId when the user sent it, and issueId
                // otherwise.
                if (inserted && "pmess".equals(type)) {
                    int myId = currentUser.getId();
                    if (issueId == myId || receptionId == myId)
                        MessageDatabaseHelper.clearConversationRemoved(context, myId, issueId == myId ? receptionId : issueId);
                }
                // Withdrawal and deletion flags are applied to both newly inserted and merged
                // rows.
                if (msg.optInt("iswithdraw", 0) == 1)
                    MessageDatabaseHelper.markWithdrawn(context, msgId);
                // The second argument tells the role: true when the current user is the issuer and
                // the issuer side deleted the row, false when the user is the receiver and the
                // receiver side deleted it. For a message to oneself, only the issuer branch is
                // checked.
                if (issueId == currentUser.getId().intValue() && msg.optInt("issue_isdelete", 0) == 1)
                    MessageDatabaseHelper.markDeletedLocally(context, msgId, true);
                else if (receptionId == currentUser.getId().intValue() && msg.optInt("reception_isdelete", 0) == 1)
                    MessageDatabaseHelper.markDeletedLocally(context, msgId, false);
            }
        }
        // For each cached user, the most recent local row involving them is read. The stored user
        // JSON whose id matches is picked, with issue_user checked first. The snapshot is
        // rewritten only when the name or headimg differ from the server's.
        for (Map.Entry<Integer, String[]> entry : userUpdates.entrySet()) {
            int targetUserId = entry.getKey();
            String updName = entry.getValue()[0];
            // The incoming headimg passes through stripHostPrefix before both the comparison and
            // the write.
            String updHeadimg = RichTextUrlUtils.stripHostPrefix(entry.getValue()[1]);
            if (updName == null || updName.isEmpty()) continue;
            String raw = null;
            try {
                SQLiteDatabase db = new MessageDatabaseHelper(context).getReadableDatabase();
                String uid = String.valueOf(targetUserId);
                Cursor cursor = db.query("message", new String[]{"issue_user", "reception_user"},"`issue_id`=? OR `reception_id`=?",
                        new String[]{uid, uid}, null, null, "time DESC", "1");
                if (cursor.moveToFirst()) {
                    // Stored user columns go through decodeStoredValue before they are parsed as
                    // JSON.
                    String iu = AppUtils.decodeStoredValue(cursor.getString(cursor.getColumnIndex("issue_user")));
                    String ru = AppUtils.decodeStoredValue(cursor.getString(cursor.getColumnIndex("reception_user")));
                    cursor.close();
                    if (iu != null && new JSONObject(iu).optInt("id") == targetUserId) raw = iu;
                    else if (ru != null && new JSONObject(ru).optInt("id") == targetUserId) raw = ru;
                } else cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no local row for the user there is no snapshot to refresh, and an empty
            // incoming name is skipped above.
            if (raw == null) continue;
            try {
                JSONObject to = new JSONObject(raw);
                // If the stored JSON fails to parse, the catch falls through and the snapshot is
                // rewritten.
                if (updName.equals(to.optString("name")) && updHeadimg.equals(to.optString("headimg"))) continue;
            } catch (Exception ignored) {}
            MessageDatabaseHelper.updateUserSnapshot(targetUserId, context, updHeadimg, updName);
            Log.d("MessageSyncHelper", "刷新用户资料快照: userId=" + targetUserId + ", name=" + updName);
        }
        Log.d("MessageSyncHelper", "私信同步完成，共处理 " + records.length() + " 条消息");

        // Read receipts are sent only after every row of the batch has been stored.
        for (Integer convId : syncedReadConvIds)
            markConversationRead(context, convId);
        if (!pendingNotify.isEmpty()) {
            ArrayList<ImageQualityAdapter> notifyList = new ArrayList<>(pendingNotify.values());
            // On the first batch the collected notifications are discarded.
            if (isFirst) {
                Log.d("MessageSyncHelper", "首批离线私信已由小米推送提醒，跳过本地通知");
            } else {
                // Notifications use the context held by LoginStatusManager.instance, not the
                // context passed in, and are skipped when either is null.
                LoginStatusManager manager = LoginStatusManager.instance;
                if (manager != null && manager.context != null && !notifyList.isEmpty()) {
                    User me = new UserManager(manager.context).loadUser();
                    if (me != null && me.getId() != null) {
                        for (ImageQualityAdapter n : notifyList) {
                            int fid = n.senderId;
                            LoginStatusManager.getInstance();
                            // 正在与该用户聊天时不弹通知
                            if (LoginStatusManager.chatVisible && LoginStatusManager.chatUserId == fid) continue;
                            // The title is the remark the current user stored for the sender,
                            // falling back to the sender's name. The avatar URL is passed through
                            // convertMediaUrls.
                            String rm = RemarkCache.getRemarkOrDefault(me.getId(), fid, n.name);
                            NotificationHelper.showMessageNotification(manager.context, rm, RichTextUrlUtils.convertMediaUrls(n.avatar), fid, n.content);
                        }
                    }
                }
            }
        }
    }

    /**
     * Ignores ids of 0 or below, the current user, and ids already cached, so the first profile
     * wins. For example, with senders 5, 5 and the user's own id 3, only the first entry for 5 is
     * kept. A profile string that is not valid JSON is silently skipped.
     */
    public static void cacheSenderProfile(LinkedHashMap<Integer, String[]> map, int senderId, String senderUserJson, int currentUserId) {
        if (senderId > 0 && senderId != currentUserId && !map.containsKey(senderId)) {
            try {
                JSONObject u = new JSONObject(senderUserJson);
                map.put(senderId, new String[]{u.optString("name"), u.optString("headimg")});
            } catch (Exception ignored) {}
        }
    }

    /**
     * 处理系统消息数据：批量插入、全量裁剪互动通知。
     */
    public static void handleSystemMessageData(Context context, String response) throws JSONException {
        // Uses the same "data.records" layout and id checks as the private handler, but sends no
        // notifications or read receipts and ignores the merge result.
        JSONObject root = new JSONObject(response);
        JSONObject respObj = root.optJSONObject("data");
        if (respObj == null) return;
        JSONArray records = respObj.optJSONArray("records");
        if (records == null || records.length() == 0) return;
        for (int i = 0; i < records.length(); i++) {
            JSONObject msg = records.optJSONObject(i);
            if (msg != null) {
                int msgId = msg.optInt("id");
                String issueIdStr = msg.optString("issueId");
                String receptionIdStr = msg.optString("receptionId");
                if (issueIdStr == null || issueIdStr.isEmpty() || receptionIdStr == null || receptionIdStr.isEmpty()) continue;
                int issueId, receptionId;
                try { issueId = Integer.parseInt(issueIdStr); receptionId = Integer.parseInt(receptionIdStr); } catch (NumberFormatException e) { continue; }
                int isread = msg.optInt("isread");
                boolean inserted = MessageDatabaseHelper.insertMessage(context, msgId, issueId, msg.optString("issueUser"),
                        receptionId, msg.optString("receptionUser"), msg.optString("type"),
                        msg.optString("content"), isread, msg.optString("time"));
                if (!inserted) {
                    MessageDatabaseHelper.mergeServerRead(context, msgId, issueId, receptionId,
                            msg.optString("content"), isread, msg.optString("time"));
                }
            }
        }
        // 系统补拉完成后，对所有互动消息的接收者执行互动表全量裁剪
        try {
            // Takes each distinct receiver of interaction-type rows and calls trimOldMessages for
            // them on a writable handle. A failure is only logged, and the rows already stored
            // stay.
            SQLiteDatabase db = new MessageDatabaseHelper(context).getWritableDatabase();
            Cursor c = db.query(true, "message", new String[]{"reception_id"}, "`type` IN (?,?,?)",
                    MessageDatabaseHelper.INTERACTION_TYPES, null, null, null, null);
            if (c != null) {
                while (c.moveToNext()) MessageDatabaseHelper.trimOldMessages(db, c.getInt(0));
                c.close();
            }
        } catch (Exception e) {
            android.util.Log.e("SQLite", "全量裁剪互动通知失败", e);
        }
        Log.d("MessageSyncHelper", "系统消息同步完成，共处理 " + records.length() + " 条消息");
    }

    /**
     * 本地存在互动消息且全部已读时，通知服务端将所有互动消息标记为已读。
     */
    public static void markInteractionReadIfNoneUnread(Context context) {
        // Counts the interaction rows addressed to the user, then the unread ones. The server is
        // asked to mark everything read only when at least one row exists and none is unread.
        User user = new UserManager(context).loadUser();
        if (user == null || user.getId() == null) {
            return;
        }
        String[] interactionTypes = MessageDatabaseHelper.INTERACTION_TYPES;
        SQLiteDatabase db = new MessageDatabaseHelper(context).getReadableDatabase();
        // Indexes 0 to 2 of INTERACTION_TYPES fill the three placeholders, so the array must hold
        // at least three entries.
        String countSql = "SELECT COUNT(*) FROM message"
                + " WHERE " + "`type` IN (?,?,?) AND `reception_id`=?";
        long totalCount = 0;
        Cursor cursor = db.rawQuery(countSql, new String[]{
                interactionTypes[0],
                interactionTypes[1],
                interactionTypes[2],
                String.valueOf(user.getId())
        });
        if (cursor.moveToFirst()) {
            totalCount = cursor.getLong(0);
        }
        cursor.close();
        // With no interaction rows there is nothing to report.
        if (totalCount <= 0) {
            return;
        }
        int userId = user.getId();
        long unreadCount;
        try {
            SQLiteDatabase readableDb = new MessageDatabaseHelper(context).getReadableDatabase();
            Cursor unreadCursor = readableDb.rawQuery(
                    "SELECT COUNT(*) FROM message WHERE `type` IN (?,?,?) AND `reception_id`=? AND `isread`=0",
                    new String[]{interactionTypes[0], interactionTypes[1], interactionTypes[2], String.valueOf(userId)});
            unreadCount = unreadCursor.moveToFirst() ? unreadCursor.getLong(0) : 0;
            unreadCursor.close();
        } catch (Exception e) {
            Log.e("SQLite", "getInteractionUnreadCount 失败", e);
            unreadCount = 0;
        }
        if (unreadCount == 0) {
            markAllInteractionRead(context);
        }
    }

    /** 将离线删除操作入队，等待联网后重放。 */
    public static void enqueueOfflineDelete(Context context, int messageId, String action) {
        // Loads the queue, returns if an entry with the same action and target_id already exists,
        // then appends a new entry stamped with the current time and saves. Any exception is
        // logged, and the entry is not queued.
        try {
            JSONArray queue = loadPendingDeletes(context);
            // 去重：同一条消息同一操作只入队一次
            for (int i = 0; i < queue.length(); i++) {
                JSONObject item = queue.optJSONObject(i);
                if (item != null && action.equals(item.optString("action")) && item.optInt("target_id") == messageId) {
                    return; // 已存在，不重复入队
                }
            }
            JSONObject item = new JSONObject();
            item.put("action", action);
            item.put("target_id", messageId);
            item.put("time", System.currentTimeMillis());
            queue.put(item);
            savePendingDeletes(context, queue);
            Log.d("MessageSyncHelper", "离线删除已入队: action=" + action + ", target_id=" + messageId);
        } catch (Exception e) {
            Log.e("MessageSyncHelper", "离线删除入队失败", e);
        }
    }

    /** 读取离线删除队列，读取失败时返回空队列。 */
    public static JSONArray loadPendingDeletes(Context context) {
        try {
            // Mode 0 is Context.MODE_PRIVATE. A missing key yields "[]", and unparsable stored
            // text also yields an empty array.
            return new JSONArray(context.getSharedPreferences(MESSAGE_SYNC_QUEUE_PREF, 0)
                    .getString(PENDING_DELETES_KEY, "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /** 通知服务端将所有互动消息标记为已读。 */
    public static void markAllInteractionRead(Context context) {
        // Needs only a valid login token. The request has the same signed shape as the sync
        // requests.
        User currentUser = new UserManager(context).loadUser();
        if (currentUser == null || currentUser.getU_token() == null || currentUser.getU_token().isEmpty()) {
            return;
        }
        HashMap<String, Object> body = new HashMap<>();
        body.put("u_token", currentUser.getU_token());
        body.put("timestamp", AppUtils.getTimestamp());
        String sign = AppUtils.createSign(body);
        String json = AppUtils.buildRequestBody(sign, body);
        ApiCallback request = ApiCallback.postJson(json);
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.service.example/message/read_all_interaction");
        builder.header("sign", sign);
        request.enqueue(new DecorViewWrapper(22));    }

    /**
     * 通知服务端将指定会话标记为已读。
     */
    public static void markConversationRead(Context context, int conversationId) {
        User currentUser = new UserManager(context).loadUser();
        // Conversation ids of 0 or below are rejected along with a missing token.
        if (currentUser == null || currentUser.getU_token() == null || currentUser.getU_token().isEmpty() || conversationId <= 0) {
            return;
        }
        HashMap<String, Object> body = new HashMap<>();
        body.put("u_token", currentUser.getU_token());
        body.put("b_id", conversationId);
        body.put("timestamp", AppUtils.getTimestamp());
        String sign = AppUtils.createSign(body);
        String json = AppUtils.buildRequestBody(sign, body);
        ApiCallback request = ApiCallback.postJson(json);
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.service.example/message/read_conversation");
        builder.header("sign", sign);
        // The callback receives the conversation id.
        request.enqueue(new ImageFadeListener(conversationId));
    }

    /**
     * Returns early when a replay is already running, the queue is empty or the user is not logged
     * in. If starting the replay throws, the flag is cleared again so a later call can retry.
     */
    public static void retryOfflineDeletes(Context context) {
        try {
            if (replayingOfflineDeletes) return;
            JSONArray queue = loadPendingDeletes(context);
            if (queue.length() == 0) return;
            User currentUser = new UserManager(context).loadUser();
            if (currentUser == null || currentUser.getU_token() == null || currentUser.getU_token().isEmpty()) return;
            MessageSyncHelper.replayingOfflineDeletes = true;
            // For example, with 3 stored entries at the start, entries enqueued during the replay
            // land at stored indexes 3 and 4, and finishReplay copies from index 3 on.
            replaySnapshotLength = queue.length();
            Log.d("MessageSyncHelper", "开始重放离线删除队列: " + queue.length() + " 条");
            replayPendingDeletes(context, currentUser, queue, 0);
        } catch (Exception e) {
            MessageSyncHelper.replayingOfflineDeletes = false;
            Log.e("MessageSyncHelper", "重放离线删除队列异常", e);
        }
    }

    /** Saves the replayed queue with the entries enqueued since the replay began after it, and ends the replay. */
    public static void finishReplay(Context context, JSONArray queue) {
        // Reads the stored queue again and appends every entry past replaySnapshotLength to the
        // queue passed in, then saves that array over the stored one.
        JSONArray stored = loadPendingDeletes(context);
        for (int i = replaySnapshotLength; i < stored.length(); i++) {
            queue.put(stored.opt(i));
        }
        savePendingDeletes(context, queue);
        replayingOfflineDeletes = false;
    }

    /** 递归重放：每个条目发送一个删除请求，全部处理完后保存队列。 */
    public static void replayPendingDeletes(Context context, User currentUser, JSONArray queue, int index) {
        // Once every index has been visited, entries enqueued during the replay are appended, the
        // queue is saved and the replay flag is released.
        if (index >= queue.length()) {
            finishReplay(context, queue);
            Log.d("MessageSyncHelper", "离线删除队列重放完成");
            return;
        }
        // Entries that are not JSON objects are skipped by moving straight to the next index.
        JSONObject item = queue.optJSONObject(index);
        if (item == null) {
            replayPendingDeletes(context, currentUser, queue, index + 1);
            return;
        }
        String action = item.optString("action");
        int targetId = item.optInt("target_id");

        HashMap<String, Object> body = new HashMap<>();
        body.put("u_token", currentUser.getU_token());
        // The action "conversation" sends b_id to the conversation endpoint. Any other action
        // sends message_id to the message endpoint.
        if ("conversation".equals(action)) {
            body.put("b_id", targetId);
        } else {
            body.put("message_id", targetId);
        }
        // No timestamp is put into body here. The sign is the value returned by I0_2.r, called
        // with "timestamp" and the body.
        String sign = com.xiaomi.push.service.I0_2.r("timestamp", body, body);

        String json = AppUtils.buildRequestBody(sign, body);
        String endpoint = "conversation".equals(action) ? "/message/delete_conversation" : "/message/delete_message";
        String url = "https://api.service.example" + endpoint;
        ApiCallback request = ApiCallback.postJson(json);
        Request.Builder builder = (Request.Builder) request.target;
        builder.url(url);
        builder.header("sign", sign);
        // This method does not move to the next index itself. UploadCallback receives the queue
        // and the current index along with the action and target.
        request.enqueue(new UploadCallback(queue, index, action, targetId, context, currentUser));
    }

    /** 保存离线删除队列。 */
    public static void savePendingDeletes(Context context, JSONArray queue) {
        // apply() writes to disk asynchronously, while later reads in the same process see the new
        // value at once.
        context.getSharedPreferences(MESSAGE_SYNC_QUEUE_PREF, 0).edit().putString(PENDING_DELETES_KEY, queue.toString())
                .apply();
    }
}
