// Moved out of src/main/java/app/background2/BackgroundTask.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 6-12

import app.ai.ReferenceCleanerTask;

import core.PullRefreshListener;
import app.core.DispatchAdapter;

import viewhelper.ImageWatcherHelper;
// --- first-commit lines 14-25

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
// --- first-commit lines 27-29
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
// --- first-commit lines 33-45

import androidx.appcompat.widget.SearchView$SearchAutoComplete;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.byazt.fn.Downloader;
import com.byazt.qw.BaseLandingPageActivity;
import com.byazt.sk.BizWebView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.bugly.proguard.ag;
import com.tencent.bugly.proguard.au;
// --- first-commit lines 47-55

import actionbar.MenuPanelHolder;
import actionbar.WindowCallbackDelegate;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.ReferenceQueue;
import java.net.SocketTimeoutException;
import java.util.AbstractMap;
// --- first-commit lines 60-63
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
// --- first-commit lines 65-100
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import appmenu.MenuBuilder;

import listwidget.SelectableView;

import org.json.JSONException;
import org.json.JSONObject;

import app.gnss.report.IodController;
import app.gnss.report.LocationHolder;
import app.gnss.report.LocationCallback;
import app.gnss.report.IodDiscern;
import app.gnss.report.EphemerisLoader;
import app.gnss.report.LegacySatelliteListener;
import app.gnss.report.GnssMeasurementHandler;

import http.HttpResponse;
import http.BindCallback;
import http.HttpClientAdapter;

import recycler.RecyclerLayout;
import recycler.BaseViewHolder;
import recycler.SlideAnimator;
import recycler.ScrollAnimator;

import app.ui.common.EmojiPopupMenu;

import landing.LandingHolder;

import sdk.SdkGlobals;
import sdk.ConfigProvider;

import ref.ReferenceHolder;
// --- first-commit lines 102-127
import app.dallara.callbacks.SecretToggleCallback;
import drag.BehaviorTracker;
import device.DeviceConfig;
import config.ConfigManager;
import settings.AppConfig2;
import app.gateway.BaseCache;
import app.gateway.SortComparator;
import logcache.CacheEntry;
import logcache.LogBuffer;
import logcache.LogRecord;
import logcache.LogFlushTask;
import permission.PermissionHolder;
import system.location.BleScanner;
import system.location.BleScanController;
import system.location.BleScanStarter;
import app.quadevik.GnssAlgoManager;
import app.quadevik.LocationSink;
import refresh.RefreshListener;
import media.MediaCodecHolder;
import media.HeifWriter;
import app.download2.DeleteTaskClickListener;
import storage.FileStorage;
import crypto.CipherUtil;
import com.loc.t0_2;
import app.log.SdkLogger;
import ui.FullScreenDialog;
// --- first-commit lines 142-233
    /**
     * Uploads the pending report batch, retrying up to the configured count, then records the outcome.
     */
    private final void doReportVia() {
        EmojiPopupMenu reportManager = (EmojiPopupMenu) this.target;
        try {
            HashMap params = reportManager.getReportParams();
            // With no params the method returns before recording stats, so the pending items are
            // kept.
            if (params == null) {
                return;
            }
            SdkLogger.logDebug("openSDK_LOG.ReportManager", "-->doReportVia, params: " + params);
            Context context = SdkGlobals.context;
            int configuredRetries = ConfigProvider.getInstance(context, null).getInt("Common_HttpRetryCount");
            // A configured count of 0 falls back to 2 attempts. Because the limit is checked only
            // after an attempt, a negative count still allows exactly one attempt.
            int maxAttempts = configuredRetries == 0 ? 2 : configuredRetries;
            long startTime = SystemClock.elapsedRealtime();
            int attempt = 0;
            int resultCode = 0;
            long requestSize = 0L;
            long responseSize = 0L;
            boolean uploadSuccess = false;
            while (true) {
                int nextAttempt = attempt + 1;
                try {
                    HttpResponse response = ((HttpClientAdapter) BindCallback.getInstance().client)
                            .post("https://appsupport.qq.com/cgi-bin/appstage/mstats_batch_report", params);
                    SdkLogger.logDebug("openSDK_LOG.ReportManager", "-->reportVia: statusCode " + response.getStatusCode());
                    JSONObject result = SdkGlobals.parseJson(response.getContent());
                    requestSize = response.getRequestSize();
                    responseSize = response.getResponseSize();
                    // A non-200 status is not retried. Its status code becomes the reported
                    // result.
                    if (response.getStatusCode() != 200) {
                        resultCode = response.getStatusCode();
                        break;
                    }
                    int ret;
                    try {
                        ret = result.getInt("ret");
                    } catch (JSONException ignored) {
                        ret = -4;
                    }
                    // A non-zero response size counts as success even when ret is non-zero. A zero
                    // ret with an empty body also succeeds. Any other case falls through to
                    // another attempt and leaves resultCode unchanged.
                    if (ret == 0 || responseSize != 0L) {
                        uploadSuccess = true;
                        break;
                    }
                } catch (SocketTimeoutException ignored) {
                    // Sizes are zeroed on every failure so the stats never carry sizes from an
                    // earlier attempt.
                    requestSize = 0L;
                    responseSize = 0L;
                    // After a timeout the reported start time moves to that moment, so the
                    // recorded duration covers only the attempts that follow it.
                    startTime = SystemClock.elapsedRealtime();
                    resultCode = -8;
                } catch (JSONException ignored) {
                    requestSize = 0L;
                    responseSize = 0L;
                    resultCode = -4;
                } catch (IOException e) {
                    requestSize = 0L;
                    responseSize = 0L;
                    resultCode = SdkGlobals.getErrorCode(e);
                } catch (Exception ignored) {
                    requestSize = 0L;
                    responseSize = 0L;
                    resultCode = -6;
                    // Unexpected failures are not retried
                    nextAttempt = maxAttempts;
                }
                // With maxAttempts 2, attempts 1 and 2 run and the loop stops when attempt reaches
                // 2.
                attempt = nextAttempt;
                if (attempt >= maxAttempts) {
                    break;
                }
            }
            reportManager.getClass();
            EmojiPopupMenu.reportStat("mapp_apptrace_sdk", startTime, requestSize, responseSize, resultCode, null);
            ((List) reportManager.items).clear();
            SdkLogger.logDebug("openSDK_LOG.ReportManager", "-->doReportVia, uploadSuccess: " + uploadSuccess + " resultCode: " + resultCode);
        } catch (Throwable th) {
            SdkLogger.getInstance().log(1, "openSDK_LOG.ReportManager", "-->doReportVia, exception in serial executor.", th);
        }
    }

// --- first-commit lines 241-316
            case 0:
                FanItemListener fanItemListener = (FanItemListener) this.target;
                try {
                    // Trace upload stays enabled while tracing is on or feedback was given within three days
                    boolean isTraceOpen = fanItemListener.getConfig().getBoolean("is_trace_open", false);
                    if (!isTraceOpen) {
                        try {
                            delta = AppConfig2.getInstance().getLong("feedbackTime");
                        } catch (Exception ignored) {
                        }
                        // 259200000 ms is 3 × 24 × 3600 × 1000, so three days. If feedbackTime
                        // cannot be read, delta stays 0 and the check always disables upload.
                        if (System.currentTimeMillis() - delta >= 259200000L) {
                            enableUpload = isTraceOpen;
                        }
                    } else {
                        enableUpload = isTraceOpen;
                    }
                    CaptureCallback traceCallback = fanItemListener.traceCallback;
                    if (traceCallback != null) {
                        JSONObject traceConfig = new JSONObject();
                        try {
                            traceConfig.put("enableUploadWifi", enableUpload);
                        } catch (JSONException ignored) {
                        }
                        if (traceConfig.length() != 0) {
                            // The whole config object is replaced while holding the callback's
                            // lock, so a reader holding that lock sees either the old object or
                            // the new one.
                            synchronized (traceCallback.lock) {
                                traceCallback.config = traceConfig;
                            }
                        }
                    }
                    // The key-log flag ignores the feedback time and only follows its own switch.
                    boolean isKeyLogSwitchOpen = fanItemListener.getConfig().getBoolean("is_key_log_switch", false);
                    CaptureCallback keyLogCallback = fanItemListener.keyLogCallback;
                    if (keyLogCallback != null) {
                        JSONObject keyLogConfig = new JSONObject();
                        try {
                            keyLogConfig.put("enableUploadWifi", isKeyLogSwitchOpen);
                        } catch (JSONException ignored) {
                        }
                        if (keyLogConfig.length() != 0) {
                            synchronized (keyLogCallback.lock) {
                                keyLogCallback.config = keyLogConfig;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 1:
                PullRefreshListener pullRefreshListener = (PullRefreshListener) ((DispatchAdapter) this.target).target;
                // Does nothing beyond the casts, so a null or mistyped target is the only way this
                // case can fail.
                pullRefreshListener.getClass();
                return;
            case 2:
                // This case never returns. Its outer loop resumes draining after an interrupt, so
                // it needs a thread to itself.
                ReferenceCleanerTask referenceCleanerTask = (ReferenceCleanerTask) this.target;
                referenceCleanerTask.getClass();
                // Drains cleared references from the queue for as long as the thread lives
                while (true) {
                    try {
                        while (true) {
                            referenceCleanerTask.cleanReference((ReferenceHolder) ((ReferenceQueue) referenceCleanerTask.queue).remove());
                        }
                    } catch (InterruptedException ignored) {
                        // The flag stays cleared, so the next remove() blocks again.
                    }
                }
// --- first-commit lines 406-614
            case 4:
                androidx.core.widget.g_2 autoScrollHelper = (androidx.core.widget.g_2) this.target;
                if (autoScrollHelper.o) {
                    boolean needsReset = autoScrollHelper.m;
                    androidx.core.widget.a_2 scroller = autoScrollHelper.a;
                    if (needsReset) {
                        autoScrollHelper.m = false;
                        long resetTime = AnimationUtils.currentAnimationTimeMillis();
                        scroller.e = resetTime;
                        scroller.g = -1L;
                        scroller.f = resetTime;
                        scroller.h = 0.5f;
                    }
                    if (scroller.g <= 0 || AnimationUtils.currentAnimationTimeMillis() <= scroller.g + scroller.i) {
                        if (!autoScrollHelper.e()) {
                            autoScrollHelper.o = false;
                            return;
                        }
                        boolean needsCancel = autoScrollHelper.n;
                        View scrollTarget = autoScrollHelper.c;
                        if (needsCancel) {
                            autoScrollHelper.n = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            // Action 3 is ACTION_CANCEL. The synthetic event is recycled right
                            // after dispatch because it was obtained from the pool.
                            MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            scrollTarget.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }
                        if (scroller.f == 0) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long animationTime = AnimationUtils.currentAnimationTimeMillis();
                        float value = scroller.a(animationTime);
                        long elapsed = animationTime - scroller.f;
                        scroller.f = animationTime;
                        // The factor -4v² + 4v equals 4v(1 - v), which is 0 at v = 0 and v = 1 and
                        // peaks at 1 when v = 0.5. For example, with v = 0.5, 16 ms elapsed and d
                        // = 2, the delta is 32.
                        int scrollDelta = (int) ((((((-4.0f) * value) * value) + (value * 4.0f)) * ((float) elapsed) * scroller.d));
                        autoScrollHelper.q.scrollListBy(scrollDelta);
                        WeakHashMap animatorMap = ImageWatcherHelper.viewAnimators;
                        // Reposts on the next animation frame until a stop condition clears the
                        // running flag.
                        scrollTarget.postOnAnimation(this);
                        return;
                    }
                    autoScrollHelper.o = false;
                    return;
                }
                return;
            case 5:
                SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) this.target;
                RefreshListener refreshListener = smartRefreshLayout.a0;
                if (refreshListener != null) {
                    refreshListener.onRefreshStart(smartRefreshLayout);
                } else if (smartRefreshLayout.b0 == null) {
                    smartRefreshLayout.i(2000, true, false);
                }
                return;
            case 6:
                com.bumptech.glide.m_2 glideManager = (com.bumptech.glide.m_2) this.target;
                glideManager.c.o(glideManager);
                return;
            case 7:
                ag.c((List) this.target);
                return;
            case 8:
                au.a((au) this.target);
                return;
            case 9:
                SecretToggleCallback secretToggleCallback = (SecretToggleCallback) this.target;
                secretToggleCallback.flag = false;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) secretToggleCallback.target;
                BehaviorTracker behaviorTracker = bottomSheetBehavior.M;
                // While settling continues, the same value is reposted. It is applied directly
                // only once settling has ended and L is 2.
                if (behaviorTracker != null && behaviorTracker.continueSettling()) {
                    secretToggleCallback.post(secretToggleCallback.value);
                    return;
                } else if (bottomSheetBehavior.L != 2) {
                    return;
                } else {
                    bottomSheetBehavior.v(secretToggleCallback.value);
                    return;
                }
            case 10:
                MediaCodecHolder codecHolder = (MediaCodecHolder) this.target;
                MediaCodec codec = codecHolder.encoder.codec;
                if (codec != null) {
                    codec.signalEndOfInputStream();
                    return;
                }
                return;
            case 11:
                try {
                    ((HeifWriter) this.target).c();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 12:
                MenuPanelHolder menuPanelHolder = (MenuPanelHolder) this.target;
                WindowCallbackDelegate callbackDelegate = menuPanelHolder.windowCallback;
                Menu menu = menuPanelHolder.getMenu();
                MenuBuilder menuBuilder = menu instanceof MenuBuilder ? (MenuBuilder) menu : null;
                if (menuBuilder != null) {
                    menuBuilder.w();
                }
                try {
                    menu.clear();
                    // If either the create or prepare callback returns false, the menu is cleared
                    // so no partly built menu remains.
                    if (!callbackDelegate.onCreatePanelMenu(0, menu) || !callbackDelegate.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                    return;
                } finally {
                    if (menuBuilder != null) {
                        menuBuilder.v();
                    }
                }
            case 13:
                DeleteTaskClickListener deleteTaskClickListener = (DeleteTaskClickListener) this.target;
                Downloader.getInstance(deleteTaskClickListener.activity).resume(deleteTaskClickListener.downloadInfo.getId());
                return;
            case 14:
                SelectableView selectableView = (SelectableView) this.target;
                // The pending hover task is cleared before the drawable state is refreshed.
                selectableView.pendingHoverTask = null;
                selectableView.drawableStateChanged();
                return;
            case 15:
                SearchView$SearchAutoComplete searchAutoComplete = (SearchView$SearchAutoComplete) this.target;
                if (searchAutoComplete.f) {
                    ((InputMethodManager) searchAutoComplete.getContext().getSystemService("input_method")).showSoftInput(searchAutoComplete, 0);
                    searchAutoComplete.f = false;
                    return;
                }
                return;
            case 16:
                ((Toolbar) this.target).v();
                return;
            case 17:
                LocationHolder locationHolder = LocationHolder.getInstance();
                LocationCallback locationCallback = (LocationCallback) locationHolder.value;
                // The current callback is stopped before it is replaced, so two never run at once.
                if (locationCallback != null) {
                    locationCallback.stop();
                }
                // Missing keys default to an interval of 2000, filter_ins true, iod and rgm false,
                // and an empty osd_scene.
                JSONObject inoutConfig = ConfigManager.instance.optJson("inout", new JSONObject());
                boolean iodEnabled = inoutConfig.optBoolean("iod", false);
                int interval = inoutConfig.optInt("interval", 2000);
                boolean rgmEnabled = inoutConfig.optBoolean("rgm", false);
                boolean filterIns = inoutConfig.optBoolean("filter_ins", true);
                String osdScene = inoutConfig.optString("osd_scene", "");
                Object newController;
                if (iodEnabled) {
                    IodDiscern iodDiscern = new IodDiscern();
                    // Both controllers start with current and previous state set to -1.
                    iodDiscern.currentState = -1;
                    iodDiscern.previousState = -1;
                    iodDiscern.ephemerisLoader = new EphemerisLoader();
                    iodDiscern.interval = interval;
                    iodDiscern.useRgm = rgmEnabled;
                    iodDiscern.filterIns = filterIns;
                    iodDiscern.osdScene = osdScene;
                    newController = iodDiscern;
                } else {
                    IodController iodController = new IodController();
                    iodController.started = false;
                    iodController.locationRegistered = false;
                    iodController.statusRegistered = false;
                    iodController.measurementsRegistered = false;
                    iodController.currentState = -1;
                    iodController.previousState = -1;
                    iodController.locationSink = new LocationSink(iodController);
                    iodController.satelliteListener = new LegacySatelliteListener(iodController);
                    iodController.measurementHandler = new GnssMeasurementHandler(iodController);
                    iodController.interval = interval;
                    iodController.useRgm = rgmEnabled;
                    iodController.filterIns = filterIns;
                    iodController.osdScene = osdScene;
                    newController = iodController;
                }
                locationHolder.value = newController;
                ((LocationCallback) locationHolder.current).start((DeviceConfig) this.target);
                return;
            case 18:
                BaseCache baseCache = (BaseCache) this.target;
                // A disabled cache returns without reposting, which stops the one-minute flush
                // cycle.
                if (baseCache.enabled) {
                    if (baseCache.dirty) {
                        long maxEntries = baseCache.maxEntries();
                        ConcurrentHashMap entries = baseCache.entries;
                        // A maxEntries of 0 or less turns off both age expiry and size pruning.
                        if (maxEntries > 0) {
                            entries.size();
                            if (baseCache.maxAge() > 0) {
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                Iterator it = entries.entrySet().iterator();
                                while (it.hasNext()) {
                                    // Timestamps are compared with elapsedRealtime, so entries
                                    // must store times from the same clock.
                                    if (elapsedRealtime - ((CacheEntry) entries.get(((Map.Entry) it.next()).getKey())).timestamp > baseCache.maxAge()) {
                                        it.remove();
// --- first-commit lines 618-905
                            if (entries.size() > baseCache.maxEntries()) {
                                Set keySet = ((AbstractMap) entries).keySet();
                                ArrayList sortedKeys = new ArrayList(keySet);
                                Collections.sort(sortedKeys, new SortComparator(baseCache, 2));
                                // Only the first maxEntries keys in sorted order are kept. For
                                // example, with a limit of 100 and 130 entries, sorted positions
                                // 100 to 129 are removed.
                                for (int index = (int) baseCache.maxEntries(); index < sortedKeys.size(); index++) {
                                    entries.remove(sortedKeys.get(index));
                                }
                            }
                        }
                        StringBuilder sb = new StringBuilder();
                        for (Map.Entry entry : (Set<Map.Entry>) entries.entrySet()) {
                            // Each entry becomes one line, key,id,count,timestamp, which is
                            // encrypted and encoded on its own and ends with a newline.
                            String line = ((String) entry.getKey()) + "," + ((CacheEntry) entry.getValue()).id + "," + ((CacheEntry) entry.getValue()).count + "," + ((CacheEntry) entry.getValue()).timestamp;
                            try {
                                // UTF-8 is always supported on the platform, so this catch does
                                // not fire in practice.
                                byte[] bytes = line.getBytes("UTF-8");
                                sb.append(t0_2.c(CipherUtil.encrypt(baseCache.key, bytes)) + "\n");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        String content = sb.toString();
                        // An empty result skips the write, so the previous file content stays on
                        // disk.
                        if (!TextUtils.isEmpty(content)) {
                            FileStorage.writeText(baseCache.filePath, content);
                        }
                        // dirty is cleared even when nothing was written.
                        baseCache.dirty = false;
                    }
                    Handler handler = (Handler) baseCache.handler;
                    if (handler != null) {
                        // Reposts the flush every 60000 ms, one minute, for as long as a handler
                        // exists.
                        handler.postDelayed((BackgroundTask) baseCache.flushTask, 60000L);
                        return;
                    }
                    return;
                }
                return;
            case 19:
                LogBuffer logBuffer = (LogBuffer) this.target;
                // A closed buffer neither writes nor reposts, which ends the cycle.
                if (logBuffer.closed) {
                    return;
                }
                if (logBuffer.dirty) {
                    StringBuilder logText = new StringBuilder();
                    // Records are written in list order, one encrypted line each, and the file is
                    // rewritten whole.
                    Iterator recordIterator = ((LinkedList) logBuffer.records).iterator();
                    while (recordIterator.hasNext()) {
                        LogRecord logRecord = (LogRecord) recordIterator.next();
                        try {
                            byte[] bytes = logRecord.toLine().getBytes("UTF-8");
                            logText.append(t0_2.c(CipherUtil.encrypt(logBuffer.key, bytes)) + "\n");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    String logContent = logText.toString();
                    if (!TextUtils.isEmpty(logContent)) {
                        FileStorage.writeText(logBuffer.filePath, logContent);
                    }
                    logBuffer.dirty = false;
                }
                Handler logHandler = logBuffer.handler;
                if (logHandler != null) {
                    logHandler.postDelayed(logBuffer.flushTask, 60000L);
                    return;
                }
                return;
            case 20:
                PermissionHolder permissionHolder = (PermissionHolder) this.target;
                GnssAlgoManager gnssAlgoManager = permissionHolder.algoManager;
                if (gnssAlgoManager != null && gnssAlgoManager.enabled) {
                    gnssAlgoManager.sendEvent(3, 2, null);
                }
                // pending is cleared whether or not the event was sent.
                permissionHolder.pending = false;
                return;
            case 21:
                try {
                    if (((BleScanner) this.target).scanning) {
                        // The scan is restarted only once more than 5000 ms have passed since
                        // lastScanTime. This case does not update that value.
                        if (System.currentTimeMillis() - ((BleScanner) this.target).lastScanTime > 5000) {
                            BleScanController bleScanController = ((BleScanner) this.target).controller;
                            if (bleScanController.scanner != null && bleScanController.isReady() && BleScanController.isAvailable()) {
                                BleScanController scanController = ((BleScanner) this.target).controller;
                                // The callback is stopped before it starts again because Android
                                // rejects starting a scan with a callback that is already active.
                                scanController.scanner.stopScan(scanController.scanCallback);
                                ((BleScanner) this.target).controller.scanner.startScan(null, new ScanSettings.Builder().setScanMode(2).build(), ((BleScanner) this.target).controller.scanCallback);
                            }
                        }
                        Handler scanHandler = ((BleScanner) this.target).handler;
                        if (scanHandler != null) {
                            // The check repeats every 10000 ms while scanning. An exception ends
                            // the cycle without a repost.
                            scanHandler.postDelayed(this, 10000L);
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 22:
                BleScanStarter bleScanStarter = (BleScanStarter) this.target;
                bleScanStarter.flushTask = new LogFlushTask(bleScanStarter, 1);
                return;
            case 23:
                Window window = ((FullScreenDialog) this.target).getWindow();
                if (window != null) {
                    View decorView = window.getDecorView();
                    if (decorView != null) {
                        // Any missing window, decor view or first child makes this case a no-op.
                        View contentChild = ((ViewGroup) decorView).getChildAt(0);
                        if (contentChild != null) {
                            contentChild.setPadding(0, 0, 0, 0);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 24:
                try {
                    ((Dialog) this.target).dismiss();
                    return;
                } catch (Exception e) {
                    // Dismissal failures are logged and never rethrown.
                    SdkLogger.logErrorThrowable("openSDK_LOG.DialogUtils", "dismiss dialog exception", e);
                    return;
                }
            case 25:
                SlideAnimator slideAnimator = (SlideAnimator) this.target;
                int animationState = slideAnimator.animationState;
                ValueAnimator valueAnimator = slideAnimator.showHideAnimator;
                // State 1 cancels the running animation before reversing, and state 2 reverses
                // without cancelling. Any other state is ignored.
                if (animationState != 1) {
                    if (animationState != 2) {
                        return;
                    }
                    slideAnimator.animationState = 3;
                    Object animatedValue = valueAnimator.getAnimatedValue();
                    // Animates from the current value back to 0 over 500 ms. The animated value
                    // must be a Float.
                    valueAnimator.setFloatValues(((Float) animatedValue).floatValue(), 0.0f);
                    valueAnimator.setDuration(500L);
                    valueAnimator.start();
                    return;
                }
                valueAnimator.cancel();
                slideAnimator.animationState = 3;
                Object currentValue = valueAnimator.getAnimatedValue();
                valueAnimator.setFloatValues(((Float) currentValue).floatValue(), 0.0f);
                valueAnimator.setDuration(500L);
                valueAnimator.start();
                return;
            case 26:
                ScrollAnimator scrollAnimator = (ScrollAnimator) this.target;
                if (scrollAnimator.holder != null) {
                    long now = System.currentTimeMillis();
                    long scrollStartTime = scrollAnimator.startTime;
                    // Long.MIN_VALUE marks "not yet scrolling", so delta is 0 on the first frame.
                    if (scrollStartTime != Long.MIN_VALUE) {
                        delta = now - scrollStartTime;
                    }
                    RecyclerLayout layoutManager = scrollAnimator.recyclerView.getLayoutManager();
                    if (scrollAnimator.visibleRect == null) {
                        scrollAnimator.visibleRect = new Rect();
                    }
                    View itemView = scrollAnimator.holder.itemView;
                    Rect rect = scrollAnimator.visibleRect;
                    RecyclerView recyclerView = layoutManager.recyclerView;
                    if (recyclerView == null) {
                        rect.set(0, 0, 0, 0);
                    } else {
                        rect.set(recyclerView.P(itemView));
                    }
                    int scrollX;
                    if (layoutManager.canScrollHorizontally()) {
                        int left = (int) (scrollAnimator.offsetX + scrollAnimator.velocityX);
                        scrollX = left - scrollAnimator.visibleRect.left - scrollAnimator.recyclerView.getPaddingLeft();
                        float dx = scrollAnimator.velocityX;
                        // A negative velocityX keeps the negative overflow past the left edge, a
                        // positive one uses the overflow past the right edge, and zero gives no
                        // scroll. For example, left 10, rect left 0 and padding 16 give -6.
                        if (!(dx < 0.0f) || scrollX >= 0) {
                            if (!(dx > 0.0f)) {
                                scrollX = 0;
                            } else {
                                // For example, a width of 100, left 300, rect right 0 and a view
                                // width of 400 with 16 padding give 100 + 300 + 0 - 384 = 16.
                                scrollX = scrollAnimator.holder.itemView.getWidth() + left + scrollAnimator.visibleRect.right - (scrollAnimator.recyclerView.getWidth() - scrollAnimator.recyclerView.getPaddingRight());
                                if (scrollX <= 0) {
                                    scrollX = 0;
                                }
                            }
                        }
                    } else {
                        scrollX = 0;
                    }
                    int scrollY;
                    if (layoutManager.canScrollVertically()) {
                        int top = (int) (scrollAnimator.offsetY + scrollAnimator.velocityY);
                        scrollY = top - scrollAnimator.visibleRect.top - scrollAnimator.recyclerView.getPaddingTop();
                        float dy = scrollAnimator.velocityY;
                        // This follows the same rule as the horizontal case, using top and bottom
                        // edges.
                        if (!(dy < 0.0f) || scrollY >= 0) {
                            if (dy > 0.0f) {
                                scrollY = scrollAnimator.holder.itemView.getHeight() + top + scrollAnimator.visibleRect.bottom - (scrollAnimator.recyclerView.getHeight() - scrollAnimator.recyclerView.getPaddingBottom());
                                if (scrollY <= 0) {
                                    scrollY = 0;
                                }
                            } else {
                                scrollY = 0;
                            }
                        }
                    } else {
                        scrollY = 0;
                    }
                    if (scrollX != 0) {
                        RecyclerView horizontalTarget = scrollAnimator.recyclerView;
                        int width = scrollAnimator.holder.itemView.getWidth();
                        scrollAnimator.recyclerView.getWidth();
                        scrollX = scrollAnimator.scrollInterpolator.computeDelta(horizontalTarget, width, scrollX, delta);
                    }
                    if (scrollY != 0) {
                        RecyclerView verticalTarget = scrollAnimator.recyclerView;
                        int height = scrollAnimator.holder.itemView.getHeight();
                        scrollAnimator.recyclerView.getHeight();
                        scrollY = scrollAnimator.scrollInterpolator.computeDelta(verticalTarget, height, scrollY, delta);
                    }
                    if (scrollX != 0 || scrollY != 0) {
                        // The start time is set only on the first frame that scrolls, so later
                        // frames measure delta from it.
                        if (scrollAnimator.startTime == Long.MIN_VALUE) {
                            scrollAnimator.startTime = now;
                        }
                        scrollAnimator.recyclerView.scrollBy(scrollX, scrollY);
                        BaseViewHolder viewHolder = scrollAnimator.holder;
                        if (viewHolder != null) {
                            scrollAnimator.updateHolder(viewHolder);
                        }
                        // Removing scrollRunnable before reposting keeps only one pending frame
                        // for this scroll.
                        scrollAnimator.recyclerView.removeCallbacks(scrollAnimator.scrollRunnable);
                        View scrollingView = scrollAnimator.recyclerView;
                        WeakHashMap viewAnimatorMap = ImageWatcherHelper.viewAnimators;
                        scrollingView.postOnAnimation(this);
                        return;
                    }
                    // With no scroll needed, the start time goes back to the sentinel so the next
                    // scroll times from zero.
                    scrollAnimator.startTime = Long.MIN_VALUE;
                    return;
                }
                return;
            case 27:
                ((StaggeredGridLayoutManager) this.target).I0();
                return;
            case 28:
                doReportVia();
                return;
            default:
                // Nothing is loaded while the web view is null.
                BaseLandingPageActivity landingActivity = ((LandingHolder) this.target).activity;
                BizWebView landingWebView = landingActivity.w;
                if (landingWebView != null) {
                    landingWebView.loadUrl(landingActivity.e);
                    return;
                }
                return;
        }
    }
}
