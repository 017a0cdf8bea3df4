/*
 * Exposes shared telephony queries, covering phone and network type, SIM operator, cell list,
 * signal level, roaming and cell checks. Each TelephonyApi call is forwarded to an object built
 * once through LazyProvider.getValue. Building that object obtains the platform TelephonyManager
 * and fetches subscriptions. It then sets up its callback and startup task before reading one
 * config flag.
 */
package app.devicestate;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import callback.LogFlushTask;
import callback.PhoneStateCallback;

import config.ConfigManager;

import device.DeviceConfig;

import java.util.List;

import logging.Logger;

import systemservice.TelephonyHelper;

import app.background2.BackgroundTask;

import telephony.TelephonyApi;
import telephony.TelephonyCell;

public final class TelephonyProvider extends LazyProvider implements TelephonyApi {
    public static final TelephonyProvider INSTANCE = new TelephonyProvider();

    @Override // telephony.TelephonyApi
    public final int getPhoneType() {
        return ((TelephonyApi) getValue()).getPhoneType();
    }

    @Override // telephony.TelephonyApi
    public final int getNetworkType() {
        return ((TelephonyApi) getValue()).getNetworkType();
    }

    @Override // telephony.TelephonyApi
    public final String getSimOperator() {
        return ((TelephonyApi) getValue()).getSimOperator();
    }

    @Override // telephony.TelephonyApi
    public final boolean isCellRegistered(TelephonyCell telephonyCell) {
        return ((TelephonyApi) getValue()).isCellRegistered(telephonyCell);
    }

    @Override // telephony.TelephonyApi
    public final boolean isCellAllowed(TelephonyCell telephonyCell, DeviceConfig deviceConfig) {
        return ((TelephonyApi) getValue()).isCellAllowed(telephonyCell, deviceConfig);
    }

    @Override // app.devicestate.LazyProvider
    public final Object createValue() {
        system.location.BleScanStarter bleScanStarter = new system.location.BleScanStarter();
        // Starts with a zero timeout and priorityNewApi false; the "sys_priorityNewApi" setting
        // replaces the flag at the end.
        bleScanStarter.timeoutMs = 0L;
        bleScanStarter.priorityNewApi = false;
        // Looks up the shared telephony manager once
        if (TelephonyHelper.telephonyManager == null) {
            // Double-checked locking on the helper class keeps concurrent builders from each
            // calling getSystemService. The inner check sees a manager already stored by a thread
            // that held the lock first.
            synchronized (TelephonyHelper.class) {
                if (TelephonyHelper.telephonyManager == null) {
                    // The service is looked up by the "phone" name on the application context of
                    // c_2.r.
                    TelephonyHelper.telephonyManager = (TelephonyManager) ((Context) com.bumptech.glide.c_2.r).getApplicationContext()
                            .getSystemService("phone");
                }
            }
        }
        // A null manager is only logged; construction goes on, and the null is stored below.
        if (TelephonyHelper.telephonyManager == null) {
            Logger.logMessage("SystemServerHelper", "get null phone manager");
        }
        bleScanStarter.telephonyManager = TelephonyHelper.telephonyManager;
        bleScanStarter.subscriptions = TelephonyHelper.getSubscriptions();
        // On API 29 and above a PhoneStateCallback is created; on older levels the field is left
        // unset.
        if (Build.VERSION.SDK_INT >= 29) {
            bleScanStarter.phoneStateCallback = new PhoneStateCallback(bleScanStarter, 1);
        }
        // Looper.myLooper returns null when the current thread has no looper. In that case setup
        // is posted as a task instead of preparing the fallback task on this thread.
        if (Looper.myLooper() == null) {
            com.bumptech.glide.c_2.h.create(com.bumptech.glide.c_2.q, null).post2(new BackgroundTask(bleScanStarter, 22));
        } else {
            bleScanStarter.fallbackTask = new LogFlushTask(bleScanStarter, 1);
        }
        bleScanStarter.priorityNewApi = ConfigManager.config.getBooleanValue("sys_priorityNewApi", false);
        return bleScanStarter;
    }

    @Override // telephony.TelephonyApi
    public final List getCellList() {
        return ((TelephonyApi) getValue()).getCellList();
    }

    @Override // telephony.TelephonyApi
    public final int getSignalLevel() {
        return ((TelephonyApi) getValue()).getSignalLevel();
    }

    @Override // telephony.TelephonyApi
    public final boolean isRoaming() {
        return ((TelephonyApi) getValue()).isRoaming();
    }
}
