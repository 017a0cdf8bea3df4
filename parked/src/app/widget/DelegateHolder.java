// Moved out of src/main/java/app/widget/DelegateHolder.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 35-66
import app.background.BackgroundTask;

import app.download.AssetFetcher;
import app.download.FetcherFactory;
import app.download.RequestInfo;
import app.download.RequestListener;
import app.download.ResponseSink;

import app.quadevik.Detector;
import app.quadevik.GnssAlgoManager;

import app.collect.StatsCollector;
import app.screens.UploadManager;

import collection.CollectionKey;
import collection.CollectionManager;

import android.app.Activity;
import android.content.ClipData;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ContentInfo;
import android.view.View;
import android.view.Window;

import com.amap.location.support.bean.location.AmapLocation;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;
// --- first-commit lines 72-77
import app.stream.DataReader;
import app.stream.EndOfStreamException;

import app.menuhost.MenuHostView;
import app.menuhost.MenuItemHolder;

// --- first-commit lines 79-87
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.WeakHashMap;

import app.menu.ActionProvider;
import app.menu.MenuBuilder;

import app.widgetcompat.CollapseUpdateListener;
// --- first-commit lines 93-115
import app.recycler.EmojiPageListener;
import app.recycler.RecyclerLayout;
import app.recycler.RecyclerLayoutParams;

import app.log.ViewFinder;

import app.schedule.Scheduler;
import app.datamgr.DataManager;

import app.comm.CommunicationManager;
import app.envimpl.Environment2;
import app.config.DeviceConfig;
import app.gnss.GnssManager;
import location.gps.GpsLocationRequester;
import app.motion.MotionSensorHandler;
import app.fence.FenceManager;
import app.locationhost.LocationHost;
import app.locex.LocationEx;
import app.locbase.GnssConfig;
import app.dialog.BaseDialog;
import app.dialog.InsetsListener;
import app.timing.Intervals;

// --- first-commit lines 145-615
        return new DelegateHolder(TransitionCompat.makeBundle(activity, viewNamePairs), 2);
    }

    @Override
    public void onIndexSelected(int index) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onValueChanged(int position, float offset) {
    }

    @Override
    public Object unwrap() {
        return this;
    }

    /**
     * target must be a Class. Any creation failure is rethrown as a RuntimeException naming that
     * class, with the cause kept.
     */
    @Override
    public Object newInstance() {
        Class<?> cls = (Class) this.target;
        try {
            return DialogState.INSTANCE.newInstance(cls);
        } catch (Exception e) {
            throw new RuntimeException("Unable to create instance of " + cls + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
        }
    }

    @Override
    public boolean filter(CharSequence text, int start, int end, FilterResult result) {
        // A match keeps the low two flag bits, clears the rest and sets bit 4. For example, flags
        // 11 becomes (11 & 3) | 4 = 7. A null target never equals the subsequence, so everything
        // passes.
        if (TextUtils.equals(text.subSequence(start, end), (String) this.target)) {
            result.flags = (result.flags & 3) | 4;
            return false;
        }
        return true;
    }

    public SlotInfo getSlot(int virtualViewId) {
        return null;
    }

    public SlotInfo getTab(int virtualViewId) {
        return null;
    }

    @Override
    public void onItemEvent(int what, int arg1, int arg2, Object obj) {
        switch (this.type) {
            // Teardown order matters: the key is unregistered before stop, and pending callbacks
            // are cleared before the final task is posted, so that task is not wiped by
            // removeAllCallbacks.
            case 4:
                if (what == 1) {
                    ((Environment2) com.bumptech.glide.c_2.i.getEnvironment()).unregister(((CollectionManager) this.target).key);
                    ((CollectionManager) this.target).stop();
                    ((CollectionManager) this.target).handler.removeAllCallbacks();
                    StatsCollector statsCollector = ((CollectionManager) this.target).statsCollector;
                    if (statsCollector != null) {
                        UploadManager uploadManager = (UploadManager) statsCollector.uploadManager;
                        // getClass() throws NullPointerException here if statsCollector has no
                        // upload manager, before any shutdown step runs.
                        uploadManager.getClass();
                        // Scheduler and data manager failures are logged, not rethrown, so the
                        // remaining cleanup and the final post still happen.
                        try {
                            ((Scheduler) uploadManager.scheduler).stop();
                            ((Environment2) com.bumptech.glide.c_2.i.getEnvironment()).unregister((CollectionKey) uploadManager.key);
                        } catch (Throwable th) {
                            ViewFinder.logError("UploadManager", th);
                        }
                        ((AppHost) uploadManager.handler).removeAllCallbacks();
                        uploadManager.handler = null;
                        ReferenceCleanerTask referenceCleanerTask = (ReferenceCleanerTask) statsCollector.cleaner;
                        referenceCleanerTask.getClass();
                        try {
                            ((DataManager) referenceCleanerTask.dataManager).close();
                        } catch (Throwable th2) {
                            ViewFinder.logError("datamgr", th2);
                        }
                    }
                    ((CollectionManager) this.target).handler.post2(new BackgroundTask(this, 13));
                }
                return;
            default:
                // A null obj is ignored by both branches.
                if (what == 1 && obj != null) {
                    AmapLocation amapLocation = (AmapLocation) obj;
                    FenceManager fenceManager = ((LocationHost) this.target).fenceManager;
                    if (fenceManager != null) {
                        // Fence state is read and updated under the fence manager's own lock.
                        // lastLoadTime of 0 means nothing has loaded yet, so no forced reload
                        // happens.
                        synchronized (fenceManager) {
                            if (fenceManager.active) {
                                fenceManager.onLocation(amapLocation, false);
                                if (fenceManager.lastLoadTime > 0) {
                                    com.bumptech.glide.c_2.m.getClass();
                                    // 600000 ms is 10 minutes. An older load is reloaded on the
                                    // next location.
                                    if (System.currentTimeMillis() - fenceManager.lastLoadTime > 600000) {
                                        ViewFinder.logInfo("SpecificFenceManager", "force load fence");
                                        fenceManager.loader.reload();
                                    }
                                }
                            }
                        }
                    }
                    GpsLocationRequester locationRequester = ((LocationHost) this.target).locationRequester;
                    locationRequester.getClass();
                    // Only LocationEx instances are stamped with the current time and handed to
                    // the detector. This is skipped when the detector or its handler is null.
                    if (amapLocation instanceof LocationEx) {
                        LocationEx locationEx = (LocationEx) amapLocation;
                        GnssAlgoManager gnssAlgoManager = locationRequester.algoManager;
                        gnssAlgoManager.lastLocation = locationEx;
                        com.bumptech.glide.c_2.m.getClass();
                        locationEx.timestamp = System.currentTimeMillis();
                        Detector detector = gnssAlgoManager.detector;
                        if (detector != null) {
                            AppHost appHost = detector.handler;
                            if (appHost != null) {
                                appHost.post2(new TaskRunnable(3, detector, locationEx, false));
                            }
                        }
                    }
                    MotionSensorHandler motionSensorHandler = ((LocationHost) this.target).motionHandler;
                    motionSensorHandler.getClass();
                    // Locations whose r equals "amapnl" never reach the motion handler.
                    if (amapLocation != null && !"amapnl".equals(amapLocation.r) && motionSensorHandler.enabled) {
                        motionSensorHandler.handleLocation();
                    }
                    GnssManager gnssManager = GnssManager.getInstance();
                    if (gnssManager.enabled) {
                        com.bumptech.glide.c_2.m.getClass();
                        long currentTimeMillis = System.currentTimeMillis();
                        // Status 101, set by the what == 2 branch, is kept for 2500 ms before a
                        // location may overwrite it. The listener below is notified either way.
                        if (gnssManager.status != 101 || currentTimeMillis - gnssManager.statusTime > 2500) {
                            // Buckets by provider and k. For example, gps with k = 30 gives 202,
                            // network with k = 600 gives 402, and indoor gives 300. Any other
                            // provider gives 0.
                            int status = "gps".equals(amapLocation.a) ? amapLocation.k < 10.0f ? 201 : amapLocation.k < 50.0f ? 202 : amapLocation.k < 500.0f ? 203 : 204 : "indoor".equals(amapLocation.a) ? 300 : "network".equals(amapLocation.a) ? amapLocation.k < 50.0f ? 400 : amapLocation.k < 500.0f ? 401 : 402 : 0;
                            gnssManager.status = status;
                            gnssManager.statusTime = currentTimeMillis;
                        }
                        gnssManager.listener.onLocation(amapLocation);
                    }
                } else if (what == 2 && obj != null) {
                    GnssConfig gnssConfig = (AmapLocation) obj;
                    GnssManager gnssManager = GnssManager.getInstance();
                    if (gnssManager.enabled) {
                        int errorCode = gnssConfig.errorCode;
                        // Only error codes 14 and 15 change status. Other errors leave the last
                        // status and time in place.
                        if (errorCode == 14 || errorCode == 15) {
                            gnssManager.status = 101;
                            com.bumptech.glide.c_2.m.getClass();
                            gnssManager.statusTime = System.currentTimeMillis();
                        }
                    }
                }
                return;
        }
    }

    @Override
    public View getChildAt(int index) {
        RecyclerLayout recyclerLayout = (RecyclerLayout) this.target;
        return recyclerLayout.getChild(index);
    }

    @Override
    public int getEndOffset(View child) {
        // The end edge includes the right margin, just as the start edge below has the left margin
        // subtracted, so the span covers the margins.
        RecyclerLayoutParams layoutParams = (RecyclerLayoutParams) child.getLayoutParams();
        ((RecyclerLayout) this.target).getClass();
        return RecyclerLayout.getChildEnd(child) + layoutParams.rightMargin;
    }

    @Override
    public int getRemainingSpace() {
        RecyclerLayout recyclerLayout = (RecyclerLayout) this.target;
        // Space left is totalSpace minus what is used. For example, 1080 − 900 = 180.
        return recyclerLayout.totalSpace - recyclerLayout.getUsedSpace();
    }

    @Override
    public int getScrollPosition() {
        return ((RecyclerLayout) this.target).getScrollOffset();
    }

    @Override
    public int getStartOffset(View child) {
        RecyclerLayoutParams layoutParams = (RecyclerLayoutParams) child.getLayoutParams();
        ((RecyclerLayout) this.target).getClass();
        return RecyclerLayout.getChildStart(child) - layoutParams.leftMargin;
    }

    @Override
    public InsetsHolder onApplyWindowInsets(View view, InsetsHolder insetsHolder) {
        switch (this.type) {
            case 0:
                // Only left, top and right are stored. The insets are returned unconsumed, so
                // children still receive them.
                int left = insetsHolder.getSystemWindowInsetLeft();
                InsetsController holder = (InsetsController) this.target;
                holder.insetLeft = left;
                holder.insetTop = insetsHolder.getSystemWindowInsetTop();
                holder.insetRight = insetsHolder.getSystemWindowInsetRight();
                holder.applyInsets();
                return insetsHolder;
            case 19:
                CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) this.target;
                collapsingToolbarLayout.getClass();
                WeakHashMap viewMap = DallaRaHelper.viewMap;
                InsetsHolder newInsets;
                // Insets are kept only when the layout fits system windows. Otherwise the stored
                // value is null.
                if (collapsingToolbarLayout.getFitsSystemWindows()) {
                    newInsets = insetsHolder;
                } else {
                    newInsets = null;
                }
                // Layout is requested only on an actual change, which avoids extra passes when the
                // same insets arrive again.
                if (!Objects.equals(collapsingToolbarLayout.A, newInsets)) {
                    collapsingToolbarLayout.A = newInsets;
                    collapsingToolbarLayout.requestLayout();
                }
                // The insets are consumed here, so children of this layout get none.
                return insetsHolder.impl.consumeSystemWindowInsets();
            default:
                BaseDialog baseDialog = (BaseDialog) this.target;
                // The previous listener is removed before a new one is added, so the behavior
                // holds at most one listener per dialog.
                InsetsListener listener = baseDialog.insetsListener;
                if (listener != null) {
                    baseDialog.behavior.callbacks.remove(listener);
                }
                (baseDialog.insetsListener = new InsetsListener(baseDialog.sheet, insetsHolder)).setWindow(baseDialog.getWindow());
                baseDialog.behavior.addCallback(baseDialog.insetsListener);
                return insetsHolder;
        }
    }

    @Override
    public void onMessage(DeviceConfig deviceConfig) {
        CommunicationManager communicationManager = (CommunicationManager) this.target;
        // channel is assigned before the notify, so a thread woken from the monitor sees it.
        // notify wakes at most one waiter.
        communicationManager.channel = com.bumptech.glide.c_2.h.create(deviceConfig, new Dispatcher((CommunicationManager) this.target, deviceConfig, 9));
        synchronized (((CommunicationManager) this.target).monitor) {
            ((CommunicationManager) this.target).monitor.notify();
        }
        CommunicationManager communicationManager2 = (CommunicationManager) this.target;
        com.bumptech.glide.c_2.m.getClass();
        communicationManager2.startTime = SystemClock.elapsedRealtime();
        ((CommunicationManager) this.target).rwLock.readLock().lock();
        try {
            // Each message is removed before it is re-sent, so repeated config messages reschedule
            // instead of stacking. Messages 0 and 1 fire at Intervals.of(context) + 10000 ms,
            // message 5 at 60 s and message 3 at 15 s.
            if (((CommunicationManager) this.target).channel != null) {
                ((Environment2) com.bumptech.glide.c_2.i.getEnvironment()).register(((CommunicationManager) this.target).key, (DeviceConfig) ((CommunicationManager) this.target).channel.config);
                ((CommunicationManager) this.target).channel.removeMessages(0);
                CommunicationManager communicationManager3 = (CommunicationManager) this.target;
                communicationManager3.channel.sendEmptyMessageDelayed(0, Intervals.of(communicationManager3.context) + 10000L);
                ((CommunicationManager) this.target).channel.removeMessages(5);
                ((CommunicationManager) this.target).channel.sendEmptyMessageDelayed(5, 60000L);
                ((CommunicationManager) this.target).channel.removeMessages(1);
                CommunicationManager communicationManager4 = (CommunicationManager) this.target;
                communicationManager4.channel.sendEmptyMessageDelayed(1, Intervals.of(communicationManager4.context) + 10000L);
                ((CommunicationManager) this.target).channel.removeMessages(3);
                ((CommunicationManager) this.target).channel.sendEmptyMessageDelayed(3, 15000L);
            }
        } finally {
            ((CommunicationManager) this.target).rwLock.readLock().unlock();
        }
    }

    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    @Override
    public void closeMenu(MenuBuilder menuBuilder, boolean closeAll) {
        // A submenu is resolved to its root, because holders are matched by root menu.
        MenuBuilder rootMenu = menuBuilder.getRootMenu();
        boolean isSubMenu = rootMenu != menuBuilder;
        if (isSubMenu) {
            menuBuilder = rootMenu;
        }
        MenuHostView menuHostView = (MenuHostView) this.target;
        MenuItemHolder[] menuItemHolderArr = menuHostView.menuItems;
        MenuItemHolder menuItemHolder = null;
        // A null menuItems array is treated as empty. With no matching holder nothing happens.
        int length = menuItemHolderArr != null ? menuItemHolderArr.length : 0;
        for (int i = 0; i < length; i++) {
            MenuItemHolder candidate = menuItemHolderArr[i];
            if (candidate != null && candidate.menu == menuBuilder) {
                menuItemHolder = candidate;
                break;
            }
        }
        if (menuItemHolder != null) {
            // For a submenu the holder is rebound to the root menu and kept open. Otherwise
            // closeAll is passed through.
            if (isSubMenu) {
                int id = menuItemHolder.id;
                menuHostView.replaceMenuItem(id, menuItemHolder, rootMenu);
                menuHostView.setItemOpen(menuItemHolder, true);
                return;
            }
            menuHostView.setItemOpen(menuItemHolder, closeAll);
        }
    }

    @Override
    public boolean onMenuOpened(MenuBuilder menuBuilder) {
        MenuBuilder rootMenu = menuBuilder.getRootMenu();
        MenuHostView menuHostView = (MenuHostView) this.target;
        // The window callback is told only for the root menu while the overflow is shown and not
        // closing. The result is true on every path.
        if (menuBuilder == rootMenu && menuHostView.overflowShown) {
            Window window = menuHostView.window;
            Window.Callback callback = window.getCallback();
            if (callback != null && !menuHostView.isClosing) {
                callback.onMenuOpened(108, menuBuilder);
                return true;
            }
        }
        return true;
    }

    @Override
    public int readFully(int length, byte[] buffer) throws IOException {
        int total = 0;
        int read = 0;
        // read may return fewer bytes than asked, so it loops until length bytes are read or the
        // stream ends.
        while (total < length) {
            read = ((InputStream) this.target).read(buffer, total, length - total);
            if (read == -1) {
                break;
            }
            total += read;
        }
        // EndOfStreamException is thrown only when the stream is already at its end. A partial
        // read returns the short count: asking 10 with 6 left returns 6. A length of 0 returns 0
        // without reading.
        if (total == 0 && read == -1) {
            throw new EndOfStreamException();
        }
        return total;
    }

    @Override
    public short readByte() throws IOException {
        // Returns 0–255. End of stream throws instead of returning −1.
        int read = ((InputStream) this.target).read();
        if (read != -1) {
            return (short) read;
        }
        throw new EndOfStreamException();
    }

    @Override
    public int readUInt16() throws IOException {
        // Big-endian: bytes 0x12 then 0x34 give 0x1234 = 4660.
        return (readByte() << 8) | (readByte() & 255);
    }

    @Override
    public long skipBytes(long byteCount) throws IOException {
        // A negative count skips nothing and returns 0.
        if (byteCount < 0) {
            return 0L;
        }
        long remaining = byteCount;
        while (remaining > 0) {
            InputStream inputStream = (InputStream) this.target;
            // skip may return 0 before the end, so a one-byte read decides whether the stream has
            // ended.
            long skip = inputStream.skip(remaining);
            if (skip > 0) {
                remaining -= skip;
                continue;
            }
            // skip() made no progress: fall back to reading a single byte
            if (inputStream.read() == -1) {
                break;
            }
            remaining -= 1;
        }
        // This is the number of bytes actually skipped. Asking 100 when the stream ends after 40
        // returns 40.
        return byteCount - remaining;
    }

    @Override
    public boolean swipeDismiss(View view) {
        boolean z = true;
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.target;
        if (swipeDismissBehavior.e(view)) {
            WeakHashMap weakHashMap = DallaRaHelper.viewMap;
            // A layout direction of 1 is right-to-left.
            boolean isRtl = view.getLayoutDirection() == 1;
            int direction = swipeDismissBehavior.e;
            // The view slides left (negative width) when direction 0 meets RTL or direction 1
            // meets LTR. Otherwise it slides right.
            if ((direction != 0 || !isRtl) && (direction != 1 || isRtl)) {
                z = false;
            }
            int width = view.getWidth();
            if (z) {
                width = -width;
            }
            // The view is moved a full width off and made invisible before the optional callback
            // runs. true is returned whenever e(view) accepts the view.
            view.offsetLeftAndRight(width);
            view.setAlpha(0.0f);
            WidgetCallbackHolder widgetCallbackHolder = swipeDismissBehavior.b;
            if (widgetCallbackHolder != null) {
                widgetCallbackHolder.onDismiss(view);
                return true;
            }
            return true;
        }
        return false;
    }

    @Override
    public ClipData getClip2() {
        // ContentInfo is a platform class from API 31. These accessors forward to the wrapped
        // instance unchanged.
        return ((ContentInfo) this.target).getClip();
    }

    @Override
    public int getFlags2() {
        return ((ContentInfo) this.target).getFlags();
    }

    @Override
    public int getSource2() {
        return ((ContentInfo) this.target).getSource();
    }

    @Override
    public ContentInfo getWrapped() {
        return (ContentInfo) this.target;
    }

    @Override
    public String toString() {
        switch (this.type) {
            case 8:
                return "ContentInfoCompat{" + (ContentInfo) this.target + "}";
            default:
                return super.toString();
        }
// --- first-commit lines 659-704
    @Override
    public ResponseSink build(RequestInfo requestInfo) {
        // This holder is passed as the factory, so the fetcher calls back into buildFetcher.
        return new AssetFetcher((AssetManager) this.target, this, 0);
    }

    @Override
    public com.bumptech.glide.load.data.e_2 buildFetcher(AssetManager assetManager, String assetPath) {
        return new com.bumptech.glide.load.data.k_2(assetManager, assetPath, 0);
    }

    public void setNextListener(Boolean bool) {
        // Wraps the current target with bool in a new AppHost. Each call nests the previous
        // wrapper inside the new one.
        this.target = new AppHost(bool, (AppHost) this.target);
    }

    public DelegateHolder(int type) {
        super();
        this.type = type;
        switch (type) {
            case 9:
                // API 26 and above gets NodeProviderApi26. Older versions get NodeProviderCompat.
                // Both receive this holder.
                if (Build.VERSION.SDK_INT >= 26) {
                    this.target = new NodeProviderApi26(this);
                    return;
                } else {
                    this.target = new NodeProviderCompat(this);
                    return;
                }
            default:
                // Every other type starts with an empty insertion-ordered set, which ignores
                // duplicates.
                this.target = new LinkedHashSet();
                return;
        }
    }

    public DelegateHolder(ContentInfo contentInfo) {
        super();
        this.type = 8;
        // A null ContentInfo is rejected at construction rather than on first use.
        this.target = Objects.requireNonNull(contentInfo);
    }

