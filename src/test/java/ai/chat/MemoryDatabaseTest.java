/*
 * Checks, against a real SQLite database under Robolectric, that marking all AI chat messages read
 * stores the newest message id in shared preferences, that a lower id set afterwards does not
 * replace it, and that recent messages are still listed.
 */
package ai.chat;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemoryDatabaseTest {

    /**
     * Inserts one row straight into ai_message and returns the row id SQLite assigns, or -1 if the
     * insert fails.
     */
    private static long addMessage(SQLiteDatabase db, String role, String content) {
        ContentValues v = new ContentValues();
        v.put("role", role);
        v.put("content", content);
        v.put("time", System.currentTimeMillis());
        return db.insert("ai_message", null, v);
    }

    @Test
    public void markAllReadStoresTheNewestMessageAndNeverMovesBack() {
        Context context = RuntimeEnvironment.getApplication();
        MemoryDatabase database = new MemoryDatabase(context);
        SQLiteDatabase db = database.getWritableDatabase();
        addMessage(db, "user", "hello");
        long newest = addMessage(db, "assistant", "hi");

        database.markAllRead();
        // Setting id 1 after markAllRead is expected to leave the stored newest id in place.
        database.setLastReadMessageId(1);

        long stored = context.getSharedPreferences("ai_chat_read_state", Context.MODE_PRIVATE)
                .getLong("last_read_message_id", 0);
        assertEquals(newest, stored);
        // A negative count is passed here, and both inserted rows are still expected back.
        ArrayList<MessageRecord> recent = database.listRecentMessages(-5);
        assertEquals(2, recent.size());
    }
}
