// Moved out of src/main/java/app/core/ActionRouter.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 3-63
import android.content.ClipDescription;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import accessibility.ViewCommand;
import actionbar.MenuModeCallback;
import algorunner.AlgoRunner;
import basestore.BaseStore;
import cachestore.CacheStore;
import codec.DataEncoder;
import codec.DigestUpdater;
import codec.EncodeOptions;
import configstore.ConfigStore;
import contentinfo.PlatformContentInfo;
import database.TableCallback;
import engine.JobFactory;
import engine.JobHook;
import executor.TaskExecutor;
import filter.LocationFilter;
import gnss.AlgoSession;
import gnss.WorkerThread;
import gnssalgo.AlgoListener;
import app.quadevik.GnssAlgoManager;
import gnssalgo.SensorMonitor;
import gnssmodel.AlgoRequest;
import gnssmodel.SensorListener;
import legacycontent.LegacyContentInfo;
import loader.DataLoader;
import loader.LoaderFactory;
import loader.LoaderHub;
import loader.LoaderOptions;
import loader.OptionsLoader;
import locationevent.EventCallback;
import locationevent.MessageCallback;
import logging.LocLog;
import menu.MenuCallback;
import menu.MenuHolder;
import menuhost.MenuEntry;
import network.RequestCallback;
import nlp.NetworkLocator;
import pool.BufferPool;
import recordstore.RecordStore;
import sensorapi.SensorService;
import sensorhub.SensorHub;
import sensorimpl.SensorServiceImpl;
import stats.StatTracker;
import supplier.ValueSupplier;
import task.TaskHandler;
import widget.EngineArgs;
import widget.OverflowPresenter;

import com.amap.location.support.bean.location.AmapLocation;
import com.autonavi.jni.location.security.NativeCore;
import com.galderix.kit.adapter.ShoppingDiscountAdapter;
// --- first-commit lines 74-80
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
// --- first-commit lines 110-269
    public ActionRouter(int kind,boolean other) {
        this.kind=kind;
    }
    /**
     * Kind 25 gets a 4-byte buffer, which updateDigest fills with one int. Kinds other than 20, 21
     * and 25 get a bare Object.
     */
    public ActionRouter(int kind) {
        this.kind=kind;
        switch (this.kind) {
            case 20:
                this.target=new LoaderOptions(7);
                break;
            case 21:
                this.target=new HashMap();
                break;
            case 25:
                this.target=ByteBuffer.allocate(4);
                break;
            default:
                this.target=new Object();
        }
    }
    public ActionRouter(Uri uri, ClipDescription clipDescription, Uri uri2) {
        this.kind=11;
        // API 25 and up use the platform-backed content info. Older versions fall back to the
        // legacy holder.
        if (Build.VERSION.SDK_INT >= 25) {
            this.target = new PlatformContentInfo(uri, clipDescription, uri2);
        } else {
            this.target = new LegacyContentInfo(uri, clipDescription, uri2, 7, false);
        }
    }
    @Override
    public void onCreate() {
        // Only kinds 9, 17 and 18 pick their own store. Any other kind is assumed to wrap a
        // RecordStore.
        switch (this.kind) {
            case 9:
                ((BaseStore)target).createTables();
                break;
            case 17:
                ((ConfigStore)target).createTables();
                break;
            case 18:
                ((CacheStore)target).createTables();
                break;
            default:
                ((RecordStore)target).createTables();
        }
    }
    @Override
    public void stop() {
        // Only kind 9 reacts. Its "base" table is dropped and then recreated, so the table exists
        // again, empty, after the call.
        switch (this.kind) {
            case 9: {
                final BaseStore store=(BaseStore)target;
                store.database.dropTable("base");
                store.createTables();
                break;
            }
        }
    }
    @Override
    public void release() {
        // Kind 9 drops all three of its tables before recreating them. Kind 17 only recreates,
        // dropping nothing. Kind 18 drops "cache" first.
        switch (this.kind) {
            case 9: {
                final BaseStore store=(BaseStore)target;
                store.database.dropTable("base");
                store.database.dropTable("byte_base");
                store.database.dropTable("extend");
                store.createTables();
                break;
            }
            case 17:
                ((ConfigStore)target).createTables();
                break;
            case 18: {
                final CacheStore store=(CacheStore)target;
                store.database.dropTable("cache");
                store.createTables();
                break;
            }
            default:
                ((RecordStore)target).createTables();
        }
    }
    @Override
    public boolean goToPreviousPage(View view) {
        // The target index comes from the pager passed in, but the page is changed on the target's
        // own pager. Item 0 gives -1.
        final int previous=((ViewPager2)view).getCurrentItem()-1;
        final ViewPager2 viewPager = (ViewPager2)((JobHost)this.target).pager;
        if (viewPager.r) viewPager.c(previous,true);
        // Reports the action as handled even when the page did not move.
        return true;
    }
    @Override
    public void openMenuPanel(MenuHolder menu) {
        switch (this.kind) {
            case 26: {
                final MenuModeCallback callback=(MenuModeCallback)this.target;
                // 108 is the id of the support action bar panel
                if (callback.actionBar.decorToolbar.isOverflowMenuShowing()) {
                    // A showing overflow is closed. Otherwise panel 108 opens only if preparing
                    // panel 0 with a null view returns true.
                    callback.windowCallback.onPanelClosed(108,menu);
                } else if (callback.windowCallback.onPreparePanel(0,null,menu)) {
                    callback.windowCallback.onMenuOpened(108,menu);
                }
                break;
            }
            default: {
                final Toolbar toolbar=(Toolbar)this.target;
                final OverflowPresenter presenter=toolbar.a.t;
                // Entries get the menu only while no overflow is showing. Iterating a
                // CopyOnWriteArrayList walks a snapshot, so entries added during the loop are not
                // visited.
                if (presenter == null || !presenter.isOverflowShowing()) {
                    for (final MenuEntry entry: (CopyOnWriteArrayList<MenuEntry>)toolbar.G.b) ((androidx.fragment.app.X_2)entry).a.s(menu);
                }
                // Forwarding happens whether or not the entries were notified.
                final ActionRouter callback=toolbar.O;
                if (callback != null) callback.openMenuPanel(menu);
            }
        }
    }
    @Override
    public boolean onMenuItemSelected(MenuHolder menu,MenuItem menuItem) {
        boolean handled;
        switch (this.kind) {
            case 26:
                handled=false;
                break;
            default:
                final ActionRouter callback=((Toolbar)this.target).O;
                handled=callback != null && callback.onMenuItemSelected(menu,menuItem);
        }
        return handled;
    }
    @Override
    public Object createEnumSet() {
        // Target must be a Type. Only a parameterized type whose first argument is a Class works:
        // EnumSet<Color> yields EnumSet.noneOf(Color.class). A raw EnumSet, a wildcard or a type
        // variable throws.
        Type type=(Type)this.target;
        if (type instanceof ParameterizedType) {
            final Type elementType=((ParameterizedType)type).getActualTypeArguments()[0];
            if (elementType instanceof Class) return EnumSet.noneOf((Class)elementType);
        }
        throw new com.google.gson.g_2("Invalid EnumSet type: "+type.toString());
    }
    @Override
    public DataLoader createSession(final LoaderHub hub) {
        // The hub is not used. Each call builds a new loader over the same shared LoaderOptions.
        return new OptionsLoader((LoaderOptions)this.target,1);
    }
// --- first-commit lines 282-371
    @Override
    public void updateDigest(final byte[] keyBytes,final Object value,final MessageDigest messageDigest) {
        final Integer number=(Integer)value;
        // A null value adds nothing to the digest, not even its key.
        if (number == null) return;
        messageDigest.update(keyBytes);
        // The 4-byte buffer is shared, so writing and hashing must not interleave between threads.
        synchronized (this.target) {
            ((Buffer)(ByteBuffer)this.target).position(0);
            ((ByteBuffer)this.target).putInt((int)number);
            // ByteBuffer defaults to big-endian, so 1 hashes as 00 00 00 01.
            messageDigest.update(((ByteBuffer)this.target).array());
        }
    }
    @Override
    public Object buildConfig() {
        final EngineArgs args=(EngineArgs)this.target;
        return new JobFactory(
            (TaskExecutor)args.primaryExecutor,
            (TaskExecutor)args.secondaryExecutor,
            (TaskExecutor)args.backupExecutor,
            (TaskExecutor)args.auxExecutor,
            (JobHook)args.firstHook,
            (JobHook)args.secondHook,
            (ExtraConfig)args.extra
        );
    }
    @Override
    public void onMessage(final AlgoSession session) {
        ((AlgoRunner)this.target).handler = com.bumptech.glide.c_2.h.a(session, null);
        ((AlgoRunner)this.target).ready = true;
    }
    public void scheduleSync(com.xiaomi.push.service.V_2 settings, JobHost host, boolean periodic) {
        // Nothing is scheduled unless this settings check passes.
        if (settings.o(1, true)) {
            SyncJob job = new SyncJob();
            Context context = (Context)this.target;
            job.context = context;
            // Mode 0 is Context.MODE_PRIVATE.
            job.prefs = context.getSharedPreferences("mipush_extra", 0);
            job.config = com.xiaomi.push.service.V_2.d(context);
            if (periodic) {
                // The period never drops below 60: a configured 30 becomes 60. 86400 is the
                // fallback passed to the settings lookup.
                host.schedulePeriodic(job,Math.max(60,settings.a(2,86400)),0);
            } else {
                host.scheduleOnce(job,0);
            }
        }
    }
    @Override
    public boolean encodeStreamToFile(final Object data,final File file,final EncodeOptions options) {
        // Data must be an InputStream, and it is never closed here. The 64 KiB buffer goes back to
        // the pool in the finally block on every path.
        final BufferPool pool=(BufferPool)this.target;
        final byte[] buffer=(byte[])pool.acquire(65536,byte[].class);
        OutputStream outputStream=null;
        boolean success;
        try {
            copy:
            try {
                outputStream=new FileOutputStream(file);
                while (true) {
                    final int read=((InputStream)data).read(buffer);
                    if (read == -1) {
                        outputStream.close();
                        success=true;
                        break copy;
                    }
                    outputStream.write(buffer, 0, read);
                }
            } catch (IOException ioException) {
                // Level 3 is Log.DEBUG. The failure is only logged when that level is enabled for
                // the tag, and the result is false either way.
                if (Log.isLoggable("StreamEncoder",3)) Log.d("StreamEncoder","Failed to encode data onto the OutputStream",ioException);
                success=false;
            }
        }finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {}
            }
            pool.release(buffer);
        }
        return success;
    }
    private void unusedSync() {}
    private void unusedCleanup() {}
    private void unusedHook() {}
// --- first-commit lines 455-464
    @Override
    public void onItemEvent(final int event,int type, int extra,final Object data) {
        switch (this.kind) {
            case 3:
                // Kind 3 events: 0 starts, 1 stops, 2 adds a request, 3 removes one, 4 tears
                // everything down.
                switch (event) {
                    case 3: {
                        ((GnssAlgoManager)this.target).removeRequest(type);
                        break;
// --- first-commit lines 466-595
                    case 4: {
                        ((GnssAlgoManager)this.target).stop();
                        final SensorService service = com.bumptech.glide.c_2.i.b();
                        final AlgoListener listener = ((GnssAlgoManager)this.target).listener;
                        ((SensorServiceImpl)service).unregister(listener);
                        com.bumptech.glide.c_2.j.getClass();
                        // Any Throwable from native teardown is caught and logged, so the
                        // remaining cleanup still runs.
                        try {
                            NativeCore.destroy3DMA();
                        }
                        catch (Throwable t) {
                            LocLog.error("a",t);
                        }
                        final SensorMonitor monitor = ((GnssAlgoManager)this.target).monitor;
                        if (monitor != null && monitor.registered) {
                            SensorHub.getInstance().unregister((SensorListener)monitor.listener);
                            monitor.count = 0;
                            monitor.registered = false;
                        }
                        final AlgoRunner runner = ((GnssAlgoManager)this.target).runner;
                        if (runner != null) {
                            try {
                                // The worker thread always quits. Pending tasks, if it has a
                                // handler, are removed before the thread quits.
                                if ((WorkerThread)runner.thread != null) {
                                    final TaskHandler handler = (TaskHandler)runner.handler;
                                    if (handler != null) {
                                        handler.removeAll();
                                    }
                                    ((WorkerThread)runner.thread).quit();
                                }
                            }
                            catch (Exception ex) {
                                LocLog.error("gnssalgo",ex);
                            }
                        }
                        final AlgoSession session = ((GnssAlgoManager)this.target).session;
                        // The session is released last, after everything that used it is stopped.
                        if (session != null) session.release();
                        break;
                    }
                    case 1: {
                        ((GnssAlgoManager)this.target).stop();
                        break;
                    }
                    case 2: {
                        // A null request starts nothing.
                        if (data == null) break;
                        final AlgoRequest request = (AlgoRequest)data;
                        final GnssAlgoManager manager = (GnssAlgoManager)this.target;
                        manager.start();
                        // A later request of the same type replaces the earlier one.
                        manager.requests.put(type,request);
                        if (type == 3) {
                            final SensorService service = com.bumptech.glide.c_2.i.b();
                            final AlgoListener listener = manager.listener;
                            final AlgoSession session = manager.session;
                            ((SensorServiceImpl)service).register(listener,session);
                        }
                        LocLog.info("gnssalgo","request gnss algo type is : "+type);
                        if (type == 1) {
                            final TaskHandler handler = manager.handler;
                            if (handler != null) {
                                manager.tickCount = 0;
                                manager.polling = true;
                                // Removing the poll task first leaves at most one pending. The
                                // delay is 1000 in high-frequency mode and 5000 otherwise.
                                handler.remove(manager.pollTask);
                                handler.postDelayed(manager.pollTask,manager.highFrequency ? 1000L : 5000L);
                            }
                        }
                        // The fallback is requested only for type 2 while no type 0 request is
                        // held.
                        if (!manager.requests.containsKey(0) && type == 2) manager.requestFallback();
                        break;
                    }
                    case 0: {
                        ((GnssAlgoManager)this.target).start();
                        break;
                    }
                }
                break;
            case 6:
                // Kind 6 only handles event 1.
                if (event != 1) break;
                final NetworkLocator locator = (NetworkLocator)this.target;
                if (locator.handler != null) {
                    locator.handler.remove(locator.timeoutTask);
                }
                int zeroType=type==0 ? 1 : 0;
                // The flag passed is true exactly when type is 0.
                locator.setup(locator.config,zeroType!=0);
                StatTracker.instance.record("npi");
                locator.oneShot = (extra == 1);
                // Only one request may be in flight. A second one is dropped and logged.
                if (locator.requesting) {
                    LocLog.info("nlcontext","req failed as on request");
                    break;
                }
                locator.requesting = true;
                if (type == 1) {
                    if (!locator.isReady()) {
                        if (locator.autoRefresh) locator.refresh();
                    }
                    // The request is sent even if the locator is still not ready after the
                    // refresh.
                    locator.sendRequest();
                    break;
                }
                if (type != 0) break;
                locator.sendLocal(false);
                break;
            default:
                // Event 1 reports at once. Event 2 clears the pending delay, then reports. Other
                // events, or null data, do nothing.
                final LocationFilter locationFilter = (LocationFilter)this.target;
                final AmapLocation amapLocation;
                if (event == 1 && data != null) {
                    amapLocation = (AmapLocation)data;
                } else {
                    if (event != 2 || data == null) return;
                    locationFilter.pendingDelay = false;
                    LocLog.info("prilocfilter","delay loc report");
                    amapLocation = (AmapLocation)data;
                }
                locationFilter.report(amapLocation);
        }
    }
}
