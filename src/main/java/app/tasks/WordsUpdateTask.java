/*
 * Applies a new message word list: under the shared checker lock it reads the system word string
 * from the cached config and parses both into the checker, then posts a listener dispatch to the
 * main thread if any listeners are registered.
 */
package app.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galderix.kit.bean.AppConfig;
import com.galderix.kit.utils.AppConfigManager;
import com.galderix.kit.utils.ListenerDispatchTask;
import com.galderix.kit.utils.SensitiveWordChecker;

/**
 * Parses words as the message word list JSON together with the system word list from the cached
 * config.
 */
public final class WordsUpdateTask implements Runnable {
    public final int type;
    public final String words;
    public final Context context;

    public WordsUpdateTask(Context context, int type,String words) {
        this.type=type;
        this.words = words;
        this.context=context;
    }

    @Override
    public final void run() {
        switch (type){
            // Every type takes this branch, and unlike StartupTask it always reparses without
            // comparing against the last word source.
            default:
                String msgJson = words;
                Context ctx = context;
                // With no cached config the system words stay empty, and the parse receives an
                // empty system string.
                String systemWords = "";
                synchronized (SensitiveWordChecker.LOCK) {
                    AppConfig config = AppConfigManager.getCachedConfig(ctx);
                    if (config != null) {
                        systemWords = config.getSystemStr("message_violation_words", "");
                    }
                    SensitiveWordChecker.parseWordsConfig(msgJson, systemWords);
                }
                if (!SensitiveWordChecker.changeListeners.isEmpty()) {
                    new Handler(Looper.getMainLooper()).post(new ListenerDispatchTask(0));
                }
        }
    }
}
