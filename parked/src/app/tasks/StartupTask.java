// Moved out of src/main/java/app/tasks/StartupTask.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 11-15
import app.ai.RequestBuilder;
import app.store.StoreListener;
import app.store.StoreManager;

import com.unicom.online.account.kernel.an;
// --- first-commit lines 23-37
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
// --- first-commit lines 55-57
            case 0:
                an.b(context);
                return;
// --- first-commit lines 98-149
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
// --- first-commit lines 151-164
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
