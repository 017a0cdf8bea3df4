package app.tasks;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.ai.RequestBuilder;
import app.store.StoreListener;
import app.store.StoreManager;

import com.unicom.online.account.kernel.an;
import com.galderix.kit.bean.AppConfig;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppConfigManager;
import com.galderix.kit.utils.CloudConfigCallback;
import com.galderix.kit.utils.ListenerDispatchTask;
import com.galderix.kit.utils.SensitiveWordChecker;

import delegate.ActivityRegistry;
import delegate.LocaleListApi;
import delegate.LocaleTags;
import delegate.MenuHostView;

import dispatch.LocaleUtils;

import locale.LocaleListHolder;
import locale.LocaleListWrapper;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runnable whose work is picked by type: 0, 1, 2 and 3 have their own branches, and any other
 * value registers a StoreListener with StoreManager.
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
            case 0:
                an.b(context);
                return;
            case 1: {
                Context ctx = context;
                SharedPreferences prefs = ctx.getSharedPreferences("message_violation_words", 0);
                boolean updated = false;
                // Config read, cache check and reparse stay under SensitiveWordChecker.LOCK, so
                // the cache and lastWordsSource change together with WordsUpdateTask runs.
                synchronized (SensitiveWordChecker.LOCK) {
                    String systemWords = "";
                    AppConfig config = AppConfigManager.getCachedConfig(ctx);
                    if (config != null) {
                        systemWords = config.getSystemStr("message_violation_words", "");
                    }
                    // Reparse only when nothing is parsed yet or the system word list differs from
                    // the one last parsed; a matching source keeps the current cache.
                    if (SensitiveWordChecker.violationWordsCache == null || !TextUtils.equals(systemWords, SensitiveWordChecker.lastWordsSource)) {
                        SensitiveWordChecker.parseWordsConfig(prefs.getString("words_json", ""), systemWords);
                        updated = true;
                    }
                }
                
                // Listeners are notified on the main thread, after the lock is released, and only
                // when a reparse happened.
                if (updated && !SensitiveWordChecker.changeListeners.isEmpty()) {
                    new Handler(Looper.getMainLooper()).post(new ListenerDispatchTask(0));
                }
                
                // Refresh from the server when nothing is cached or the cache is older than 12 hours
                long lastSynced = prefs.getLong("sync_time", 0L);
                boolean shouldSync = TextUtils.isEmpty(prefs.getString("words_json", ""))
                        || (System.currentTimeMillis() - lastSynced) > 43200000L;
                // wordsLoaded is set before the request is queued, so later runs in this process
                // queue no second request; this class never resets it.
                if (shouldSync && !SensitiveWordChecker.wordsLoaded) {
                    SensitiveWordChecker.wordsLoaded = true;
                    ApiCallback api = new ApiCallback();
                    ((RequestBuilder) api.target).url("https://api.words-service.example/app/sensitiveWords?scope=message");
                    api.enqueue(new CloudConfigCallback(ctx, 0));
                }
                return;
            }
            case 2: {
                // On API 33+ hands the app language over to the system locale service once
                if (Build.VERSION.SDK_INT >= 33) {
                    Context ctx = this.context;
                    ComponentName componentName = new ComponentName(ctx, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    // 1 means the component is enabled. It is enabled at the end of this block, so
                    // the hand-over runs once and later launches skip it.
                    if (ctx.getPackageManager().getComponentEnabledSetting(componentName) != 1) {
                        LocaleListHolder holder;
                        if (Build.VERSION.SDK_INT >= 33) {
                            final Iterator iterator = ActivityRegistry.activities.iterator();
                            Object localeManager;
                            // Uses the locale service of the first registered activity whose
                            // reference and host context are still alive; cleared entries are
                            // skipped, and with none the holder is EMPTY.
                            while (true) {
                                if (!iterator.hasNext()) {
                                    localeManager = null;
                                    break;
                                }
                                ActivityRegistry delegate = (ActivityRegistry) ((WeakReference) iterator.next()).get();
                                if (delegate == null) {
                                    continue;
                                }
                                Context hostContext = ((MenuHostView) delegate).hostContext;
                                if (hostContext == null) {
                                    continue;
                                }
                                localeManager = hostContext.getSystemService("locale");
                                break;
                            }
                            holder = localeManager != null ? new LocaleListHolder(new LocaleListWrapper(LocaleListApi.getApplicationLocales(localeManager))) : LocaleListHolder.EMPTY;
                        } else {
                            LocaleListHolder current = ActivityRegistry.currentLocales;
                            holder = current != null ? current : LocaleListHolder.EMPTY;
                        }
                        // The app's own language is pushed only when the system holds no app
                        // locales, so a choice already made in system settings is kept.
                        if (holder.locales.list.isEmpty()) {
                            String currentLan = LocaleUtils.currentLanguage(ctx);
                            Object manager = ctx.getSystemService("locale");
                            if (manager != null) {
                                LocaleListApi.setApplicationLocales(manager, LocaleTags.forLanguageTags(currentLan));
                            }
                        }
                        // State 1 is enabled and flag 1 is DONT_KILL_APP, so the process keeps
                        // running.
                        ctx.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                    }
                }
                // Set on every API level, including below 33, where nothing is handed over.
                ActivityRegistry.localeApplied = true;
                return;
            }
            case 3: {
                // No core threads and at most one worker, with a zero keep-alive, so the thread
                // ends as soon as the queue drains.
                ThreadPoolExecutor task = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
                // Type 4 takes the default branch, so store registration runs on the pool thread,
                // not the caller's.
                task.execute(new StartupTask(context, 4));
                return;
            }
            default: {
                Context ctx = this.context;
                StoreListener listener = new StoreListener();
                StoreManager.register(ctx, listener, StoreManager.instance, false);
            }
        }
    }
}
