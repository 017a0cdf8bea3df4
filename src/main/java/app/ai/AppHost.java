/*
 * Keeps chat memories in a local SQLite table and also acts as the network callback for a
 * password-setting screen, with the two fields `owner` and `state` reused for both roles.
 * `parseMemories` pulls up to three tagged texts out of a JSON array embedded in free text.
 * `saveMemories` then compares each one with the stored rows by token overlap and either merges it
 * into the closest row or inserts a new one. In the callback role, `owner` holds the new password
 * and `state` holds the `ModifyPasswordActivity`, so the constructor chosen decides which casts in
 * the methods succeed.
 */
package app.ai;

import ai.chat.MemoryDatabase;
import ai.chat.MemoryEntry;
import ai.chat.TaggedText;
import ai.chat.TextTokenizer;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.setting.ModifyPasswordActivity;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.UserManager;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Executors;
import com.google.gson.JsonParser;

public final class AppHost implements ResponseCallback {
    public static volatile AppHost instance;
    /**
     * Holds the `ModifyPasswordActivity` in the callback role, or the single-thread executor
     * created by the `MemoryDatabase` constructor.
     */
    public Object state;
    /**
     * Holds the new password string in the callback role, or the `MemoryDatabase` in the memory
     * role, where it also serves as the lock for `saveMemories`.
     */
    public Object owner;

    public AppHost(Serializable ownerArg, Object stateArg) {
        this.owner = ownerArg;
        this.state = stateArg;
    }

    /**
     * Example: `ok [{"content":"likes tea","core":true},{"core":true}]` yields one
     * `TaggedText("likes tea", true)`, because the second object has no content and is skipped.
     */
    public static ArrayList parseMemories(String text) {
        ArrayList list = new ArrayList();
        // The JSON array lies between the first '[' and the last ']'
        int indexOf = text.indexOf(91);
        int lastIndexOf = text.lastIndexOf(93);
        // Text with no '[' before a later ']', such as "]x[", returns the empty list.
        if (indexOf >= 0 && lastIndexOf > indexOf) {
            int end = lastIndexOf + 1;
            try {
                for (JsonElement element : JsonParser.parseString(text.substring(indexOf, end)).getAsJsonArray()) {
                    element.getClass();
                    // Array items that are not objects, such as bare strings or numbers, are
                    // ignored.
                    if (!(element instanceof JsonObject)) {
                        continue;
                    }
                    JsonObject obj = element.getAsJsonObject();
                    JsonElement contentElement = obj.get("content");
                    if (contentElement != null && !(contentElement instanceof JsonNull)) {
                        JsonElement coreElement = obj.get("core");
                        // A missing or null "core" counts as false; content that is not a
                        // primitive throws, and the catch below keeps only the items added before
                        // it.
                        list.add(new TaggedText(contentElement.getAsString(), coreElement != null && !(coreElement instanceof JsonNull) && coreElement.getAsBoolean()));
                        // The limit of three is checked after each add, so later valid items are
                        // dropped.
                        if (list.size() >= 3) {
                            return list;
                        }
                    }
                }
                return list;
            } catch (Exception e) {
                return list;
            }
        }
        return list;
    }

    /**
     * Each text is trimmed and must be 2 to 120 characters long and yield at least one token;
     * otherwise it is skipped.
     */
    public void saveMemories(ArrayList list) {
        for (TaggedText tagged : (ArrayList<TaggedText>) list) {
            String content = tagged.text;
            if (content == null) {
                continue;
            }
            String trimmed = content.trim();
            if (trimmed.length() >= 2 && trimmed.length() <= 120) {
                ArrayList tokens = TextTokenizer.tokenize(trimmed);
                if (tokens.isEmpty()) {
                    continue;
                }
                // The database object doubles as the monitor, so the matching here and the writes
                // below run one at a time against other code that locks it.
                MemoryDatabase lock = (MemoryDatabase) this.owner;
                MemoryEntry match;
                synchronized (lock) {
                    HashSet querySet = new HashSet(tokens);
                    if (querySet.isEmpty()) {
                        match = null;
                    } else {
                        double bestScore = 0.0;
                        match = null;
                        for (MemoryEntry candidate : lock.listMemories()) {
                            HashSet candidateTokens = new HashSet(candidate.tokens);
                            // Jaccard similarity of the two token sets
                            double score;
                            if (querySet.isEmpty() || candidateTokens.isEmpty()) {
                                score = 0.0;
                            } else {
                                HashSet common = new HashSet(querySet);
                                common.retainAll(candidateTokens);
                                HashSet union = new HashSet(querySet);
                                union.addAll(candidateTokens);
                                // Example: query {tea, green} against stored {tea, black, hot}
                                // gives 1 common token over 4 in the union, a score of 0.25.
                                score = union.isEmpty() ? 0.0 : ((double) common.size()) / union.size();
                            }
                            // Strict comparison means a tie keeps the earlier candidate and a zero
                            // score never selects one.
                            if (score > bestScore) {
                                bestScore = score;
                                match = candidate;
                            }
                        }
                        // Only scores of 0.55 or more count as a match; {a,b,c} against {a,b,c,d}
                        // gives 3/4 = 0.75, which merges.
                        if (!(bestScore >= 0.55)) {
                            match = null;
                        }
                    }
                }
                if (match != null) {
                    SQLiteOpenHelper dbHelper = (MemoryDatabase) this.owner;
                    long entryId = match.id;
                    int coreFlag = tagged.flagged ? 1 : 0;
                    synchronized (dbHelper) {
                        // A match with a non-positive id is neither updated nor inserted; the loop
                        // moves to the next item.
                        if (entryId <= 0L) {
                            continue;
                        }
                        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                        Cursor cursor = writableDatabase.rawQuery("SELECT content, is_core, hit_count FROM ai_memory WHERE id=?", new String[]{String.valueOf(entryId)});
                        int existingLength;
                        String existingContent;
                        try {
                            boolean moveToFirst = cursor.moveToFirst();
                            existingLength = 0;
                            if (moveToFirst) {
                                existingContent = cursor.getString(0);
                                // The core flag can only be switched on by a merge, never off: a
                                // stored 1 stays 1.
                                if (coreFlag == 0 && cursor.getInt(1) != 1) {
                                    coreFlag = 0;
                                } else {
                                    coreFlag = 1;
                                }
                            } else {
                                existingContent = null;
                            }
                        } finally {
                            cursor.close();
                        }
                        ContentValues values = new ContentValues();
                        int length = trimmed.trim().length();
                        if (existingContent != null) {
                            existingLength = existingContent.length();
                        }
                        // Stored content and tokens are replaced only by longer text, e.g. "likes
                        // tea" (9) gives way to "likes green tea" (15); if the row has vanished,
                        // the stored length counts as 0.
                        if (length > existingLength) {
                            values.put("content", trimmed.trim());
                            values.put("tokens", TextTokenizer.join(TextTokenizer.tokenize(trimmed)));
                        }
                        values.put("is_core", Integer.valueOf(coreFlag));
                        values.put("last_hit_at", Long.valueOf(System.currentTimeMillis()));
                        writableDatabase.update("ai_memory", values, "id=?", new String[]{String.valueOf(entryId)});
                        // The hit counter is raised in SQL rather than from the value read
                        // earlier, so the increment comes from the current stored count.
                        writableDatabase.execSQL("UPDATE ai_memory SET hit_count=hit_count+1 WHERE id=?", new Object[]{Long.valueOf(entryId)});
                        continue;
                    }
                }
                // No stored row reached the threshold, so a new row starts with one hit and equal
                // creation and last-hit times.
                SQLiteOpenHelper dbHelper = (MemoryDatabase) this.owner;
                int coreFlag = tagged.flagged ? 1 : 0;
                synchronized (dbHelper) {
                    if (trimmed.trim().isEmpty()) {
                        continue;
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    ContentValues values = new ContentValues();
                    values.put("content", trimmed.trim());
                    values.put("tokens", TextTokenizer.join(tokens));
                    values.put("is_core", Integer.valueOf(coreFlag));
                    values.put("hit_count", (Integer) 1);
                    values.put("created_at", Long.valueOf(currentTimeMillis));
                    values.put("last_hit_at", Long.valueOf(currentTimeMillis));
                    dbHelper.getWritableDatabase().insert("ai_memory", null, values);
                }
            }
        }
    }

    /**
     * A code of 200 stores the new password from `owner` on the saved user and closes the screen;
     * any other code shows the server message and resets the image code.
     */
    @Override
    public void onResponse(String text) {
        common.CardDialog.dismissLoading();
        ModifyPasswordActivity activity = (ModifyPasswordActivity) this.state;
        JsonObject json = activity.gson.fromJson(text, JsonObject.class);
        int code = json.get("code").getAsInt();
        String msg;
        // An absent or JSON-null message becomes an empty string.
        if (json.has("msg")) {
            JsonElement msgElement = json.get("msg");
            msgElement.getClass();
            if (!(msgElement instanceof JsonNull)) {
                msg = json.get("msg").getAsString();
            } else {
                msg = "";
            }
        } else {
            msg = "";
        }
        if (code == 200) {
            // If no user is stored locally, the success toast and close still happen.
            User user = new UserManager(activity).loadUser();
            if (user != null) {
                user.setPassword((String) this.owner);
                user.setHas_password(Boolean.TRUE);
                new UserManager(activity).saveUser(user);
            }
            AppUtils.showToast(activity, "密码设置成功");
            activity.finish();
        } else {
            // Clearing the loading flag and fetching a fresh image code lets the user try again.
            activity.isLoading = false;
            AppUtils.showToast(activity, msg);
            activity.binding.codeInput.setText("");
            activity.requestImageCode();
        }
    }

    @Override
    public void onFailure(IOException e) {
        LogUtils.info(e.getMessage(), "ModifyPasswordActivity");
        common.CardDialog.dismissLoading();
        ModifyPasswordActivity activity = (ModifyPasswordActivity) this.state;
        activity.isLoading = false;
        AppUtils.showToast(activity, "网络异常,设置失败");
    }

    /**
     * The argument order differs from the `Serializable` constructor: here `state` comes first.
     */
    public AppHost(Object stateArg, Object ownerArg) {
        this.state = stateArg;
        this.owner = ownerArg;
    }

    /**
     * Memory role: `owner` is the database used by `saveMemories`, and `state` receives a new
     * single-thread executor.
     */
    public AppHost(MemoryDatabase database) {
        this.state = Executors.newSingleThreadExecutor();
        this.owner = database;
    }

    /**
     * Leaves both fields null, so any method that casts them gets null.
     */
    public AppHost() {
    }
}
