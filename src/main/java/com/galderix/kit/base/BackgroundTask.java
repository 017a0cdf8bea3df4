/*
 * Packs one deferred job into a Runnable. The type chosen at construction selects the branch of
 * run, with target as the object acted on and payload as its argument, each cast to what that
 * branch expects. Branches cover an expandable text click, a draw-listener teardown, a Bluetooth
 * discovery broadcast, two cell info deliveries, a swipe animation re-check, report queuing, a
 * remote config fetch and a wrapped Runnable. Any type outside 0 to 7 runs the default branch.
 */
package com.galderix.kit.base;


import androidx.recyclerview.widget.ItemTouchHelper;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import g4.w_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;


import t4.n_2;

public final class BackgroundTask implements Runnable {
    public final int type;
    public final Object target;
    public final Object payload;

    public BackgroundTask(Object target, Object payload, int type) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                ExpandTextView expandTextView = (ExpandTextView) this.target;
                // The view is prepared before it is handed to the click listener in payload, which
                // must be a View.OnClickListener.
                ExpandTextView.prepareClick(expandTextView);
                View.OnClickListener onClickListener = (View.OnClickListener) this.payload;
                onClickListener.onClick(expandTextView);
                return;
            }
            case 1: {
                w_2 instance = w_2.a();
                instance.getClass();
                n_2.a();
                // Sets the flag d, marks target.b.b and detaches the payload from the view's
                // on-draw listeners, so that listener stops being called, then empties target.b.a.
                instance.d.set(true);
                ((m4.d_2) this.target).b.b = true;
                View view = ((m4.d_2) this.target).a;
                m4.d_2 drawListener = (m4.d_2) this.payload;
                view.getViewTreeObserver().removeOnDrawListener(drawListener);
                ((m4.d_2) this.target).b.a.clear();
                return;
            }
            case 2: {
                o2.c_2 scanner = (o2.c_2) this.target;
                Intent intent = (Intent) this.payload;
                try {
                    // Only device-found broadcasts are handled. Anything thrown while reading the
                    // intent or updating records is logged and not rethrown.
                    if (Objects.equals(intent.getAction(), "android.bluetooth.device.action.FOUND")) {
                        BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                        // From API level 31 the device is used only when the BLUETOOTH_CONNECT
                        // check passes. Earlier levels skip the check.
                        if (bluetoothDevice != null && (Build.VERSION.SDK_INT >= 31
                                ? p2.b_2.f("android.permission.BLUETOOTH_CONNECT") : true)) {
                            int deviceType = bluetoothDevice.getType();
                            // Types 1 and 3 are the classic and dual-mode values of
                            // BluetoothDevice, so low-energy-only and unknown devices are dropped.
                            if (deviceType == 1 || deviceType == 3) {
                                // 127 is used when the broadcast carries no signal strength extra.
                                short rssi = intent.getShortExtra("android.bluetooth.device.extra.RSSI", (short) 127);
                                if (!TextUtils.isEmpty(bluetoothDevice.getAddress())) {
                                    // Records are keyed by a long derived from the address. A
                                    // device seen again updates its existing record in scanner.b
                                    // instead of adding a second one.
                                    long key = f3.b_2.t(bluetoothDevice.getAddress());
                                    u2.a_2 existing = (u2.a_2) scanner.b.get(key);
                                    u2.a_2 record = existing == null ? new u2.a_2() : existing;
                                    scanner.b(bluetoothDevice, record, rssi, null, null);
                                    scanner.b.put(key, record);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    N0.f_2.B("sysblueprd", e);
                }
                return;
            }
            case 3: {
                n3.f_2 cellTask = (n3.f_2) this.target;
                List<CellInfo> list = null;
                try {
                    // If reading cell info throws, the error is logged and list stays null. That
                    // null is still passed on, together with the CellLocation payload.
                    list = ((o2.d_2) cellTask.b).a.getAllCellInfo();
                } catch (SecurityException e2) {
                    N0.f_2.X("syscellprd", "", e2);
                } catch (Exception e3) {
                    N0.f_2.X("syscellprd", "", e3);
                }
                ArrayList cells = ((o2.d_2) cellTask.b).c(list, (CellLocation) this.payload);
                // The callback receives the cells only when the list is non-empty and a callback
                // is set.
                if (cells.size() > 0) {
                    Z2.a_2 callback = ((o2.d_2) cellTask.b).f;
                    if (callback != null) {
                        callback.F(cells);
                        N2.a_2.a();
                    }
                }
                return;
            }
            case 4: {
                n3.f_2 cellTask = (n3.f_2) this.target;
                o2.d_2 provider = (o2.d_2) cellTask.b;
                List cellInfos = (List) this.payload;
                // Unlike type 3, the location here is computed from the payload list instead of
                // being supplied.
                CellLocation location = provider.a(cellInfos);
                o2.d_2 sameProvider = (o2.d_2) cellTask.b;
                ArrayList cells = sameProvider.c(cellInfos, location);
                if (cells.size() > 0) {
                    Z2.a_2 callback = sameProvider.f;
                    if (callback != null) {
                        callback.F(cells);
                        N2.a_2.a();
                    }
                }
                return;
            }
            case 5: {
                ItemTouchHelper helper = (ItemTouchHelper) this.target;
                RecyclerView recyclerView = helper.r;
                // The check continues only while helper.r exists, its q flag is set, the animation
                // is not flagged k and e.b() is not -1. Otherwise the task ends without reposting.
                if (recyclerView != null && recyclerView.q) {
                    s0.n_2 animation = (s0.n_2) this.payload;
                    if (!animation.k && animation.e.b() != -1) {
                        RecyclerView.ItemAnimator itemAnimator = helper.r.getItemAnimator();
                        if (itemAnimator == null || !itemAnimator.f()) {
                            ArrayList animations = helper.p;
                            int size = animations.size();
                            int i = 0;
                            // Scans helper.p. If every entry has l set, the loop returns without
                            // reposting; the first entry with l clear breaks out to the repost
                            // below.
                            while (true) {
                                if (i >= size) {
                                    helper.m.getClass();
                                    return;
                                }
                                if (!((s0.n_2) animations.get(i)).l) {
                                    break;
                                }
                                i++;
                            }
                        }
                        // Reposting this same task to the RecyclerView repeats the check later on
                        // its message queue. The same happens when the item animator's f() is
                        // true.
                        helper.r.post(this);
                    }
                }
                return;
            }
            case 6: {
                t7.b_2 attaReporter = (t7.b_2) this.target;
                List list3 = (List) attaReporter.i;
                t7.c_2 attaRecord = (t7.c_2) this.payload;
                // The record is appended before the connectivity check. When y7.g_2.u(context) is
                // false it stays in list i and only a log line is written.
                list3.add(attaRecord);
                Context context = y7.g_2.b;
                if (context == null) {
                    context = null;
                }
                if (!y7.g_2.u(context)) {
                    w7.a_2.u("AttaReporter", "attaReport net disconnect, " + attaRecord);
                } else {
                    try {
                        // Exceptions from the send call are logged and swallowed.
                        t7.b_2.e(attaReporter);
                    } catch (Exception e4) {
                        w7.a_2.k("AttaReporter", "Exception", e4);
                    }
                }
                return;
            }
            case 7: {
                y7.i config = (y7.i) this.target;
                try {
                    // The payload map supplies the parameters of the remote policy configuration
                    // request. The response body is parsed and applied through y7.i.c.
                    r7.f_2 response = r7.e_2.a().c("https://cgi.connect.qq.com/qqconnectopen/openapi/policy_conf", (HashMap) this.payload);
                    String body = response.a();
                    w7.a_2.r("openSDK_LOG.OpenConfig", "update: get config statusCode " + response.d());
                    y7.i.c(config, y7.g_2.A(body));
                } catch (Exception e5) {
                    w7.a_2.k("openSDK_LOG.OpenConfig", "get config error ", e5);
                }
                // This runs after both a successful fetch and a caught exception, so e returns to
                // 0 either way.
                config.e = 0;
                return;
            }
            default: {
                y7.l_2 owner = (y7.l_2) this.target;
                try {
                    ((Runnable) this.payload).run();
                } finally {
                    // owner.a() runs even when the wrapped Runnable throws, and the exception
                    // still propagates afterwards.
                    owner.a();
                }
                return;
            }
        }
    }

    /**
     * The type argument is ignored and 5 is always stored, so this constructor always builds the
     * swipe animation re-check.
     */
    public BackgroundTask(ItemTouchHelper helper, s0.n_2 animation, int type) {
        this.type = 5;
        this.target = helper;
        this.payload = animation;
    }
}
