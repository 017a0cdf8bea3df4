/*
 * A Runnable that changes one row of the ai_memory table for a given memory entry and then posts
 * an AiMemoryLoadRunnable, with argument 1, onto the activity's UI thread so the list reloads.
 * Each write locks on the activity's shared SQLiteOpenHelper, so it is serialized with any other
 * code that synchronizes on that helper.
 */
package com.galderix.kit.ui.message;

import android.content.ContentValues;
import android.database.sqlite.SQLiteOpenHelper;

import ai.chat.MemoryEntry;

public final class AiMemoryUpdateTask implements Runnable {
    public AiMemoryUpdateTask(AiMemoryActivity activity, MemoryEntry memory, int action) {
        this.action = action;
        this.activity = activity;
        this.memory = memory;
    }

    // Action 0 toggles the core flag of the memory, any other action deletes it.
    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                AiMemoryActivity activity = this.activity;
                MemoryEntry memory = this.memory;
                SQLiteOpenHelper memoryStore = activity.memoryStore;
                long id = memory.id;
                // The stored value is the inverse of the entry's in-memory flag. For example,
                // isCore false writes 1. The MemoryEntry object itself is not changed, so only the
                // reload shows the new state.
                int value = !memory.isCore ? 1 : 0;
                synchronized (memoryStore) {
                    ContentValues values = new ContentValues();
                    values.put("is_core", Integer.valueOf(value));
                    memoryStore.getWritableDatabase().update("ai_memory", values, "id=?", new String[]{String.valueOf(id)});
                }
                activity.runOnUiThread(new AiMemoryLoadRunnable(activity, 1));
                return;
            }
            default: {
                AiMemoryActivity activity = this.activity;
                MemoryEntry memory = this.memory;
                SQLiteOpenHelper memoryStore = activity.memoryStore;
                long id = memory.id;
                synchronized (memoryStore) {
                    memoryStore.getWritableDatabase().delete("ai_memory", "id=?", new String[]{String.valueOf(id)});
                }
                activity.runOnUiThread(new AiMemoryLoadRunnable(activity, 1));
                return;
            }
        }
    }
    public final int action;
    public final AiMemoryActivity activity;
    public final MemoryEntry memory;
}
