/*
 * Type 1 rebuilds the in-memory sensitive-word list from the locally saved word JSON and the
 * system word string in the cached app config, tells change listeners on the main thread when it
 * rebuilt, and starts a server fetch when the saved JSON is empty or stale.
 */
package app.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galderix.kit.bean.AppConfig;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppConfigManager;
import com.galderix.kit.utils.CloudConfigCallback;
import com.galderix.kit.utils.ListenerDispatchTask;
import com.galderix.kit.utils.SensitiveWordChecker;

import okhttp3.Request;

/**
 * Runnable whose work is picked by type: 1 syncs the message sensitive-word list; other types do
 * nothing.
 */
public final class StartupTask implements Runnable {
    public final int type;
    public final Context context;

    public StartupTask(Context context, int type) {
        this.type = type;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (type) {
            case 1: {
                Context ctx = context;
                SharedPreferences prefs = ctx.getSharedPreferences("message_violation_words", 0);
                boolean updated = false;
                // Under the shared lock the list is rebuilt only when nothing is cached yet or the
                // system words differ from those last used, so repeat runs with the same config
                // skip the parse.
                synchronized (SensitiveWordChecker.LOCK) {
                    String systemWords = "";
                    AppConfig config = AppConfigManager.getCachedConfig(ctx);
                    if (config != null) {
                        systemWords = config.getSystemStr("message_violation_words", "");
                    }
                    if (SensitiveWordChecker.violationWordsCache == null || !TextUtils.equals(systemWords, SensitiveWordChecker.lastWordsSource)) {
                        SensitiveWordChecker.parseWordsConfig(prefs.getString("words_json", ""), systemWords);
                        updated = true;
                    }
                }
                
                // Listeners are notified outside the lock, through a task posted to the main
                // looper.
                if (updated && !SensitiveWordChecker.changeListeners.isEmpty()) {
                    new Handler(Looper.getMainLooper()).post(new ListenerDispatchTask(0));
                }
                
                // Refresh from the server when nothing is cached or the cache is older than 12 hours
                long lastSynced = prefs.getLong("sync_time", 0L);
                // A missing sync_time reads as 0, so the age becomes the whole clock value and the
                // staleness check passes.
                boolean shouldSync = TextUtils.isEmpty(prefs.getString("words_json", ""))
                        || (System.currentTimeMillis() - lastSynced) > 43200000L;
                // wordsLoaded is set before the request is enqueued, so later runs in the same
                // process start no second fetch while the flag stays true.
                if (shouldSync && !SensitiveWordChecker.wordsLoaded) {
                    SensitiveWordChecker.wordsLoaded = true;
                    ApiCallback api = new ApiCallback();
                    ((Request.Builder) api.target).url("https://api.words-service.example/app/sensitiveWords?scope=message");
                    api.enqueue(new CloudConfigCallback(ctx, 0));
                }
                return;
            }
            default:
                return;
        }
    }
}
