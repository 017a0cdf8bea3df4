/*
 * One broadcast receiver whose behaviour is fixed at construction by an integer type, with each
 * case casting the shared target to a different class and forwarding the broadcast to it. The
 * cases finish a notification-click activity, re-arm a connect-stat alarm, start or trigger
 * keep-alive work, update Wi-Fi bookkeeping on an APS client, post BLE intents, map system
 * broadcasts to state codes, or hand scan results to a shared executor. The type and target must
 * be paired correctly: outside the try blocks, a mismatched target fails with ClassCastException
 * inside onReceive.
 */
package app.ai;

import app.core.ConnectStats;
import app.core.ConnectStatsHelper;
import app.core.HwKaManager;
import app.core.HwKaStates;
import app.core.IdleState;
import app.core.MonitorTask;
import app.core.NamedExecutor;
import app.core.TriggerEvent;
import app.draw.ViewHost;
import aps.ApsEngine;
import com.galderix.kit.base.BackgroundTask;
import concurrent.ExecutorProvider;
import diagnostics.ErrorReporter;
import locator.ApsClient;
import logging.Logger2;
import system.location.BleScanController;
import system.location.SystemStateMonitor;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.NotificationClickedActivity;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class PushReceiver extends BroadcastReceiver {

    /**
     * Selects the case in onReceive; any value other than 0 to 7 falls to the default scan-results
     * path.
     */
    public final int type;
    public final Object target;

    public PushReceiver(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (type) {
            case 0 -> {
                Logger2.info("clicked activity finish by normal.");
                var activity = (NotificationClickedActivity) target;
                activity.finish();
            }
            case 1 -> {
                var connect = (ConnectStatsHelper) target;
                try {
                    // Only the connect-stat ping action is acted on, and a null context or intent
                    // passes silently; the catch keeps any failure from escaping the receiver.
                    if (intent != null && context != null && "com.xiaomi.push.PING_TIMER_TASK_trigger_cnt_stat".equals(intent.getAction())) {
                        // The alarm is re-armed only while enabled is true, so clearing that flag
                        // ends the periodic chain after the current trigger.
                        if (((AtomicBoolean) connect.enabled).get()) {
                            NamedExecutor.execute("ConnectStatMonitor", new MonitorTask(ConnectStats.task, context, 1));
                            connect.scheduleAlarm(context);
                        }
                    }
                } catch (Throwable t) {
                    Logger2.tagError("ConnectStatsHelper", "Failed to trigger connect stat alarm: " + t.getMessage());
                }
            }
            case 2 -> {
                Logger2.tagInfo("HwKaMgr", "HwKa delay init alarm triggered.");
                var mgr = (HwKaManager) target;
                // The intent is not checked, so any broadcast delivered to a type-2 receiver
                // starts initialisation.
                mgr.initialize();
            }
            case 3 -> {
                if (intent != null) {
                    if ("com.xiaomi.push.PING_TIMER_TASK_trigger_md_ka".equals(intent.getAction())) {
                        Logger2.tagInfo("HwKaMgr", "[IdleState] trigger task running.");
                        var mgr = (IdleState) target;
                        // only act while the idle state is the current one
                        if (IdleState.class.isInstance(((AtomicReference<?>) HwKaStates.instance.current).get())) {
                            mgr.handle(new TriggerEvent(1), "intervalTrigger");
                        }
                    }
                }
            }
            case 4 -> {
                var controller = (ViewHost) target;
                controller.handleBroadcast();
            }
            case 5 -> {
                // Null context or intent ends the call without work or logging.
                if (context == null || intent == null)
                    return;
                try {
                    var action = intent.getAction();
                    if (TextUtils.isEmpty(action))
                        return;

                    // Non-scan actions only adjust flags on the APS client and return before the
                    // results-updated block: a Wi-Fi state change sets wifiStateChanged, and a
                    // network state change clears connectionInfo.
                    if (!action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                        if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                            var aps = ((ApsClient) target).aps;
                            if (aps != null && aps.wifiManager != null)
                                aps.wifiStateChanged = true;
                        } else {
                            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                                var aps = ((ApsClient) target).aps;
                                if (aps != null)
                                    aps.connectionInfo = null;
                            }
                        }
                        return;
                    }

                    var aps = ((ApsClient) target).aps;
                    if (aps != null && aps.wifiManager != null) {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        // Throttles the shared timestamp to at most one update per 4900 ms: with a
                        // last value of 10000, a broadcast at 14000 gives 4000 and changes
                        // nothing, while one at 15000 gives 5000 and stores 15000.
                        if (elapsedRealtime - ApsEngine.lastScanResultTime > 4900L)
                            ApsEngine.lastScanResultTime = SystemClock.elapsedRealtime();
                    }
                } catch (Throwable th) {
                    // A failure here is reported and returns, so the second block does not run.
                    ErrorReporter.report("Aps", "onReceive", th);
                    return;
                }

                try {
                    // When the extras lack EXTRA_RESULTS_UPDATED, the default true treats the scan
                    // as updated.
                    if (intent.getExtras() != null && intent.getExtras().getBoolean(WifiManager.EXTRA_RESULTS_UPDATED, true)) {
                        var aps = ((ApsClient) target).aps;
                        if (aps != null) {
                            System.currentTimeMillis();
                        }
                    }
                } catch (Throwable th) {
                }
            }
            case 6 -> {
                var controller = (BleScanController) target;
                // Locking the controller makes the null check and the post one step with respect
                // to other code synchronised on it; a null handler drops the intent.
                synchronized (controller) {
                    if (controller.handler != null)
                        controller.handler.post(new BackgroundTask(controller, intent, 2));
                }
            }
            case 7 -> {
                if (intent != null) {
                    var monitor = (SystemStateMonitor) target;
                    // With no receiver set on the monitor, every broadcast is ignored.
                    if (monitor.receiver != null) {
                        int state;
                        // Maps each action to the code handed to postStateCheck: location 1,
                        // airplane mode 2, connectivity 3, Wi-Fi state or scan-always 4, network
                        // state 5, screen on/off 6, Bluetooth 8.
                        if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction()) ||
                                LocationManager.MODE_CHANGED_ACTION.equals(intent.getAction())) {
                            state = 1;
                        } else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(intent.getAction())) {
                            state = 2;
                        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                            state = 3;
                        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction()) ||
                                WifiManager.ACTION_REQUEST_SCAN_ALWAYS_AVAILABLE.equals(intent.getAction())) {
                            state = 4;
                        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                            state = 5;
                        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) ||
                                Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                            state = 6;
                        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                            // Only the settled ON and OFF states are forwarded; transitional
                            // states, and the default 0 when the extra is missing, return without
                            // posting.
                            int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                            if (bluetoothState == BluetoothAdapter.STATE_ON
                                    || bluetoothState == BluetoothAdapter.STATE_OFF)
                                state = 8;
                            else
                                return;
                        } else {
                            // Any unmatched action returns here; shutdown alone is dispatched
                            // straight to the receiver with code 64 instead of going through
                            // postStateCheck.
                            if (Intent.ACTION_SHUTDOWN.equals(intent.getAction()))
                                monitor.receiver.dispatch(null, 64L);
                            return;
                        }
                        SystemStateMonitor.postStateCheck(monitor, state);
                    }
                }
            }
            default -> {
                if (intent != null && WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                    // Missing extras or a missing results-updated key both count as updated.
                    boolean resultsUpdated = intent.getExtras() == null
                            || intent.getExtras().getBoolean(WifiManager.EXTRA_RESULTS_UPDATED, true);
                    // The work leaves the broadcast thread for the shared executor, which the cast
                    // requires to be a ThreadPoolExecutor; the task receives this receiver, the
                    // flag and type 3.
                    var executor = ExecutorProvider.getExecutor();
                    ((ThreadPoolExecutor) executor).execute(new ClickListener2(this, resultsUpdated, 3));
                }
            }
        }
    }
}
