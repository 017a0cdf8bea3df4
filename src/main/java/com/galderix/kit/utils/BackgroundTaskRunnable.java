/*
 * Runs one of six jobs chosen by kind, with first and second cast to whatever types that kind
 * expects. The album job queries MediaStore and hands the folder list to a callback. The badge job
 * counts unread interactions in the local message table, then sends two signed list requests whose
 * listeners fill shared one-element arrays for a BatchCompletionTask. The chat jobs work on a
 * WebSocketChannel's fields and sessions map. The other jobs flip a shared flag once or show a
 * toast. A wrong object for a kind fails with ClassCastException in run.
 */
package com.galderix.kit.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.galderix.kit.bean.Folder;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.LoginCallback;
import com.galderix.kit.adapter.CallbackDispatcher;
import com.tencent.tauth.UiError;

import app.message.db.MessageDatabaseHelper;
import app.message2.BadgeCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One Runnable for several background and posted jobs, picked by kind: 1 loads the local images
 * by folder, 3 refreshes the inbox red dots, 6 ends the splash ad, 7 reports a QQ share error,
 * 8 reconnects the chat socket, 9 times out an unconfirmed chat message.
 */
public final class BackgroundTaskRunnable implements Runnable {
    /**
     * Picks the branch in run; a kind outside 1, 3, 6, 7, 8, 9 is only logged.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Arguments come in the order first, second, kind, unlike the field order.
     */
    public BackgroundTaskRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                ((ListResultCallback) second).accept(loadFolders((Context) first));
                return;
            case 3:
                refreshBadges((Context) first, (BadgeCallback) second);
                return;
            case 6:
                // The ad was skipped or timed out: the splash goes on once.
                if (((AtomicBoolean) first).compareAndSet(false, true)) {
                    ((LoginCallback) second).resumeAds();
                }
                return;
            // With a null error or an empty message the toast is just "分享失败"; errorMessage "x"
            // gives "分享失败:x".
            case 7: {
                UiError error = (UiError) second;
                String detail = error == null ? null : error.errorMessage;
                AppUtils.showToast(((QqShareListener) first).host.context,
                        "分享失败" + (detail != null && !detail.isEmpty() ? ":" + detail : ""));
                return;
            }
            case 8: {
                // The limit flag and scratch buffer are reset before connect, which gets second as
                // its address string.
                WebSocketChannel channel = (WebSocketChannel) first;
                channel.limitEnabled = false;
                channel.scratchBuf = null;
                Log.d("WebSocketManager", "执行重连");
                channel.connect((String) second);
                return;
            }
            case 9: {
                WebSocketChannel channel = (WebSocketChannel) first;
                MessageDialogInfo info = (MessageDialogInfo) second;
                // Still unconfirmed after 10 s: the message is marked as failed.
                if (channel.sessions.remove(info.clientMsgId, info)) {
                    MessageDatabaseHelper.setSendStateByClientMsgId(info.context, info.clientMsgId);
                    LoginStatusManager.notifyUnreadChanged();
                }
                return;
            }
            default:
                Log.w("BackgroundTaskRunnable", "unknown kind " + kind);
        }
    }

    /** All images first ("全部图片"), then one folder per bucket, newest first. */
    private static ArrayList<Folder> loadFolders(Context context) {
        ArrayList<Folder> folders = new ArrayList<>();
        Folder all = new Folder("全部图片");
        folders.add(all);
        // Insertion order is kept, and rows arrive newest first, so folders end up ordered by
        // their newest image.
        Map<String, Folder> buckets = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // try-with-resources closes the cursor; query may return null, which the loop guard turns
        // into an empty result.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 id, 1 path, 2 date, 3 name, 4 MIME
                // type, 5 width, 6 height, 7 bucket.
                long id = cursor.getLong(0);
                String path = cursor.getString(1);
                if (path == null) {
                    // With no file path the content URI is used instead, e.g. id 42 gives the
                    // images URI ending in /42.
                    path = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id).toString();
                }
                Image image = new Image(id, path, cursor.getLong(2), cursor.getString(3), cursor.getString(4),
                        cursor.getInt(5), cursor.getInt(6));
                all.getImages().add(image);
                String bucket = cursor.getString(7);
                // Images without a bucket name share one "其他" folder.
                if (bucket == null) bucket = "其他";
                Folder folder = buckets.get(bucket);
                if (folder == null) {
                    folder = new Folder(bucket);
                    buckets.put(bucket, folder);
                }
                folder.getImages().add(image);
            }
        } catch (RuntimeException e) {
            // A failure such as a SecurityException is only logged; images read before it stay in
            // the result.
            Log.w("BackgroundTaskRunnable", "读取相册失败", e);
        }
        // Bucket folders come after the all-images folder.
        folders.addAll(buckets.values());
        return folders;
    }

    /**
     * Three dots: unread likes/comments in the local database, new fans since the fans list was
     * last seen, and new announcements. The two lists are fetched; BatchCompletionTask publishes
     * the result when both have answered.
     */
    private static void refreshBadges(Context context, BadgeCallback holder) {
        User user = new UserManager(context).loadUser();
        if (user == null || user.getId() == null) {
            // Without a logged-in user the updating flag is cleared and holder is never called.
            NoticeBadgeUtils.updating = false;
            return;
        }
        boolean likeUnread = false;
        try {
            MessageDatabaseHelper helper = new MessageDatabaseHelper(context);
            try {
                SQLiteDatabase db = helper.getReadableDatabase();
                // Counts the user's unread like and comment rows; any count above zero sets the
                // dot.
                try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM message WHERE isread=0 AND reception_id=? AND type IN (?,?,?)",
                        new String[]{String.valueOf(user.getId()), "likeissue", "likecomment", "comment"})) {
                    likeUnread = c.moveToFirst() && c.getInt(0) > 0;
                }
            } finally {
                // The helper is closed even when the query throws.
                helper.close();
            }
        } catch (RuntimeException e) {
            Log.w("NoticeBadge", "读取未读互动失败", e);
        }
        // One-element arrays let the listeners write results that the batch task reads later.
        boolean[] fansUnread = {false};
        boolean[] announceUnread = {false};
        // The counter starts at 2, one for each list request.
        BatchCompletionTask batch = new BatchCompletionTask(new AtomicInteger(2), likeUnread, fansUnread, announceUnread, holder);
        SharedPreferences prefs = context.getSharedPreferences("notice_badge", Context.MODE_PRIVATE);
        // Defaults to 0, so on a first run any fan record time above 0 counts as new.
        long fansSeen = prefs.getLong("fans_seen_ts_" + user.getId(), 0);

        BadgeCountListener fans = (latest, success) -> {
            // A failed request leaves the dot off; latest 1700 against fansSeen 1600 turns it on.
            // batch.run is called either way.
            if (success) fansUnread[0] = latest > fansSeen;
            batch.run();
        };
        sendList(user, "https://api.app.example/function/fansmessage", new ApiCallback(fans, 7));
        sendList(user, "https://api.app.example/announcement/list",
                new ApiCallback(new CallbackDispatcher(announceUnread, context, batch, 0), 8));
    }

    private static void sendList(User user, String url, ApiCallback callback) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("u_token", user.getU_token() == null ? "" : user.getU_token());
        // Page 1 with pageSize 1 fetches only the newest record.
        params.put("page", 1);
        params.put("pageSize", 1);
        params.put("timestamp", AppUtils.getTimestamp());
        // The sign covers all four params, timestamp included, and is sent both in the body and as
        // a header.
        String sign = AppUtils.createSign(params);
        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
        // The builder is taken from the request to set URL and header before enqueue.
        okhttp3.Request.Builder builder = (okhttp3.Request.Builder) request.target;
        builder.url(url);
        builder.header("sign", sign);
        request.enqueue(callback);
    }
}
