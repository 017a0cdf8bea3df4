/*
 * SQLite store for chat messages and memories, shared through a lazily created singleton, plus a
 * last-read message id kept in SharedPreferences. Messages are read back in pages, newest first.
 * markAllRead moves the read mark up to the highest stored message id. Memories load with their
 * space-separated tokens split into lists, recordHits updates their hit count and last-hit time in
 * one transaction, and retentionWeight scores them by how recently they were hit.
 */
package ai.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class MemoryDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "ai_memory.db";
    private static final int DB_VERSION = 1;
    private static final String READ_STATE_PREFS = "ai_chat_read_state";
    private static final String KEY_LAST_READ_MESSAGE_ID = "last_read_message_id";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile MemoryDatabase instance;
    public final Context context;

    static {
        new Handler(Looper.getMainLooper());
    }

    public MemoryDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public static MemoryDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (MemoryDatabase.class) {
                // The application context is stored, so the singleton does not hold on to an
                // Activity.
                if (instance == null) instance = new MemoryDatabase(context.getApplicationContext());
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Message time is an integer timestamp, and the autoincrement id gives insertion order.
        db.execSQL("CREATE TABLE ai_message (id INTEGER PRIMARY KEY AUTOINCREMENT,role TEXT NOT NULL,content TEXT NOT NULL,time INTEGER NOT NULL)");
        // tokens holds a space-joined token list, as produced by TextTokenizer.join and split
        // again in listMemories. New rows start as non-core with one hit.
        db.execSQL("CREATE TABLE ai_memory (id INTEGER PRIMARY KEY AUTOINCREMENT,content TEXT NOT NULL,tokens TEXT NOT NULL,is_core INTEGER NOT NULL DEFAULT 0,hit_count INTEGER NOT NULL DEFAULT 1,created_at INTEGER NOT NULL,last_hit_at INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Returns up to 100 messages, newest first, skipping the given number of rows.
    public synchronized ArrayList<MessageRecord> listRecentMessages(int offset) {
        ArrayList<MessageRecord> records = new ArrayList<>();
        // The page size is fixed at 100, and a negative offset is clamped to 0. Pages go newest
        // first by id, so offset 100 gives the next older block.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, role, content, time FROM ai_message ORDER BY id DESC LIMIT ? OFFSET ?", new String[]{String.valueOf(100), String.valueOf(Math.max(0, offset))});
        // The MessageRecord constructor takes id and time before role and content, which is why
        // columns 0 and 3 come first.
        try {
            while (cursor.moveToNext()) records.add(new MessageRecord(cursor.getLong(0), cursor.getLong(3), cursor.getString(1), cursor.getString(2)));
        } finally {
            cursor.close();
        }
        return records;
    }

    public synchronized void markAllRead() {
        long max = 0;
        Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(id) FROM ai_message", null);
        try {
            if (cursor.moveToFirst()) max = cursor.getLong(0);
        } finally {
            cursor.close();
        }
        // The maximum id goes through the same forward-only check, so it never lowers the stored
        // mark.
        setLastReadMessageId(max);
    }

    public synchronized void setLastReadMessageId(long id) {
        if (id <= 0) return;
        SharedPreferences prefs = context.getSharedPreferences(READ_STATE_PREFS, Context.MODE_PRIVATE);
        // The mark only moves forward: an id at or below the stored value, or a non-positive id,
        // changes nothing. apply writes asynchronously.
        if (prefs.getLong(KEY_LAST_READ_MESSAGE_ID, 0) >= id) return;
        prefs.edit().putLong(KEY_LAST_READ_MESSAGE_ID, id).apply();
    }

    // Core memories keep full weight; others decay by half every 30 days since the last hit, down to 0.2.
    public static double retentionWeight(MemoryEntry entry, long now) {
        if (entry.isCore) return 1.0;
        // 86,400,000 ms per day. A last hit in the future is clamped to zero days.
        double days = Math.max(0, (now - entry.lastHitAt) / 86_400_000.0);
        // Worked values: 0 days gives 1.0, 30 days gives 0.6, 60 days gives 0.4, and very old
        // entries approach 0.2.
        return 0.2 + 0.8 * Math.pow(0.5, days / 30.0);
    }

    public void recordHits(long hitTime, ArrayList<MemoryEntry> hits) {
        // An empty list returns before the writable database is opened.
        if (hits.isEmpty()) return;
        SQLiteDatabase db = getWritableDatabase();
        // All updates share one transaction, so an exception on any row rolls back every row.
        db.beginTransaction();
        try {
            for (MemoryEntry hit : hits) {
                db.execSQL("UPDATE ai_memory SET hit_count=hit_count+1, last_hit_at=? WHERE id=?", new Object[]{hitTime, hit.id});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<MemoryEntry> listMemories() {
        ArrayList<MemoryEntry> records = new ArrayList<>();
        // Loads the whole table with no ordering.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, content, tokens, is_core, hit_count, created_at, last_hit_at FROM ai_memory", null);
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String content = cursor.getString(1);
                String tokenText = cursor.getString(2);
                ArrayList<String> tokens = new ArrayList<>();
                if (tokenText != null && !tokenText.trim().isEmpty()) {
                    // Splitting on single spaces can give empty parts when spaces repeat; those
                    // are skipped.
                    for (String part : tokenText.split(" ")) {
                        if (!part.isEmpty()) tokens.add(part);
                    }
                }
                // Only a stored value of exactly 1 counts as core.
                boolean isCore = cursor.getInt(3) == 1;
                int hitCount = cursor.getInt(4);
                cursor.getLong(5);
                long lastHitAt = cursor.getLong(6);
                records.add(new MemoryEntry(id, content, tokens, isCore, hitCount, lastHitAt));
            }
        } finally {
            cursor.close();
        }
        return records;
    }

}
