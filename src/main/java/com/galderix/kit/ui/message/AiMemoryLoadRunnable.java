/*
 * Runs memory-loading work for AiMemoryActivity, chosen by kind. Kind 0 reads and sorts all
 * memories and refreshes their weights while holding the store's lock. It then counts core rows in
 * a second locked query and hands the list, its size and the core count to the UI thread through
 * SmsCallbackTask. Any other kind just calls loadMemories.
 */
package com.galderix.kit.ui.message;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import app.background.ObjectComparator;
import ai.chat.MemoryDatabase;
import ai.chat.MemoryEntry;
import com.galderix.kit.ui.login.SmsCallbackTask;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Loads memories, sorts them, updates their retention weights,
 * counts core memories and posts the result to the UI thread.
 */
public final class AiMemoryLoadRunnable implements Runnable {
    public final int kind;
    public final AiMemoryActivity activity;

    public AiMemoryLoadRunnable(AiMemoryActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // load, sort, compute core count, post to UI
                AiMemoryActivity activity = this.activity;
                MemoryDatabase memoryStore = activity.memoryStore;
                ArrayList list;
                synchronized (memoryStore) {
                    list = memoryStore.listMemories();
                    Collections.sort(list, new ObjectComparator(7));
                    // One timestamp is taken before the loop, so every entry's weight is computed
                    // against the same instant.
                    long currentTimeMillis = System.currentTimeMillis();
                    for (MemoryEntry entry : (ArrayList<MemoryEntry>) list) {
                        entry.weight = MemoryDatabase.retentionWeight(entry, currentTimeMillis);
                    }
                }
                int size = list.size();
                SQLiteOpenHelper memoryStore2 = activity.memoryStore;
                int i = 0;
                synchronized (memoryStore2) {
                    // If the query returns no row, the core count stays 0; the cursor is closed in
                    // finally even when reading fails.
                    Cursor cursor = memoryStore2.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM ai_memory WHERE is_core=1", null);
                    try {
                        if (cursor.moveToFirst()) {
                            i = cursor.getInt(0);
                        }
                    } finally {
                        cursor.close();
                    }
                }
                // The result goes through runOnUiThread, so the list and both counts reach the
                // views on the UI thread.
                activity.runOnUiThread(new SmsCallbackTask(activity, list, size, i, 1));
                return;
            }
            default: {
                // reload the memory list
                int i = AiMemoryActivity.IDLE_STATE;
                this.activity.loadMemories();
                return;
            }
        }
    }
}
