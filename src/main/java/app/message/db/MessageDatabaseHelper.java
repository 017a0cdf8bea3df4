package app.message.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.galderix.kit.bean.User;
import com.galderix.kit.ui.message.MessageActivity;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.RichTextUrlUtils;
import com.galderix.kit.utils.UserManager;

import org.json.JSONObject;

public final class MessageDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Interaction message types. They are trimmed per receiver and counted as unread alongside
     * private messages.
     */
    public static final String[] INTERACTION_TYPES = {"likeissue", "likecomment", "comment"};
    public final Context appContext;

    public MessageDatabaseHelper(Context context) {
        // Database "chatdata" at schema version 10. Raising the version requires a matching
        // oldVersion block in onUpgrade.
        super(context, "chatdata", (SQLiteDatabase.CursorFactory) null, 10);
        // The application context is kept so the version 7 migration can load the current user
        // without holding onto an Activity.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        Log.i("this", "create Database------------->");
        // Fresh installs get the version 10 schema here, and onUpgrade does not run for them.
        db.execSQL("create table message(" +
                "id integer  PRIMARY KEY AUTOINCREMENT ," +
                "issue_id int(11)," +
                "issue_user varchar(255)," +
                "reception_id int(11)," +
                "reception_user varchar(255)," +
                "type varchar(10)," +
                "content varchar(255)," +
                "isread tinyint(1)," +
                "time varchar(255)," +
                "issue_isdelete int(1) default 0," +
                "reception_isdelete int(1) default 0," +
                "iswithdraw int(1) default 0," +
                "send_state int(1) default 0," +
                "client_msg_id varchar(64)" +
                ")");
        db.execSQL("create table " + "message_user" + "(" +
                "id integer" +
                " PRIMARY KEY AUTOINCREMENT ," +
                "num int(11)" +
                ")");
        db.execSQL("create table " + "conversation_state" + "(" +
                "id integer" +
                " PRIMARY KEY AUTOINCREMENT ," +
                "user_id int(11) NOT NULL ," +
                "peer_id int(11) NOT NULL ," +
                "is_top int(1) default 0 ," +
                "is_removed int(1) default 0 ," +
                "UNIQUE(user_id, peer_id)" +
                ")");

        db.execSQL("CREATE INDEX idx_message_type ON message(type)");
        db.execSQL("CREATE INDEX idx_message_issue_id ON message(issue_id)");
        db.execSQL("CREATE INDEX idx_message_reception_id ON message(reception_id)");
        db.execSQL("CREATE INDEX idx_message_time ON message(time)");
        db.execSQL("CREATE INDEX idx_message_client_msg_id ON message(client_msg_id)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("this", "update Database------------->");
        // Each step is guarded by a cumulative oldVersion check, so an install at version 1 runs
        // every step. Each try/catch lets a step that was already applied log a warning and
        // continue.
        if (oldVersion < 2) {
            try {
                db.execSQL("ALTER TABLE message ADD COLUMN files int(11) default 0");
            } catch (Exception e) {
                Log.w("MessageStuDBHelper", "Column files already exists");
            }
            try {
                db.execSQL("ALTER TABLE message ADD COLUMN file_list varchar(1000)");
            } catch (Exception e) {
                Log.w("MessageStuDBHelper", "Column file_list already exists");
            }
        }
        if (oldVersion < 3) {
            try {
                db.execSQL("CREATE INDEX idx_message_type ON message(type)");
            } catch (Exception e) {
                Log.w("MessageStuDBHelper", "Index idx_message_type already exists");
            }
            try {
                db.execSQL("CREATE INDEX idx_message_issue_id ON message(issue_id)");
            } catch (Exception e) {
                Log.w("MessageStuDBHelper", "Index idx_message_issue_id already exists");
            }
            try {
                db.execSQL("CREATE INDEX idx_message_reception_id ON message(reception_id)");
            } catch (Exception e) {
                Log.w("MessageStuDBHelper", "Index idx_message_reception_id already exists");
            }
            try {
                db.execSQL("CREATE INDEX idx_message_time ON message(time)");
            } catch (Exception e) {
                Log.w("MessageStuDBHelper", "Index idx_message_time already exists");
            }
        }
        if (oldVersion < 4) {
            try {
                // Rebuilds the table without the files and file_list columns, copies rows by id,
                // then recreates the indexes dropped with the old table.
                db.execSQL("ALTER TABLE message RENAME TO message_old");
                db.execSQL("create table message(" +
                        "id integer  PRIMARY KEY AUTOINCREMENT ," +
                        "issue_id int(11)," +
                        "issue_user varchar(255)," +
                        "reception_id int(11)," +
                        "reception_user varchar(255)," +
                        "type varchar(10)," +
                        "content varchar(255)," +
                        "isread tinyint(1)," +
                        "time varchar(255)" +
                        ")");
                db.execSQL("INSERT INTO message (id, issue_id, issue_user, reception_id, reception_user, type, content, isread, time) " +
                        "SELECT id, issue_id, issue_user, reception_id, reception_user, type, content, isread, time FROM message_old");
                db.execSQL("DROP TABLE message_old");
                db.execSQL("CREATE INDEX idx_message_type ON message(type)");
                db.execSQL("CREATE INDEX idx_message_issue_id ON message(issue_id)");
                db.execSQL("CREATE INDEX idx_message_reception_id ON message(reception_id)");
                db.execSQL("CREATE INDEX idx_message_time ON message(time)");
            } catch (Exception e) {
                Log.w("MessageStuDBHelper", "Failed to drop files and file_list columns", e);
            }
        }
        if (oldVersion < 5) {
            try {
                db.execSQL("ALTER TABLE message ADD COLUMN isdelete int(1) default 0");
            } catch (Exception e) {
                Log.w("MessageStuDBHelper", "Column isdelete already exists");
            }
        }
        if (oldVersion < 6) {
            try {
                // Creating the table fails harmlessly when it already exists.
                db.execSQL("create table " + "conversation_state" + "(" +
                        "id integer" +
                        " PRIMARY KEY AUTOINCREMENT ," +
                        "user_id int(11) NOT NULL ," +
                        "peer_id int(11) NOT NULL ," +
                        "is_top int(1) default 0 ," +
                        "is_removed int(1) default 0 ," +
                        "UNIQUE(user_id, peer_id)" +
                        ")");
            } catch (Exception e) {
                Log.w("MessageStuDBHelper", "Table conversation_state already exists", e);
            }
        }
        if (oldVersion < 7) {
            try {
                // The user id is read before the table is renamed, so a failure here leaves the
                // old table untouched.
                int localUserId;
                User localUser = new UserManager(appContext).loadUser();
                localUserId = (localUser != null && localUser.getId() != null) ? localUser.getId() : -1;

                db.execSQL("ALTER TABLE message RENAME TO message_old");
                db.execSQL("create table message(" +
                        "id integer  PRIMARY KEY AUTOINCREMENT ," +
                        "issue_id int(11)," +
                        "issue_user varchar(255)," +
                        "reception_id int(11)," +
                        "reception_user varchar(255)," +
                        "type varchar(10)," +
                        "content varchar(255)," +
                        "isread tinyint(1)," +
                        "time varchar(255)," +
                        "issue_isdelete int(1) default 0," +
                        "reception_isdelete int(1) default 0," +
                        "iswithdraw int(1) default 0" +
                        ")");
                // Splits the old single isdelete flag by side, using the logged-in user. Example
                // with localUserId 12: a row with issue_id 12 and isdelete 1 gets issue_isdelete
                // 1. A row with isdelete 2 gets iswithdraw 1 and both delete flags 0. With no
                // loaded user, localUserId is -1, no delete flags carry over, and only withdrawals
                // survive.
                db.execSQL("INSERT INTO message (id, issue_id, issue_user, reception_id, reception_user, type, content, isread, time, issue_isdelete, reception_isdelete, iswithdraw) " +
                        "SELECT id, issue_id, issue_user, reception_id, reception_user, type, content, isread, time, " +
                        "CASE WHEN issue_id = " + localUserId + " AND isdelete = 1 THEN 1 ELSE 0 END, " +
                        "CASE WHEN reception_id = " + localUserId + " AND isdelete = 1 THEN 1 ELSE 0 END, " +
                        "CASE WHEN isdelete = 2 THEN 1 ELSE 0 END " +
                        "FROM message_old");
                db.execSQL("DROP TABLE message_old");
                db.execSQL("CREATE INDEX idx_message_type ON message(type)");
                db.execSQL("CREATE INDEX idx_message_issue_id ON message(issue_id)");
                db.execSQL("CREATE INDEX idx_message_reception_id ON message(reception_id)");
                db.execSQL("CREATE INDEX idx_message_time ON message(time)");
            } catch (Exception e) {
                Log.e("MessageStuDBHelper", "Failed to migrate message table to v7", e);
            }
        }
        if (oldVersion < 9) {
            try {
                db.execSQL("ALTER TABLE message ADD COLUMN send_state int(1) default 0");
            } catch (Exception e) {
                Log.w("MessageStuDBHelper", "Column send_state already exists");
            }
        }
        // This block runs after the version 9 step even though its number is lower. It reads and
        // writes only content, issue_user and reception_user, so the added send_state column does
        // not affect it. Stored user columns are decoded before the headimg rewrite and re-encoded
        // on write.
        if (oldVersion < 8) {
            // Rewrites stored message contents and user headimg values to their relative form.
            try {
                Cursor cursor = db.query("message",
                        new String[]{"id", "content", "issue_user", "reception_user"},
                        null, null, null, null, null);
                if (cursor != null) {
                    int idIdx = cursor.getColumnIndexOrThrow("id");
                    int contentIdx = cursor.getColumnIndexOrThrow("content");
                    int issueUserIdx = cursor.getColumnIndexOrThrow("issue_user");
                    int receptionUserIdx = cursor.getColumnIndexOrThrow("reception_user");
                    while (cursor.moveToNext()) {
                        int msgId = cursor.getInt(idIdx);
                        String rawContent = cursor.getString(contentIdx);
                        String rawIssueUser = cursor.getString(issueUserIdx);
                        String rawReceptionUser = cursor.getString(receptionUserIdx);

                        String issueUserJson = rawIssueUser == null ? null : AppUtils.decodeStoredValue(rawIssueUser);
                        String receptionUserJson = rawReceptionUser == null ? null : AppUtils.decodeStoredValue(rawReceptionUser);

                        String newContent = RichTextUrlUtils.stripHostPrefix(rawContent);
                        String newIssueUserJson = resolveHeadimgUrl(issueUserJson);
                        String newReceptionUserJson = resolveHeadimgUrl(receptionUserJson);

                        // Rows are rewritten only when something changed. Null counts as equal to
                        // null, so rows that are empty stay untouched.
                        boolean contentUnchanged = rawContent == null
                                ? newContent == null
                                : rawContent.equals(newContent);
                        boolean issueUnchanged = issueUserJson == null
                                ? newIssueUserJson == null
                                : issueUserJson.equals(newIssueUserJson);
                        boolean receptionUnchanged = receptionUserJson == null
                                ? newReceptionUserJson == null
                                : receptionUserJson.equals(newReceptionUserJson);
                        if (contentUnchanged && issueUnchanged && receptionUnchanged) {
                            continue;
                        }

                        ContentValues values = new ContentValues();
                        values.put("content", newContent);
                        // A null user value is left as is instead of being written.
                        if (newIssueUserJson != null) {
                            values.put("issue_user", AppUtils.encodeForStorage(newIssueUserJson));
                        }
                        if (newReceptionUserJson != null) {
                            values.put("reception_user", AppUtils.encodeForStorage(newReceptionUserJson));
                        }
                        db.update("message", values, "id=?", new String[]{String.valueOf(msgId)});
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                Log.e("MessageStuDBHelper", "Failed to migrate file urls to relative (v8)", e);
            }
        }
        if (oldVersion < 10) {
            // Adds the client_msg_id column and its index.
            try {
                db.execSQL("ALTER TABLE " + "message" + " ADD COLUMN client_msg_id varchar(64)");
            } catch (Exception e) {
                Log.w("MessageStuDBHelper", "Column client_msg_id already exists");
            }
            try {
                db.execSQL("CREATE INDEX idx_" + "message" + "_client_msg_id ON " + "message" + "(client_msg_id)");
            } catch (Exception e) {
                Log.w("MessageStuDBHelper", "Index idx_message_client_msg_id already exists");
            }
        }
    }

    public static String resolveHeadimgUrl(String userJson) {
        // Returns the input unchanged when it is null, empty, not valid JSON, or has no headimg
        // key. Otherwise it returns a new JSON serialization, whose text can differ from the input
        // even when headimg does not change.
        if (userJson == null || userJson.isEmpty()) return userJson;
        try {
            JSONObject jo = new JSONObject(userJson);
            if (jo.has("headimg")) {
                jo.put("headimg", RichTextUrlUtils.stripHostPrefix(jo.optString("headimg")));
                return jo.toString();
            }
        } catch (Exception ignored) {
        }
        return userJson;
    }

    public static void trimOldMessages(SQLiteDatabase db, int receptionId) {
        // LIMIT -1 OFFSET ? selects every row after the newest 200 for this receiver, so only
        // those rows are deleted. Example: 205 interaction rows leave the 5 oldest to delete. Rows
        // with the same time are ordered by id, so the cut is deterministic.
        db.execSQL("DELETE FROM message WHERE `type` IN (?,?,?) AND `reception_id`=? AND `id` IN (" +
                        " SELECT `id` FROM message WHERE `type` IN (?,?,?) AND `reception_id`=?" +
                        " ORDER BY `time` DESC, `id` DESC LIMIT -1 OFFSET ?)",
                new Object[]{
                        INTERACTION_TYPES[0], INTERACTION_TYPES[1], INTERACTION_TYPES[2], receptionId,
                        INTERACTION_TYPES[0], INTERACTION_TYPES[1], INTERACTION_TYPES[2], receptionId,
                        200
                });
    }

    public static void clearConversationRemoved(Context context, int userId, int peerId) {
        try {
            MessageDatabaseHelper helper = new MessageDatabaseHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("is_removed", 0);
            // Clears only rows flagged as removed and never creates a row. Missing or
            // already-cleared pairs are a no-op.
            int rows = db.update("conversation_state", values,
                    "`user_id`=? AND `peer_id`=? AND `is_removed`=1",
                    new String[]{String.valueOf(userId), String.valueOf(peerId)});
            if (rows > 0) {
                Log.d("SQLite", "清除会话移除状态成功: userId=" + userId + ", peerId=" + peerId);
            }
        } catch (Exception e) {
            Log.e("SQLite", "清除会话移除状态失败", e);
        }
    }

    public static void setConversationTop(Context context, int userId, int peerId, boolean isTop) {
        try {
            MessageDatabaseHelper helper = new MessageDatabaseHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("is_top", isTop ? 1 : 0);
            // Update-then-insert upsert. UNIQUE(user_id, peer_id) keeps at most one row per pair.
            // A newly created row starts not removed.
            int rows = db.update("conversation_state", values,
                    "`user_id`=? AND `peer_id`=?",
                    new String[]{String.valueOf(userId), String.valueOf(peerId)});
            if (rows == 0) {
                values.put("user_id", userId);
                values.put("peer_id", peerId);
                values.put("is_removed", 0);
                db.insert("conversation_state", null, values);
            }
            Log.d("SQLite", "设置会话置顶成功: userId=" + userId + ", peerId=" + peerId + ", isTop=" + isTop);
        } catch (Exception e) {
            Log.e("SQLite", "设置会话置顶失败", e);
        }
    }

    public static void setConversationRemoved(Context context, int userId, int peerId) {
        try (MessageDatabaseHelper helper = new MessageDatabaseHelper(context)) {
            SQLiteDatabase db = helper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("is_removed", 1);
            // Same upsert as setConversationTop. A new row starts not pinned, and an existing row
            // keeps its is_top.
            int rows = db.update("conversation_state", values,
                    "`user_id`=? AND `peer_id`=?",
                    new String[]{String.valueOf(userId), String.valueOf(peerId)});
            if (rows == 0) {
                values.put("user_id", userId);
                values.put("peer_id", peerId);
                values.put("is_top", 0);
                db.insert("conversation_state", null, values);
            }
            Log.d("SQLite", "设置会话移除成功: userId=" + userId + ", peerId=" + peerId + ", isRemoved=true");
        } catch (Exception e) {
            Log.e("SQLite", "设置会话移除失败", e);
        }
    }

    public static void markWithdrawn(Context context, int messageId) {
        try {
            MessageDatabaseHelper helper = new MessageDatabaseHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("iswithdraw", 1);
            db.update("message", values, "`id`=?", new String[]{String.valueOf(messageId)});
            Log.d("SQLite", "更新消息撤回状态成功: id=" + messageId + ", iswithdraw=1");
        } catch (Exception e) {
            Log.e("SQLite", "更新消息撤回状态失败", e);
        }
    }

    public static void markDeletedLocally(Context context, int messageId, boolean isIssueUser) {
        try {
            MessageDatabaseHelper helper = new MessageDatabaseHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();

            ContentValues values = new ContentValues();
            // The caller chooses the side. Only that side's view hides the message, and the other
            // party's flag is untouched.
            values.put(isIssueUser ? "issue_isdelete" : "reception_isdelete", 1);
            db.update("message", values, "`id`=?", new String[]{String.valueOf(messageId)});
            Log.d("SQLite", "同步本机视角删除标记成功: id=" + messageId + ", 本机是发送方=" + isIssueUser);
        } catch (Exception e) {
            Log.e("SQLite", "同步本机视角删除标记失败", e);
        }
    }

    public static boolean insertMessage(Context context, int Id,
                                        int issueId, String issueUser,
                                        int receptionId, String receptionUser,
                                        String type, String content,
                                        int isread, String time) {
        boolean returnVal = false;
        try {
            // Normalization comes before the duplicate check because stored contents are already
            // stripped. Otherwise the content match would miss.
            content = RichTextUrlUtils.stripHostPrefix(content);
            issueUser = resolveHeadimgUrl(issueUser);
            receptionUser = resolveHeadimgUrl(receptionUser);

            MessageDatabaseHelper helper = new MessageDatabaseHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();

            Cursor cursor = db.query("message", null,
                    "`id`=?", new String[]{String.valueOf(Id)},
                    null, null, null
            );
            if (cursor.getCount() > 0) {
                cursor.close();
                return false;
            }
            cursor.close();
            // A second dedupe that catches the same message arriving under a different id. Both
            // checks return false, the same value as a failed insert.
            cursor = db.query("message", null,
                    "`issue_id`=? AND `reception_id`=? AND `content`=? AND `time`=?",
                    new String[]{String.valueOf(issueId), String.valueOf(receptionId), content, time},
                    null, null, null
            );
            if (cursor.getCount() > 0) {
                cursor.close();
                return false;
            }
            cursor.close();

            ContentValues values = new ContentValues();
            values.put("id", Id);
            values.put("issue_id", issueId);
            values.put("issue_user", AppUtils.encodeForStorage(issueUser));
            values.put("reception_id", receptionId);
            values.put("reception_user", AppUtils.encodeForStorage(receptionUser));
            values.put("type", type);
            values.put("content", content);
            values.put("isread", isread);
            values.put("time", time);
            values.put("issue_isdelete", 0);
            values.put("reception_isdelete", 0);
            values.put("iswithdraw", 0);

            long rowId = db.insert("message", null, values);
            returnVal = rowId != -1;
            if (returnVal) {
                Log.d("SQLite", "插入数据成功, id=" + Id);
                // Only the three INTERACTION_TYPES trigger trimming. Private messages are never
                // trimmed here.
                if (type != null) {
                    for (String t : INTERACTION_TYPES) {
                        if (t.equals(type)) {
                            trimOldMessages(db, receptionId);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("SQLite", "插入数据失败", e);
        }
        return returnVal;
    }

    public static Cursor getLatestPrivateMessage(Context context, int userId, int targetId) {
        MessageDatabaseHelper helper = new MessageDatabaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        // A row counts as visible to userId when userId sent it and has not deleted it, or
        // received it and has not deleted it. A NULL flag counts as not deleted. The caller must
        // close the returned cursor.
        return db.rawQuery("SELECT issue_id, content, time, iswithdraw FROM message " +
                        "WHERE `type`='pmess' AND ((issue_id=? AND reception_id=?) OR (issue_id=? AND reception_id=?)) " +
                        "AND ((issue_id=? AND (issue_isdelete != 1 OR issue_isdelete IS NULL)) OR (reception_id=? AND (reception_isdelete != 1 OR reception_isdelete IS NULL))) " +
                        "ORDER BY time DESC, id DESC LIMIT 1",
                new String[]{String.valueOf(userId), String.valueOf(targetId), String.valueOf(targetId), String.valueOf(userId), String.valueOf(userId), String.valueOf(userId)});
    }

    public static void softDeleteMessage(Context context, int messageId) {
        try {
            MessageDatabaseHelper helper = new MessageDatabaseHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();

            Cursor c = db.query("message", new String[]{"issue_id", "reception_id"}, "`id`=?", new String[]{String.valueOf(messageId)}, null, null, null);
            // If the row is missing or no user is loaded, isSender stays false and the
            // receiver-side flag is chosen. For a missing row the update then matches nothing.
            boolean isSender = false;
            if (c.moveToFirst()) {
                User user = new UserManager(context).loadUser();
                int userId = (user != null && user.getId() != null) ? user.getId() : -1;
                int issueId = c.getInt(c.getColumnIndex("issue_id"));
                if (issueId == userId) {
                    isSender = true;
                }
            }
            c.close();

            ContentValues values = new ContentValues();
            values.put(isSender ? "issue_isdelete" : "reception_isdelete", 1);

            db.update("message", values, "id=?", new String[]{String.valueOf(messageId)});
            Log.d("SQLite", "本机视角软删除成功: id=" + messageId + ", 本机是发送方=" + isSender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean updateMessageId(Context context, String content,
                                          int serverId, int issueId, int receptionId) {
        boolean returnVal = false;
        try {
            content = RichTextUrlUtils.stripHostPrefix(content);
            MessageDatabaseHelper helper = new MessageDatabaseHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();

            db.beginTransaction();
            try {
                Cursor cursor = db.query("message", new String[]{"id"},
                        "`id` = ?", new String[]{String.valueOf(serverId)},
                        null, null, null, "1");
                boolean idExists = cursor.moveToFirst();
                cursor.close();

                // A server id that is already stored leaves the table unchanged and returns false.
                // Only rows with a negative temporary id are eligible for the swap. When several
                // match, the newest by time and then rowid is replaced.
                if (!idExists) {
                    cursor = db.query("message",
                            new String[]{"rowid", "issue_user", "reception_user",
                                    "type", "isread", "time", "issue_isdelete", "reception_isdelete", "iswithdraw"},
                            "`id` < 0 AND `issue_id` = ? AND `reception_id` = ? AND `content` = ?",
                            new String[]{String.valueOf(issueId), String.valueOf(receptionId), content},
                            null, null,
                            "`time` DESC, `rowid` DESC", "1");
                    if (cursor.moveToFirst()) {
                        long rowid = cursor.getLong(cursor.getColumnIndex("rowid"));
                        String issueUser = cursor.getString(cursor.getColumnIndex("issue_user"));
                        String receptionUser = cursor.getString(cursor.getColumnIndex("reception_user"));
                        String type = cursor.getString(cursor.getColumnIndex("type"));
                        int isread = cursor.getInt(cursor.getColumnIndex("isread"));
                        String time = cursor.getString(cursor.getColumnIndex("time"));
                        int issueIsDelete = cursor.getInt(cursor.getColumnIndex("issue_isdelete"));
                        int receptionIsDelete = cursor.getInt(cursor.getColumnIndex("reception_isdelete"));
                        int iswithdraw = cursor.getInt(cursor.getColumnIndex("iswithdraw"));

                        // The delete and re-insert share one transaction, so a failed insert
                        // cannot leave the message missing. The user columns are copied as stored,
                        // already encoded, and are not encoded again.
                        db.delete("message", "`rowid` = ?", new String[]{String.valueOf(rowid)});

                        ContentValues values = new ContentValues();
                        values.put("id", serverId);
                        values.put("issue_id", issueId);
                        values.put("issue_user", issueUser);
                        values.put("reception_id", receptionId);
                        values.put("reception_user", receptionUser);
                        values.put("type", type);
                        values.put("content", content);
                        values.put("isread", isread);
                        values.put("time", time);
                        values.put("issue_isdelete", issueIsDelete);
                        values.put("reception_isdelete", receptionIsDelete);
                        values.put("iswithdraw", iswithdraw);
                        // The re-inserted row starts with send_state 0. Its client_msg_id is not
                        // among the copied values.
                        values.put("send_state", 0);
                        long rowId = db.insert("message", null, values);
                        returnVal = rowId != -1;
                    }
                    cursor.close();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            Log.d("SQLite", "更新消息ID成功: " + serverId);
        } catch (Exception e) {
            Log.e("SQLite", "更新消息ID失败", e);
            returnVal = false;
        }

        return returnVal;
    }

    /**
     * selection is passed through raw, with values bound through selectionArgs. The caller closes
     * the cursor.
     */
    public static Cursor queryMessages(Context context, String selection, String orderBy, String[] selectionArgs) {
        MessageDatabaseHelper helper = new MessageDatabaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        return db.query("message",
                null,
                selection,
                selectionArgs,
                null, null,
                orderBy
        );
    }

    public static void updateUserSnapshot(int userId, Context context, String similarList, String userInfoReq) {
        try {
            MessageDatabaseHelper helper = new MessageDatabaseHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();
            rewriteUserSnapshot(db, "issue_id", "issue_user", userId, similarList, userInfoReq);
            rewriteUserSnapshot(db, "reception_id", "reception_user", userId, similarList, userInfoReq);
        } catch (Exception e) {
            Log.e("SQLite", "更新用户快照失败", e);
        }
    }

    public static void rewriteUserSnapshot(SQLiteDatabase db,
                                           String userIdColumn,
                                           String userColumn,
                                           int userId,
                                           String similarList,
                                           String userInfoReq) {
        String normalizedSimilarList = RichTextUrlUtils.stripHostPrefix(similarList);
        // userIdColumn and userColumn are concatenated into SQL, so they must be column names,
        // never user input. The similar list is normalized once, outside the loop.
        Cursor cursor = db.query("message", new String[]{"id", userColumn},
                userIdColumn + "=?", new String[]{String.valueOf(userId)},
                null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int userIndex = cursor.getColumnIndexOrThrow(userColumn);
            while (cursor.moveToNext()) {
                int messageId = cursor.getInt(idIndex);
                String oldUserInfo = AppUtils.decodeStoredValue(cursor.getString(userIndex));
                String newUserInfo = UserManager.mergeUserInfo(
                        oldUserInfo, normalizedSimilarList, userInfoReq);
                // A null merge result or an unchanged snapshot skips the write.
                if (newUserInfo == null || newUserInfo.equals(oldUserInfo)) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(userColumn, AppUtils.encodeForStorage(newUserInfo));
                db.update("message", values, "id=?", new String[]{String.valueOf(messageId)});
            }
        } finally {
            cursor.close();
        }
    }

    public static String getPeerUser(MessageActivity context, int userId, int targetId) {
        MessageDatabaseHelper helper = null;
        String result = null;
        try {
            helper = new MessageDatabaseHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();

            Cursor cursor = db.query("message",
                    new String[]{"issue_user", "reception_user"},
                    "`type`='pmess' AND (" +
                            "(`issue_id`=? AND `reception_id`=?) OR " +
                            "(`issue_id`=? AND `reception_id`=?)" +
                            ")",
                    new String[]{String.valueOf(userId), String.valueOf(targetId),
                            String.valueOf(targetId), String.valueOf(userId)},
                    null, null,
                    "time DESC",
                    "1"
            );

            if (cursor.moveToFirst()) {
                String rawIssueUser = cursor.getString(cursor.getColumnIndex("issue_user"));
                String rawReceptionUser = cursor.getString(cursor.getColumnIndex("reception_user"));

                String issueUser = AppUtils.decodeStoredValue(rawIssueUser);
                String receptionUser = AppUtils.decodeStoredValue(rawReceptionUser);

                JSONObject issueJson = new JSONObject(issueUser);
                int issueIdPeer = issueJson.optInt("id");

                // Returns the stored user snapshot whose "id" equals userId, checking the sender
                // side first. If neither side matches, or there is no private message between the
                // two, it returns null. Only the most recent message by time is used.
                if (issueIdPeer == userId) {
                    result = issueUser;
                } else {
                    JSONObject receptionJson = new JSONObject(receptionUser);
                    int receptionIdPeer = receptionJson.optInt("id");
                    if (receptionIdPeer == userId) {
                        result = receptionUser;
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static int[] getConversationState(Context context, int userId, int peerId) {
        // {is_top, is_removed}. Both stay 0 when no row exists or the query throws.
        int[] state = new int[]{0, 0};
        try {
            MessageDatabaseHelper helper = new MessageDatabaseHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();

            Cursor cursor = db.query("conversation_state",
                    new String[]{"is_top", "is_removed"},
                    "`user_id`=? AND `peer_id`=?",
                    new String[]{String.valueOf(userId), String.valueOf(peerId)},
                    null, null, null);

            if (cursor.moveToFirst()) {
                state[0] = cursor.getInt(cursor.getColumnIndexOrThrow("is_top"));
                state[1] = cursor.getInt(cursor.getColumnIndexOrThrow("is_removed"));
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("SQLite", "获取会话状态失败", e);
        }
        return state;
    }

    public static void markPrivateAsRead(Context context, int issueId, int receptionId) {
        try {
            MessageDatabaseHelper helper = new MessageDatabaseHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("isread", 1);

            // Marks only one direction, messages from issueId to receptionId. The reverse
            // direction is unaffected.
            db.update("message",
                    values,
                    "`type` = 'pmess' AND `issue_id` = ? AND `reception_id` = ?",
                    new String[]{String.valueOf(issueId), String.valueOf(receptionId)}
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int mergeServerRead(Context context, int serverId, int issueId, int receptionId,
                                      String content, int serverIsread, String time) {
        try {
            content = RichTextUrlUtils.stripHostPrefix(content);
            MessageDatabaseHelper helper = new MessageDatabaseHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();

            Cursor cursor = db.query("message", new String[]{"isread"},
                    "`id`=?", new String[]{String.valueOf(serverId)},
                    null, null, null);
            if (cursor.moveToFirst()) {
                int localIsread = cursor.getInt(0);
                cursor.close();
                // Read state only ever moves from 0 to 1, so a server value of 0 never clears a
                // local read. The value returned is the local one from before the merge.
                if (serverIsread == 1 && localIsread == 0) {
                    ContentValues values = new ContentValues();
                    values.put("isread", 1);
                    db.update("message", values, "`id`=?", new String[]{String.valueOf(serverId)});
                    Log.d("SQLite", "服务器已读状态同步到本地: id=" + serverId);
                }
                return localIsread;
            }
            cursor.close();

            // Fallback for a row stored under a temporary id. It matches on sender, receiver,
            // normalized content and time, then takes the server id. Every row matching that tuple
            // is updated.
            cursor = db.query("message", new String[]{"isread"},
                    "`issue_id`=? AND `reception_id`=? AND `content`=? AND `time`=?",
                    new String[]{String.valueOf(issueId), String.valueOf(receptionId), content, time},
                    null, null, null);
            if (cursor.moveToFirst()) {
                int localIsread = cursor.getInt(0);
                cursor.close();
                ContentValues values = new ContentValues();
                values.put("id", serverId);
                if (serverIsread == 1) values.put("isread", 1);
                db.update("message", values,
                        "`issue_id`=? AND `reception_id`=? AND `content`=? AND `time`=?",
                        new String[]{String.valueOf(issueId), String.valueOf(receptionId), content, time});
                Log.d("SQLite", "临时id消息转正为服务器id: id=" + serverId + ", isread=" + (serverIsread == 1 ? 1 : localIsread));
                return localIsread;
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("SQLite", "mergeServerIsread 失败: serverId=" + serverId, e);
        }
        // -1 means no row matched, or the lookup threw.
        return -1;
    }

    public static void markAllInteractionAsRead(Context context, int userId) {
        try {
            MessageDatabaseHelper helper = new MessageDatabaseHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("isread", 1);
            int rows = db.update("message", values,
                    "`type` IN (?,?,?,?) AND `reception_id`=? AND `isread`=0",
                    new String[]{"imess", "likeissue", "likecomment", "comment", String.valueOf(userId)});
            if (rows > 0) Log.d("SQLite", "markAllInteractionAsRead rows=" + rows);
        } catch (Exception e) {
            Log.e("SQLite", "markAllInteractionAsRead 失败", e);
        }
    }

    public static void markLikeAsRead(Context context, int userId) {
        try {
            MessageDatabaseHelper helper = new MessageDatabaseHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("isread", 1);
            int rows = db.update("message", values,
                    "`type` IN (?,?) AND `reception_id`=? AND `isread`=0",
                    new String[]{"likeissue", "likecomment", String.valueOf(userId)});
            if (rows > 0) Log.d("SQLite", "markLikeAsRead rows=" + rows);
        } catch (Exception e) {
            Log.e("SQLite", "markLikeAsRead 失败", e);
        }
    }

    public static long getTotalUnreadCount(Context context, int userId) {
        long total = 0;
        try {
            MessageDatabaseHelper helper = new MessageDatabaseHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            // Private messages count only when the receiver has not deleted them.
            // reception_isdelete=0 also excludes NULL flags. Interaction counts ignore delete
            // flags.
            Cursor cursor = db.rawQuery(
                    "SELECT COUNT(*) FROM message WHERE `type`='pmess' AND `reception_id`=? AND `isread`=0 AND `reception_isdelete`=0",
                    new String[]{String.valueOf(userId)});
            if (cursor.moveToFirst()) total += cursor.getLong(0);
            cursor.close();
            cursor = db.rawQuery(
                    "SELECT COUNT(*) FROM message WHERE `type` IN (?,?,?) AND `reception_id`=? AND `isread`=0",
                    new String[]{INTERACTION_TYPES[0], INTERACTION_TYPES[1], INTERACTION_TYPES[2], String.valueOf(userId)});
            if (cursor.moveToFirst()) total += cursor.getLong(0);
            cursor.close();
        } catch (Exception e) {
            Log.e("SQLite", "getTotalUnreadCount 失败", e);
            // Any failure returns 0, even if the first count already succeeded.
            return 0L;
        }
        return total;
    }


    public static void setSendState(MessageActivity ctx, int messageId) {
        try {
            MessageDatabaseHelper helper = new MessageDatabaseHelper(ctx);
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("send_state", 1);
            db.update("message", values, "id=?", new String[]{String.valueOf(messageId)});
            db.close();
        } catch (Exception e) {
            Log.e("MessageStuDBHelper", "setSendState failed", e);
        }
    }

    public static void setClientMsgId(MessageActivity ctx, int messageId, String clientMsgId) {
        try {
            // A null or empty id leaves the column unset.
            if (clientMsgId == null || clientMsgId.isEmpty()) {
                return;
            }
            MessageDatabaseHelper helper = new MessageDatabaseHelper(ctx);
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("client_msg_id", clientMsgId);
            db.update("message", values, "id=?", new String[]{String.valueOf(messageId)});
            db.close();
        } catch (Exception e) {
            Log.e("MessageStuDBHelper", "setClientMsgId failed", e);
        }
    }

    /**
     * Marks the messages carrying the given client_msg_id as sent.
     */
    public static void setSendStateByClientMsgId(Context context, String clientMsgId) {
        try {
            if (clientMsgId == null || clientMsgId.isEmpty()) {
                return;
            }
            MessageDatabaseHelper helper = new MessageDatabaseHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("send_state", 1);
            // Every row sharing this client_msg_id is marked sent. A null or empty id is ignored
            // before the database is opened.
            db.update("message",
                    values,
                    "`client_msg_id`=?",
                    new String[]{clientMsgId}
            );
            db.close();
        } catch (Exception e) {
            Log.e("MessageStuDBHelper", "setSendStateByClientMsgId failed", e);
        }
    }
}
