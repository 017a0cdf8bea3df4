// Moved out of src/main/java/app/bridge/CallbackAdapter.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 3-72
import app.callback.ItemEventListener;
import app.callback.MessageListener;
import app.codec.Codec;
import app.compat.MenuHostView;
import app.config.DeviceConfig;
import app.configstore.ConfigManager;
import app.core.AudioFormat;
import app.core.DispatchAdapter;
import app.core.Marker;
import app.core.NetworkHelper;
import app.core.PacketHeader;
import app.core.PacketListener;
import app.core.PowerStatsTask;
import app.core.PrefsFactory;
import app.core.PushPacket;
import app.core.SamplingHelper;
import app.data.RowCursor;
import app.db.DbProvider;
import app.engine.Engine;
import app.gnss.PermissionHolder;
import app.gps.LocationCallback;
import app.handler.HandlerCallback;
import app.loader.RequestInfo;
import app.loader.RequestListener;
import app.loader.ResourceLoader;
import app.loader.ResponseHandler;
import app.loader.ResponseListener;
import app.loader.ResponseSink;
import app.location.BluetoothScanner;
import app.location.ScanHelper;
import app.quadevik.GnssFenceClient;
import app.log.Logger;
import app.menu.MenuCallback;
import app.playback.EventProcessor;
import app.playback.PlaybackEvent;
import app.pool.PoolClient;
import app.pool.TimedPool;
import app.prefs.Preferences;
import app.reflect.PropertyReference;
import app.render.Renderer;
import app.res.ColorResolver;
import app.schema.CountTable;
import app.sensor.SensorProxy;
import app.sqlite.DatabaseException;
import app.sqlite.RowValues;
import app.sqlite.StoreListener;
import app.task.TaskScheduler;
import app.tunnel.NewCountTunnel;
import app.upload.TunnelStrategy;
import app.util.FileUtils;
import app.view.ContentListener;
import app.view.InsetsHolder;
import app.view.InsetsUtils;
import app.view.ViewCompatHelper;
import app.widget.ViewUtils;
import app.widget.ViewUtilsApi29;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

// --- first-commit lines 74-83
import androidx.recyclerview.widget.RecyclerView;

import com.amap.location.support.bean.location.AmapLocation;
import com.byazt.euk.wv;
import com.byazt.wd.fk;
import com.bytedance.sdk.openadsdk.core.activity.base.TTNativePageActivity;
import com.bytedance.sdk.openadsdk.core.activity.base.TTVideoWebPageActivity;
import com.bytedance.sdk.openadsdk.core.activity.base.TTWebPageActivity;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.service.g0_2;
// --- first-commit lines 93-105
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

// --- first-commit lines 125-148
    /**
     * Opened on first use and then reused from commonPrefs.
     */
    public static Preferences getCommonPrefs() {
        if (commonPrefs == null) {
            commonPrefs = PrefsFactory.open("sp_common");
        }
        return commonPrefs;
    }

    /**
     * A null manufacturer is reported as an empty string.
     */
    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer == null ? "" : manufacturer;
    }

    private void resetState() {
    }

    private void clearPending() {
    }

// --- first-commit lines 150-655

    @Override
    public Object createEnumMap() {
        // target must be a parameterized type whose first argument is a concrete class. For
        // example, EnumMap<Color, String> yields an EnumMap keyed by Color. A raw type, or a type
        // variable as the key, throws.
        Type type = (Type) this.target;
        if (!(type instanceof ParameterizedType)) {
            throw new com.google.gson.g_2("Invalid EnumMap type: " + type.toString());
        } else {
            Type keyType = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (keyType instanceof Class) {
                return new EnumMap((Class) keyType);
            }
            throw new com.google.gson.g_2("Invalid EnumMap type: " + type.toString());
        }
    }

    @Override
    public boolean enforceStorageLimit(long step) {
        long stepSizeInDB;
        long currentCount;
        try {
            // Each stored row is costed at a flat 24 bytes, so all sizes here are row counts times
            // 24 and step is the number of rows about to be added.
            stepSizeInDB = step * 24;
            NewCountTunnel tunnel = (NewCountTunnel) this.target;
            DbProvider provider = tunnel.dbProvider;
            String tableName = tunnel.tableName;
            try {
                currentCount = provider.database.count(tableName);
            } catch (DatabaseException e) {
                Logger.error("DBProvider", e.getMessage(), e);
                // If the count fails, the provider is reset and the table is treated as empty, so
                // the limit is not enforced on this call.
                provider.reset();
                currentCount = 0L;
            }
        } catch (Exception e) {
            Logger.exception("NewCountTunnel", e);
            // An exception while reading the tunnel or its count reports failure without deleting
            // anything.
            return false;
        }

        // Projected size after the write. For example, 20,833 stored rows and a step of 1 give
        // 499,992 + 24 = 500,016 bytes, which is over the default cap of 500,000.
        long newSizeInDB = currentCount * 24 + stepSizeInDB;
        long maxSizeInDB = ((JSONObject) ((NewCountTunnel) this.target).config.json).optLong("maxSizeInDB", 500000L);
        if (newSizeInDB > maxSizeInDB) {
            long needToDeleteSizeInDB = newSizeInDB - ((JSONObject) ((NewCountTunnel) this.target).config.json).optLong("maxSizeInDB", 500000L);
            // First pass: drop rows older than validityTimeInDB (by default 864,000,000 ms, which
            // is ten days), whatever the overshoot. Each deleted row is credited back as 24 bytes.
            int number = ((NewCountTunnel) this.target).dbProvider.delete(((NewCountTunnel) this.target).tableName, "time < ?", new String[]{String.valueOf(System.currentTimeMillis() - ((JSONObject) ((NewCountTunnel) this.target).config.json).optLong("validityTimeInDB", 864000000L))});
            if (number > 0) {
                needToDeleteSizeInDB -= (long) (number * 24);
            }

            // Number of rows to drop, rounded up
            long modCount = needToDeleteSizeInDB / 24L + (needToDeleteSizeInDB % 24L > 0L ? 1 : 0);
            // In the example above, the 16-byte overshoot rounds up to one row. If the age-based
            // delete already covered the overshoot, modCount is zero or negative and the method
            // returns true.
            if (modCount > 0) {
                RowCursor cursor = null;
                boolean check = false;

                try {
                    // The limit clause "modCount-1, 1" reads the single row at offset modCount-1.
                    // No order is given, so that row is whichever one the query returns at that
                    // offset.
                    cursor = ((NewCountTunnel) this.target).dbProvider.query(((NewCountTunnel) this.target).tableName, new String[]{"ID"}, (String) null, (String[]) null, (String) null, modCount - 1L + ", 1");
                    if (cursor != null && cursor.moveToFirst()) {
                        long stopID = cursor.getLong(0);
                        // Every row whose ID is at or below the boundary ID is deleted. This can
                        // remove more rows than modCount.
                        int deleteNum = ((NewCountTunnel) this.target).dbProvider.delete(((NewCountTunnel) this.target).tableName, "ID <= ?", new String[]{String.valueOf(stopID)});
                        if (deleteNum > 0) {
                            check = true;
                        }

                        // True only when the boundary delete removed at least one row.
                        return check;
                    }
                } catch (final Exception e) {
                    Logger.exception("NewCountTunnel", e);
                } finally {
                    FileUtils.closeQuietly(cursor);
                }

                // Reached when the boundary query finds no row or throws. The result is false, so
                // the caller sees the limit as not enforced.
                return check;
            }
        }

        // Also returned when the projected size fits under maxSizeInDB.
        return true;
    }

    public void onLocationUpdate(int event, AmapLocation location) {
        switch (kind) {
        case 2: {
            switch (event) {
                case 1:
                    GnssFenceClient fc = (GnssFenceClient) this.target;
                    // A stop timestamp is recorded only when a run was in progress, so repeated
                    // event 1 calls keep the first stop time.
                    if (fc.running) {
                        fc.timestamp = System.currentTimeMillis();
                    }

                    fc.running = false;
                    break;
                case 2:
                    fc = (GnssFenceClient) this.target;
                    fc.running = true;
                    break;
                case 3:
                    fc = (GnssFenceClient) this.target;
                    // Event 3 marks the underlying client as stopped before stopping the fence
                    // client. Event 4 only stops it.
                    fc.client.stopped = true;
                    fc.stop();
                    break;
                case 4:
                    fc = (GnssFenceClient) this.target;
                    fc.stop();
                    break;
                default:
                    break;
            }

            return;
        }
        default: {
            // Null locations are dropped without touching lastLocation.
            if (location == null) {
                return;
            }

            PermissionHolder gnssProvider = (PermissionHolder) this.target;
            LocationCallback bridge = gnssProvider.callback;
            if (bridge != null) {
                // Listeners are notified before lastLocation is replaced.
                bridge.onLocationChanged(location);
            }

            gnssProvider.lastLocation = location;
            Logger.info("gnssloc", "agnss soft:" + FileUtils.describeLocation(location));
        }
        }

    }

    @Override
    public long getStorePeriod() {
        return ((JSONObject) ((NewCountTunnel) this.target).config.json).optLong("storePeriod", 60000L);
    }

    @Override
    public long getBufferSize() {
        return ((JSONObject) ((NewCountTunnel) this.target).config.json).optLong("bufferSize", 100L);
    }

    @Override
    public void logError(String tag, String msg) {
        ((com.loc.m_2) this.target).e(tag, msg);
    }

    @Override
    public InsetsHolder onApplyWindowInsets(View view, final InsetsHolder insets) {
        // The original top is kept so that new insets are built only when the top value actually
        // changes.
        int originalTop = insets.getTop();
        MenuHostView wh = (MenuHostView) this.target;
        int top = insets.getTop();
        View actionBarTopInsetView = wh.insetTargetView;
        boolean showGuard;
        if (actionBarTopInsetView != null && actionBarTopInsetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) wh.insetTargetView.getLayoutParams();
            boolean visible = wh.insetTargetView.isShown();
            boolean layoutChanged;
            if (visible) {
                if (wh.tempRect == null) {
                    wh.tempRect = new Rect();
                    wh.tempRect2 = new Rect();
                }

                Rect rect = wh.tempRect;
                Rect tempRect2 = wh.tempRect2;
                rect.set(insets.getLeft(), insets.getTop(), insets.getRight(), insets.getBottom());
                ViewGroup decorGroup = wh.decorGroup;
                if (Build.VERSION.SDK_INT >= 29) {
                    boolean initialized = ViewUtils.initialized;
                    ViewUtilsApi29.computeFitSystemWindows(decorGroup, rect, tempRect2);
                } else {
                    // Older releases only expose computeFitSystemWindows through reflection
                    if (!ViewUtils.initialized) {
                        ViewUtils.initialized = true;
                        try {
                            ViewUtils.computeFitSystemWindowsMethod = View.class.getDeclaredMethod("computeFitSystemWindows", Rect.class, Rect.class);
                            if (!ViewUtils.computeFitSystemWindowsMethod.isAccessible()) {
                                ViewUtils.computeFitSystemWindowsMethod.setAccessible(true);
                            }
                        } catch (NoSuchMethodException e) {
                            Log.d("ViewUtils", "Could not find method computeFitSystemWindows. Oh well.");
                        }
                    }

                    Method method = ViewUtils.computeFitSystemWindowsMethod;
                    if (method != null) {
                        try {
                            method.invoke(decorGroup, rect, tempRect2);
                        } catch (Exception e) {
                            Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", e);
                        }
                    }
                }

                int rectTop = rect.top;
                int rectLeft = rect.left;
                int rectRight = rect.right;
                ViewGroup rootGroup = wh.decorGroup;
                WeakHashMap viewState = ViewCompatHelper.viewState;
                InsetsHolder rootInsets = InsetsUtils.getRootInsets(rootGroup);
                int paddingLeft;
                if (rootInsets == null) {
                    paddingLeft = 0;
                } else {
                    paddingLeft = rootInsets.getLeft();
                }

                int paddingRight;
                if (rootInsets == null) {
                    paddingRight = 0;
                } else {
                    paddingRight = rootInsets.getRight();
                }

                // Margins are written back only when they differ, which avoids a layout pass for
                // identical insets.
                if (layoutParams.topMargin == rectTop && layoutParams.leftMargin == rectLeft && layoutParams.rightMargin == rectRight) {
                    layoutChanged = false;
                } else {
                    layoutParams.topMargin = rectTop;
                    layoutParams.leftMargin = rectLeft;
                    layoutParams.rightMargin = rectRight;
                    layoutChanged = true;
                }

                Context context = wh.context;
                // The guard view is created only once a positive top inset appears. It starts
                // GONE, spans the parent width, and is pinned top-left with the same height as the
                // target's top margin.
                if (rectTop > 0 && wh.guardView == null) {
                    wh.guardView = new View(context);
                    wh.guardView.setVisibility(8);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, layoutParams.topMargin, 51);
                    lp.leftMargin = paddingLeft;
                    lp.rightMargin = paddingRight;
                    wh.decorGroup.addView(wh.guardView, -1, lp);
                } else {
                    View insetView = wh.guardView;
                    if (insetView != null) {
                        ViewGroup.MarginLayoutParams viewParams = (ViewGroup.MarginLayoutParams) insetView.getLayoutParams();
                        if (viewParams.height != layoutParams.topMargin || viewParams.leftMargin != paddingLeft || viewParams.rightMargin != paddingRight) {
                            viewParams.height = layoutParams.topMargin;
                            viewParams.leftMargin = paddingLeft;
                            viewParams.rightMargin = paddingRight;
                            wh.guardView.setLayoutParams(viewParams);
                        }
                    }
                }

                View guardView = wh.guardView;
                showGuard = guardView != null;
                // The background color is chosen only while the guard is not yet visible.
                if (showGuard && guardView.getVisibility() != 0) {
                    // Light or dark guard color, depending on the light status bar flag
                    wh.guardView.setBackgroundColor((wh.guardView.getWindowSystemUiVisibility() & 8192) != 0 ? ColorResolver.getScaledColor(context, 2131099655) : ColorResolver.getScaledColor(context, 2131099654));
                }

                // Outside overlay mode, a visible guard consumes the top inset, so children do not
                // pad for the status bar a second time.
                if (!wh.overlayMode && showGuard) {
                    top = 0;
                }
            } else if (layoutParams.topMargin != 0) {
                layoutParams.topMargin = 0;
                showGuard = false;
                layoutChanged = true;
            } else {
                showGuard = false;
                layoutChanged = false;
            }

            if (layoutChanged) {
                wh.insetTargetView.setLayoutParams(layoutParams);
            }
        } else {
            showGuard = false;
        }

        // Guard visibility is settled here for every path. It stays GONE whenever the target view
        // is missing, hidden or lacks margin layout params.
        View insetView = wh.guardView;
        if (insetView != null) {
            insetView.setVisibility(showGuard ? 0 : 8);
        }

        return ViewCompatHelper.dispatchApplyWindowInsets(view, originalTop != top ? insets.replace(insets.getLeft(), top, insets.getRight(), insets.getBottom()) : insets);
    }

    @Override
    public void logInfo(String tag, String msg) {
        ((com.loc.m_2) this.target).i(tag, msg);
    }

    @Override
    public void onStart() {
        int currentKind = this.kind;
    }

    @Override
    public void onDeviceConfig(DeviceConfig deviceConfig) {
        switch(kind) {
            case 6:
                BluetoothScanner btScanner = (BluetoothScanner) this.target;
                // Threads waiting on lock are woken as soon as handle is set. scanHelper,
                // dispatcher and the config registration are assigned only after that wake-up.
                btScanner.handle = com.bumptech.glide.c_2.h.a(deviceConfig, new g0_2(btScanner, deviceConfig, 2));
                synchronized (((BluetoothScanner) this.target).lock) {
                    ((BluetoothScanner) this.target).lock.notify();
                }

                BluetoothScanner btScanner2 = (BluetoothScanner) this.target;
                btScanner2.scanHelper = new ScanHelper(btScanner2.host, deviceConfig, btScanner2);
                BluetoothScanner btScanner3 = (BluetoothScanner) this.target;
                btScanner3.dispatcher = new DispatchAdapter(deviceConfig, btScanner3.listener);
                ConfigManager.instance.register(((BluetoothScanner) this.target).owner, deviceConfig);
               break;
            case 20:
                ((PoolClient) this.target).handle = com.bumptech.glide.c_2.h.a(deviceConfig, null);
                break;
            default:
                SensorProxy sensorProvider = (SensorProxy) this.target;
                sensorProvider.handle = com.bumptech.glide.c_2.h.a(((SensorProxy) target).source.getConfig(), null);
                Logger.info("sensorpxy", "sensor init");
                // A rate of zero means none has been requested, so nothing is reapplied.
                if (((SensorProxy) this.target).rate != 0) {
                    SensorProxy.applyRate((SensorProxy) this.target, ((SensorProxy) this.target).rate);
                }
        }
    }

    @Override
    public void mergeRecords(ArrayList types) {
        // Each pending type is folded into the newest stored row of that type, or written as a new
        // row. pendingCounts is cleared after the loop in every case, including when an insert
        // fails and the loop ends early.
        for (Integer typeValue : (Set<Integer>) ((NewCountTunnel) this.target).pendingCounts.keySet()) {
            int recordValue;
            if (((NewCountTunnel) this.target).pendingCounts.get(typeValue) == null) {
                recordValue = 0;
            } else {
                recordValue = (Integer) ((NewCountTunnel) this.target).pendingCounts.get(typeValue);
            }

            RowCursor cursor = null;
            byte flag = 0;

            try {
                cursor = ((NewCountTunnel) this.target).dbProvider.query(((NewCountTunnel) this.target).tableName, CountTable.columns, "type = ? ", new String[]{String.valueOf(typeValue)}, "time DESC", "0, 1");
                if (cursor != null && cursor.moveToFirst()) {
                    long timePreRecord = cursor.getLong(cursor.getColumnIndex("time"));
                    long timeGapCur2Pre = System.currentTimeMillis() - timePreRecord;
                    // A merge needs the previous row to be strictly in the past and younger than
                    // timeGapOfAutoMerge (600,000 ms, ten minutes, by default). A timestamp at or
                    // after the current time always leads to a new row.
                    if (timeGapCur2Pre > 0L && timeGapCur2Pre < ((JSONObject) ((NewCountTunnel) this.target).config.json).optLong("timeGapOfAutoMerge", 600000L)) {
                        long idPre = cursor.getLong(cursor.getColumnIndex("ID"));
                        // Rows with IDs at or below mergeThresholdId are never merged into, even
                        // when they are recent enough.
                        if (idPre > ((NewCountTunnel) this.target).mergeThresholdId) {
                            int valuePre = cursor.getInt(cursor.getColumnIndex("value"));
                            RowValues countTb = new RowValues();
                            countTb.putLong("ID", idPre);
                            countTb.putInt(valuePre + recordValue, "value");
                            DbProvider provider = ((NewCountTunnel) this.target).dbProvider;
                            String tableName = ((NewCountTunnel) this.target).tableName;
                            String where = "ID = " + idPre;
                            int updated;
                            try {
                                updated = provider.database.update(tableName, countTb, where, null);
                            } catch (DatabaseException e) {
                                Logger.error("DBProvider", e.getMessage(), e);
                                provider.reset();
                                updated = 0;
                            }
                            // An update that hits DatabaseException yields 0, which fails this
                            // check. The pending value is then written as a new row.
                            if (updated > 0) {
                                flag = 1;
                            }
                        }
                    }
                }
            } catch (final Exception e) {
                Logger.exception("NewCountTunnel", e);
            } finally {
                FileUtils.closeQuietly(cursor);
            }

            // Reached when no recent, mergeable row exists or the lookup threw. A new row is
            // written with the current time.
            if (flag == 0) {
                long timeCur = System.currentTimeMillis();
                RowValues countTb = new RowValues();
                countTb.putInt(typeValue, "type");
                countTb.putLong("time", timeCur);
                countTb.putInt(recordValue, "value");
                DbProvider provider = ((NewCountTunnel) this.target).dbProvider;
                String tableName = ((NewCountTunnel) this.target).tableName;
                long idTmp;
                try {
                    idTmp = provider.database.insert(tableName, countTb);
                } catch (DatabaseException e) {
                    Logger.error("DBProvider", e.getMessage(), e);
                    provider.reset();
                    idTmp = 0L;
                }
                // An insert result of -1 stops processing of the remaining types. Their counts are
                // still cleared.
                if (idTmp == -1L) {
                    break;
                }
            }
        }

        ((NewCountTunnel) this.target).pendingCounts.clear();
    }

    @Override
    public void onCreate() {
        // Kind 21 starts the engine. Any other kind treats target as a Renderer.
        switch(kind) {
            case 21:
                ((Engine) this.target).start();
                return;
            default:
                ((Renderer) this.target).init();
        }
    }

    @Override
    public void onPrepare() {
        switch(this.kind) {
            case 21:
                ((Engine) this.target).start();
                return;
            default:
                ((Renderer) this.target).init();
        }
    }

    @Override
    public void k(View view) {
    }

    @Override
    public void k(int position) {
        WeakReference lastActivityWeakReference = TTNativePageActivity.O;
        TTNativePageActivity activity = (TTNativePageActivity) this.target;
        Intent intent = activity.getIntent();
        if (intent != null) {
            // The replace-dialog path runs only while the static weak reference still resolves.
            // The reference is cleared afterwards, so this path fires at most once per stored
            // object.
            if (intent.getBooleanExtra("is_replace_dialog", false) && TTNativePageActivity.O != null && TTNativePageActivity.O.get() != null) {
                ((com.byazt.me.m_2) TTNativePageActivity.O.get()).setCheckReplaceDialogWithLp(false);
                ((com.byazt.me.m_2) TTNativePageActivity.O.get()).changeDownloadStatus(wv.rv(activity.qy), false);
                TTNativePageActivity.O = null;
            } else {
                Intent pageIntent;
                // Otherwise the same extras are forwarded to a video web page when both checks
                // pass, and to a plain web page when they do not. A failure to launch is
                // swallowed.
                if (fk.m(activity.qy) && wv.g(activity.qy)) {
                    pageIntent = new Intent(activity, TTVideoWebPageActivity.class);
                } else {
                    pageIntent = new Intent(activity, TTWebPageActivity.class);
                }

                pageIntent.putExtras(intent);

                try {
                    com.byazt.oj.k_2.k(activity.n, pageIntent, null);
                } catch (Throwable e) {
                }
            }

            // The activity finishes in both branches, but stays open when it has no intent.
            activity.finish();
        }
    }
// --- first-commit lines 693-803
    }

    @Override
    public void handlePushMessage(PushPacket packet) {
        XMPushService service = (XMPushService) target;
        if (packet != null) {
            PacketHeader header = packet.header;
            // A successful PING reports with type 2. Every other packet, and a null packet,
            // reports with type 1. The return keeps a single packet from being reported twice.
            if (header.status == 0 && "PING".equals(header.command)) {
                if (!SamplingHelper.isSampled(service)) {
                    return;
                }
                long now = System.currentTimeMillis();
                boolean isWifi = NetworkHelper.isWifi(service);
                AudioFormat.getInstance(service).schedule(new PowerStatsTask(service, now, isWifi, 2), 0);
                return;
            }
        }
        // Nothing is scheduled unless this service is sampled.
        if (SamplingHelper.isSampled(service)) {
            long now = System.currentTimeMillis();
            boolean isWifi = NetworkHelper.isWifi(service);
            AudioFormat.getInstance(service).schedule(new PowerStatsTask(service, now, isWifi, 1), 0);
        }
    }

    @Override
    public void logWithTag(String tag, String msg, String arg) {
        ((com.loc.m_2) this.target).s(tag, msg, "");
    }

    @Override
    public String toString() {
        switch(this.kind) {
            case 7:
                // Little-endian length prefix followed by the raw bytes
                ByteBuffer buf = ByteBuffer.allocate(((byte[]) this.target).length + 2);
                buf.order(ByteOrder.LITTLE_ENDIAN);
                // The two-byte prefix holds the length modulo 65,536 because of the short cast.
                // For example, a 5-byte array encodes as 05 00 followed by the 5 bytes, in a
                // 7-byte buffer.
                short len = (short) ((byte[]) this.target).length;
                buf.putShort(len);

                buf.put((byte[]) this.target);
                return Codec.encode(buf.array());
            default:
                return super.toString();
        }
    }

    @Override
    public void logWarn(String tag, String msg) {
        ((com.loc.m_2)this.target).w(tag, msg);
    }

    @Override
    public void handleEvent(int what, int arg1, int arg2, Object obj) {
        try {
            EventProcessor processor = (EventProcessor) this.target;
            // Event 1 carries a PlaybackEvent in obj. Events 2 and 3 both trigger a refresh, and
            // other codes are ignored.
            switch (what) {
                case 1:
                    processor.handle((PlaybackEvent) obj);
                    break;
                case 2:
                case 3:
                    processor.refresh();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Failures while handling an event are ignored
        }
    }

    public void removeChildAt(int position) {
        RecyclerView recyclerView = (RecyclerView) this.target;
        View child = recyclerView.getChildAt(position);
        if (child != null) {
            recyclerView.p(child);
            child.clearAnimation();
        }

        // The view at position is removed even when getChildAt returned null.
        recyclerView.removeViewAt(position);
    }

    @Override
    public ResponseSink createLoader(RequestInfo info) {
        switch(this.kind) {
            // Kind 18 wraps a Uri-to-AssetFileDescriptor loader with the Resources held in target.
            // Every other kind answers with a handler bound to this adapter.
            case 18:
                ResponseSink uriLoader = info.build(Uri.class, AssetFileDescriptor.class);
                Resources res = (Resources) this.target;
                ResourceLoader loader = new ResourceLoader(res, uriLoader);
                return loader;
            default:
                ResponseHandler handler = new ResponseHandler(this);
                return handler;
        }

    }

    @Override
    public com.bumptech.glide.load.data.e_2 openContentStream(Uri uri) {
        return new com.bumptech.glide.load.data.a_2((ContentResolver) this.target, uri, 0);
// --- first-commit lines 811-816
    /**
     * The target is the view's overlay, not the view itself.
     */
    public CallbackAdapter(View parentView) {
        this.kind = 27;
        this.target = parentView.getOverlay();
// --- first-commit lines 818-835

    /**
     * Kind 16 holds an empty ArrayDeque. Every other kind gets a TimedPool measured in minutes.
     */
    public CallbackAdapter(int kind) {
        this.kind = kind;
        switch (kind) {
            case 16:
                target = new ArrayDeque<>();
                break;
            default:
                TimeUnit unit = TimeUnit.MINUTES;
                TimedPool pool = new TimedPool(TaskScheduler.INSTANCE, unit);
                target = pool;
        }
    }

}
