/*
 * Groups static helpers for connection statistics. These helpers classify the current network and
 * keep a label for it in netType, and they order ints, longs, booleans, lists and maps. They also
 * read system properties through reflection, handle byte buffers and alarms, and report disconnect
 * events. getNetType derives a code from AudioListAdapter's network info and hands a label to
 * setNetType, which is synchronized so label updates cannot interleave. List and map comparison
 * check sizes first and then delegate element order to the shared comparator. The alarm and
 * reflection helpers log failures instead of throwing them.
 */
package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.push.service.XMPushService;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.background.ObjectComparator;
import app.logging.Logger2;

public abstract class SystemPropertyReader {

    /**
     * The marker "WIFI-ID-UNKNOWN" keeps the current label only when that label already starts
     * with "W-", and clears it otherwise. Every other argument, including null, replaces the label
     * as given. For example, with a current label of "W-abc" the marker leaves "W-abc" in place,
     * while with "M-LTE" it clears the label to null.
     */
    public static synchronized void setNetType(String str) {
        if ("WIFI-ID-UNKNOWN".equals(str)) {
            String str2 = netType;
            if (str2 == null || !str2.startsWith("W-")) {
                netType = null;
            }
        } else {
            netType = str;
        }
        List allowed = SamplingHelper.ALLOWED_SUFFIXES;
    }

    public static final ObjectComparator comparator = new ObjectComparator(3);

    /**
     * Returns 0 for info of type 0, returns 1 for type 1 or 6, and returns -1 when there is no
     * info, for any other type, or on any exception. Each path updates netType before returning.
     */
    public static int getNetType() {
        try {
            AudioItem audioItemD = AudioListAdapter.getNetworkInfo();
            if (audioItemD != null) {
                if (audioItemD.getType() == 0) {
                    String subtypeName = audioItemD.getSubtypeName();
                    // An empty or "UNKNOWN" subtype (the check ignores case) clears the label. Any
                    // other subtype is stored with an "M-" prefix, so "LTE" becomes "M-LTE".
                    setNetType((TextUtils.isEmpty(subtypeName) || "UNKNOWN".equalsIgnoreCase(subtypeName)) ? null : "M-" + subtypeName);
                    return 0;
                }
                if (audioItemD.getType() == 1 || audioItemD.getType() == 6) {
                    setNetType("WIFI-ID-UNKNOWN");
                    return 1;
                }
            }
            setNetType(null);
            return -1;
        } catch (Exception e) {
            Logger2.log("DisconnectStatsHelper getNetType occurred error: " + e.getMessage());
            setNetType(null);
            return -1;
        }
    }

    /**
     * Label of the current network, written through setNetType. It can be null.
     */
    public static String netType;
    public static ConnectionStatsListener listener;
    public static ActivityClickListener config;

    /**
     * Returns -1, 0 or 1 using plain comparisons. For example, compareInts(3, 5) gives -1 and
     * compareInts(5, 5) gives 0.
     */
    public static int compareInts(int i, int i2) {
        if (i < i2) {
            return -1;
        }
        return i2 < i ? 1 : 0;
    }

    public static int compareLongs(long j, long j2) {
        if (j < j2) {
            return -1;
        }
        return j2 < j ? 1 : 0;
    }

    /**
     * Orders lists by size first, so [1,2] comes before [1,2,3] whatever the elements are. Lists
     * of equal size are ordered by their first differing element under the shared comparator, and
     * two empty lists compare as 0.
     */
    public static int compareLists(List list, List list2) {
        int iCompare = compareInts(list.size(), list2.size());
        if (iCompare != 0) {
            return iCompare;
        }
        for (int i = 0; i < list.size(); i++) {
            int iCompare2 = comparator.compare(list.get(i), list2.get(i));
            if (iCompare2 != 0) {
                return iCompare2;
            }
        }
        return 0;
    }

    /**
     * Orders maps by size first. Maps of equal size are copied into TreeMaps sorted by the shared
     * comparator and walked in step, comparing each key and then its value, so the order the input
     * maps were built in does not matter. Because a TreeMap merges keys its comparator treats as
     * equal, such keys count as one entry during the walk.
     */
    public static int compareMaps(Map map, Map map2) {
        int iCompare = compareInts(map.size(), map2.size());
        if (iCompare != 0) {
            return iCompare;
        }
        TreeMap treeMap = new TreeMap(comparator);
        treeMap.putAll(map);
        Iterator it = treeMap.entrySet().iterator();
        TreeMap treeMap2 = new TreeMap(comparator);
        treeMap2.putAll(map2);
        Iterator it2 = treeMap2.entrySet().iterator();
        // The sizes already match, so both iterators normally run out together.
        while (it.hasNext() && it2.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Map.Entry entry2 = (Map.Entry) it2.next();
            int iCompare2 = comparator.compare(entry.getKey(), entry2.getKey());
            if (iCompare2 != 0) {
                return iCompare2;
            }
            int iCompare3 = comparator.compare(entry.getValue(), entry2.getValue());
            if (iCompare3 != 0) {
                return iCompare3;
            }
        }
        return 0;
    }

    /**
     * Follows Boolean.compareTo, which puts false before true.
     */
    public static int compareBooleans(boolean z, boolean z2) {
        return Boolean.valueOf(z).compareTo(Boolean.valueOf(z2));
    }

    /**
     * Calls android.os.SystemProperties.get(key, default) through reflection. On any failure it
     * logs the error and returns the default str2 unchanged.
     */
    public static String getSystemProperty(String str, String str2) {
        try {
            return (String) ReflectUtils.loadClass(null, "android.os.SystemProperties").getMethod("get", String.class, String.class).invoke(null, str, str2);
        } catch (Exception e) {
            Logger2.error("SystemProperties.get: " + e);
            return str2;
        }
    }

    // Returns the buffer itself when it wraps its whole backing array, otherwise a copy of its remaining bytes.
    public static ByteBuffer toArrayBuffer(ByteBuffer byteBuffer) {
        if (isFullBuffer(byteBuffer)) {
            return byteBuffer;
        }
        // Reaching this line means the buffer is not full, so a fresh array exactly remaining()
        // bytes long is allocated.
        byte[] bArrArray = isFullBuffer(byteBuffer) ? byteBuffer.array() : new byte[byteBuffer.remaining()];
        int iRemaining = byteBuffer.remaining();
        // Copying starts at arrayOffset() plus position(), so a slice or a partly read buffer
        // yields exactly its unread bytes, and the source's position is left unchanged. The buffer
        // must be backed by an accessible array, because array() throws otherwise.
        System.arraycopy(byteBuffer.array(), byteBuffer.arrayOffset() + byteBuffer.position(), bArrArray, 0, iRemaining);
        return ByteBuffer.wrap(bArrArray);
    }

    /**
     * Does nothing when context or pendingIntent is null. Otherwise it invokes
     * setExactAndAllowWhileIdle through AlarmCompat with alarm type i and trigger time j, and logs
     * any Throwable instead of propagating it.
     */
    public static void setExactAlarm(Context context, int i, long j, PendingIntent pendingIntent) {
        if (context == null || pendingIntent == null) {
            return;
        }
        try {
            AlarmCompat.callMethod((AlarmManager) context.getSystemService("alarm"), "setExactAndAllowWhileIdle", i, j, pendingIntent);
        } catch (Throwable th) {
            Logger2.log("[IdleState] exception occurred in setting alarm task, exception: " + th);
        }
    }

    /**
     * Uses the same null guard and failure logging as setExactAlarm, but cancels the pending
     * intent directly on the AlarmManager.
     */
    public static void cancelAlarm(Context context, PendingIntent pendingIntent) {
        if (context == null || pendingIntent == null) {
            return;
        }
        try {
            ((AlarmManager) context.getSystemService("alarm")).cancel(pendingIntent);
        } catch (Throwable th) {
            Logger2.log("[IdleState] exception occurred in canceling task, exception: " + th);
        }
    }

    /**
     * Returns at once for a null or empty list. The uuid is computed once and shared by every
     * event in the call.
     */
    public static void reportDisconnects(Context context, ArrayList<DisconnectEvent> disconnectEvents) {
        if (disconnectEvents == null || disconnectEvents.size() == 0) {
            return;
        }
        disconnectEvents.size();
        List allowed = SamplingHelper.ALLOWED_SUFFIXES;
        String uuid = com.xiaomi.push.service.T0_2.c(context);
        // When this check passes, each event's fields are collected under the same keys used in
        // the branch below, and the method returns without reaching that branch.
        if (CommonUtils.isXmsfPackage(context)) {
            for (DisconnectEvent events : disconnectEvents) {
                HashMap map = new HashMap();
                map.put("count", events.count);
                map.put("host", events.host);
                map.put("network_state", events.networkState);
                map.put("reason", events.reason);
                map.put("ping_interval", events.pingInterval);
                map.put("hb_strategy", events.hbStrategy);
                map.put("network_type", events.networkType);
                map.put("wifi_digest", events.wifiDigest);
                map.put("connected_network_type", events.connectedNetworkType);
                map.put("online_duration", events.onlineDuration);
                map.put("duration", events.duration);
                map.put("disconnect_time", events.disconnectTime);
                map.put("connect_time", events.connectTime);
                map.put("app_vc", events.appVc);
                map.put("xmsf_vc", events.xmsfVc);
                map.put("android_vc", events.androidVc);
                map.put("uuid", uuid);
                map.put("push_bundle_vc", events.pushBundleVc);
            }
            return;
        }
        // Only two specific caller package names reach uploading. For every other package the
        // method does nothing more.
        if ("com.mitv.tvhome".equals(context.getPackageName()) || "com.xiaomi.micolauncher".equals(context.getPackageName())) {
            String packageName = context.getPackageName();
            for (DisconnectEvent events2 : disconnectEvents) {
                // Each event becomes its own report with counter 1 and the current time, and it is
                // uploaded separately under the caller's package name.
                ReportData reportData = new ReportData();
                reportData.name = "disconnection_event";
                reportData.category = "connection_stability_stats";
                reportData.channel = "push_sdk_channel";
                reportData.fromSdk = true;
                reportData.sourcePackage = packageName;
                reportData.counter = 1L;
                reportData.timestamp = System.currentTimeMillis();
                HashMap map2 = new HashMap();
                reportData.extra = map2;
                // Numeric fields are converted with String.valueOf, because the extra map holds
                // only strings. host and wifi_digest are stored as they are.
                map2.put("count", String.valueOf(events2.count));
                reportData.extra.put("host", events2.host);
                reportData.extra.put("network_state", String.valueOf(events2.networkState));
                reportData.extra.put("reason", String.valueOf(events2.reason));
                reportData.extra.put("ping_interval", String.valueOf(events2.pingInterval));
                reportData.extra.put("hb_strategy", String.valueOf(events2.hbStrategy));
                reportData.extra.put("network_type", String.valueOf(events2.networkType));
                reportData.extra.put("wifi_digest", events2.wifiDigest);
                reportData.extra.put("connected_network_type", String.valueOf(events2.connectedNetworkType));
                reportData.extra.put("online_duration", String.valueOf(events2.onlineDuration));
                reportData.extra.put("duration", String.valueOf(events2.duration));
                reportData.extra.put("disconnect_time", String.valueOf(events2.disconnectTime));
                reportData.extra.put("connect_time", String.valueOf(events2.connectTime));
                reportData.extra.put("app_vc", String.valueOf(events2.appVc));
                reportData.extra.put("xmsf_vc", String.valueOf(events2.xmsfVc));
                reportData.extra.put("android_vc", String.valueOf(events2.androidVc));
                reportData.extra.put("uuid", uuid);
                reportData.extra.put("push_bundle_vc", String.valueOf(events2.pushBundleVc));
                TinyDataManager.getInstance(context).uploadDataItem(reportData, packageName);
            }
        }
    }

    /**
     * True when SamplingHelper samples the service, or when the service's package is one of the
     * two names accepted by reportDisconnects.
     */
    public static boolean isInternalService(XMPushService xMPushService) {
        return SamplingHelper.isSampled(xMPushService) || "com.mitv.tvhome".equals(xMPushService.getPackageName()) || "com.xiaomi.micolauncher".equals(xMPushService.getPackageName());
    }

    /**
     * True only for an array-backed buffer whose position and array offset are 0 and whose
     * remaining bytes equal its capacity, which forces the limit to equal the capacity. For
     * example, ByteBuffer.wrap(new byte[8]) qualifies, but after a single get() its position is 1
     * and it no longer does.
     */
    public static boolean isFullBuffer(ByteBuffer byteBuffer) {
        return byteBuffer.hasArray() && byteBuffer.position() == 0 && byteBuffer.arrayOffset() == 0 && byteBuffer.remaining() == byteBuffer.capacity();
    }

    /**
     * Starts at -1, the same value getNetType returns when no type is recognised.
     */
    public static int lastNetType = -1;
    public static boolean initialized;

    public static int retryCount;
}
