/*
 * Static helpers for a push service: Thrift-style object-to-byte conversion through a
 * WebSocketChannel protocol, lenient number parsing, lazily built shared thread pools, a
 * notification-state flag sum, building and optionally SHA1-signing a BIND packet, and traffic
 * counters in the "sp_power_stats" preferences. The record methods take the PushHelper class lock
 * and call resetPowerStats to start a stats window when no start_time is stored. They then bump a
 * screen-on or screen-off counter and pass the new count to reportPowerStats. reportPowerStats
 * decides whether the window has ended; if so it gathers every counter into a map, clears the file
 * and opens a new window at endTime.
 */
package app.core;

import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import app.ai.NamedRunnable;
import app.bridge.CallbackAdapter;
import app.common.StringUtils;
import app.logging.Logger2;
import app.util.StringUtil;
import com.xiaomi.push.service.XMPushService;
import com.galderix.kit.utils.WebSocketChannel;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds only static members; being abstract, it cannot be instantiated directly.
 */
public abstract class PushHelper
{
    /**
     * Version code from CommonUtils.getXmsfVersionCode, fetched on first need; a value of zero or
     * below means not yet fetched and triggers another lookup.
     */
    public static int     cachedVersionCode;
    /**
     * True until the first reportPowerStats call in this process; only that call compares the
     * saved version values against the current ones.
     */
    public static boolean firstStatsRun = true;
    public static CallbackAdapter cachedTask;
    public static DispatchAdapter cachedHandler;

    /**
     * Writes the object through the protocol into a fresh in-memory buffer and returns the bytes;
     * a null object, or a ConnectionException during the write (logged, not thrown), yields null.
     */
    public static byte[] serializeThrift(Transformable ingoingObj) {

        if (ingoingObj == null)
            return null;

        try {
            ByteArrayOutputStream outputBuffer    = new ByteArrayOutputStream();
            OutputStreamChannel   transportStream = new OutputStreamChannel();

            transportStream.stream = outputBuffer;
            WebSocketChannel proto = new WebSocketChannel(transportStream);

            outputBuffer.reset();
            ingoingObj.execute(proto);
            return outputBuffer.toByteArray();
        } catch (ConnectionException e) {
            Logger2.warn("convertThriftObjectToBytes catch TException.", e);
        }
        return null;
    }

    /**
     * Reads the object's fields back from payload; unlike serializeThrift, failures propagate as
     * ConnectionException, and a null payload is rejected up front.
     */
    public static void deserializeThrift(Transformable outgoingObj, byte[] payload) throws ConnectionException {
        if (payload == null)
            throw new ConnectionException("the message byte is empty.");

        int byteLen = payload.length;
        ByteArrayStream tRead = new ByteArrayStream();
        WebSocketChannel proto = new ByteArrayChannel(tRead);

        // A non-empty payload caps protocol reads at its length, e.g. 42 bytes sets remainingLimit
        // to 42; an empty array leaves the limit disabled.
        if (byteLen != 0) {
            proto.remainingLimit = byteLen;
            proto.limitEnabled = true;
        }

        // The read stream is pointed at the whole array, from 0 to its length, before the object
        // starts reading.
        tRead.buffer = payload;
        tRead.position = 0;
        tRead.limit = payload.length;
        outgoingObj.executeChecked(proto);
    }

    public static boolean isEmptyCollection(Collection collection) {
        return (collection == null || collection.isEmpty());
    }

    /**
     * Null, empty or unparsable text (for example "12a" or a value beyond int range) yields
     * defaultVal instead of an exception.
     */
    public static int parseIntOrDefault(String input, int defaultVal) {
        if (!TextUtils.isEmpty(input)) {
            try {
                return Integer.parseInt(input);
            }
            catch (Exception e) {
                //Ignore errors
            }
        }
        return defaultVal;
    }

    /**
     * Same lenient parsing for long, with a fixed fallback of -1, so an input of "-1" cannot be
     * told apart from a failure.
     */
    public static long parseLongOrDefault(String input) {
        if (!TextUtils.isEmpty(input)) {
            try {
                return Long.parseLong(input);
            }
            catch (Exception e) {
                //Ignore errors
            }
        }
        return -1;
    }

    /**
     * Runs task once after delay on the shared ScheduledPool, wrapped in a NamedRunnable that
     * carries taskName and the pool.
     */
    public static void scheduleDelayed(String taskName, Runnable task, long delay, TimeUnit unit) {
        AtomicReference instanceRef = ScheduledPool.instanceRef;
        // Lazily (re)creates the shared pool when missing or terminated
        if (instanceRef.get() == null || ((ScheduledPool) instanceRef.get()).isTerminated()) {
            synchronized (ScheduledPool.class) {
                // Checked again under the class lock so two callers racing past the first check
                // create only one replacement pool.
                if (instanceRef.get() == null || ((ScheduledPool) instanceRef.get()).isTerminated()) {
                    instanceRef.set(new ScheduledPool());
                }
            }
        }
        ScheduledPool pool = (ScheduledPool) instanceRef.get();
        pool.schedule(new NamedRunnable(pool, taskName, task), delay, unit);
    }

    /**
     * Hands task to the shared KeepAlivePool for immediate execution, using the same
     * create-or-replace pattern as scheduleDelayed.
     */
    public static void executeOnLightPool(String taskName, Runnable task) {
        AtomicReference instanceRef = KeepAlivePool.instanceRef;
        // Lazily (re)creates the shared pool when missing or terminated
        if (instanceRef.get() == null || ((KeepAlivePool) instanceRef.get()).isTerminated()) {
            synchronized (KeepAlivePool.class) {
                if (instanceRef.get() == null || ((KeepAlivePool) instanceRef.get()).isTerminated()) {
                    instanceRef.set(new KeepAlivePool(TimeUnit.SECONDS, 10000, "light"));
                }
            }
        }
        KeepAlivePool pool = (KeepAlivePool) instanceRef.get();
        pool.execute(new NamedRunnable(pool, taskName, task));
    }

    /**
     * A non-positive startTime means no window exists and nothing happens. Otherwise the window
     * closes on a version mismatch (first call only), when eventCount reaches 1073741823, or once
     * endTime - startTime reaches 86400000 ms (24 hours). Closing collects all counters into
     * params, then clears the preferences and opens a new window starting at endTime.
     */
    public static void reportPowerStats(XMPushService ctx, long startTime, long endTime, int eventCount, int screenState) {
        SharedPreferences sp;
        if (startTime <= 0)
            return;

        boolean anyMismatch = false;

        if (firstStatsRun) {
            firstStatsRun = false;
            sp = ctx.getSharedPreferences("sp_power_stats",
                    android.content.Context.MODE_PRIVATE);
            int savedVc     = sp.getInt("xmsf_vc", 0);
            int savedSdk    = sp.getInt("android_vc", 0);
            int savedBundle = sp.getInt("push_bundle_vc", 0);
            if (cachedVersionCode <= 0) {
                cachedVersionCode = CommonUtils.getXmsfVersionCode(ctx);
            }
            // push_bundle_vc is always written as 0 by this class, so any other stored value also
            // counts as a mismatch.
            if (savedVc != cachedVersionCode
                    || savedSdk    != Build.VERSION.SDK_INT
                    || savedBundle != 0) {
                anyMismatch = true;
            }
        }
        List suffixes = SparkPlugManager.ALLOWED_SUFFIXES;
        // The stats window rolls over on a version change, a large count or after a day
        if (!anyMismatch && eventCount < 1073741823 && (long) 86400000 > endTime - startTime) {
            return;
        }
        sp = ctx.getSharedPreferences("sp_power_stats",
                android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sp.edit();
        // end_time is stored first so the later read of end_time into params sees this call's
        // endTime; apply updates the in-memory preferences at once even though the disk write is
        // asynchronous.
        prefsEditor.putLong("end_time", endTime);
        prefsEditor.apply();
        sp = ctx.getSharedPreferences("sp_power_stats",
                android.content.Context.MODE_PRIVATE);
        int offUpCount      = sp.getInt("off_up_count", 0);
        int offDownCount    = sp.getInt("off_down_count", 0);
        int offPingCount    = sp.getInt("off_ping_count", 0);
        int offPongCount    = sp.getInt("off_pong_count", 0);
        long offDuration    = sp.getLong("off_duration", 0);
        int onUpCount       = sp.getInt("on_up_count", 0);
        int onDownCount     = sp.getInt("on_down_count", 0);
        int onPingCount     = sp.getInt("on_ping_count", 0);
        int onPongCount     = sp.getInt("on_pong_count", 0);
        long onDuration     = sp.getLong("on_duration", 0);
        CopyOnWriteArrayList pingCountList = com.xiaomi.push.service.M0_2.b(ctx).a;
        CopyOnWriteArrayList<Integer> pingCounts = pingCountList;
        // An empty list from M0_2 is seeded with -1, 0, 1 and 2, which also fills that shared list
        // for later callers.
        if (pingCountList.isEmpty()) {
            pingCounts.add(-1);
            pingCounts.add(0);
            pingCounts.add(1);
            pingCounts.add(2);
        }
        ArrayList<Integer> pingCountListCopy = new ArrayList<>(pingCounts);
        HashMap<String, Integer> pingCountMap = new HashMap<>(pingCountListCopy.size());
        // Each ping type maps to its preference key, -1 to "ping_count_unknown"; only types with a
        // stored count above 0 enter the map, so unused types are left out of params.
        for (int pongCounts : pingCountListCopy) {
            String pingCountKey;
            if (pongCounts == -1) {
                pingCountKey = "ping_count_unknown";
            } else {
                pingCountKey = com.xiaomi.push.service.I0_2.n("ping_count_", pongCounts);
            }
            int pingCountInCache = sp.getInt(pingCountKey, 0);
            if (pingCountInCache > 0) {
                pingCountMap.put(pingCountKey, pingCountInCache);
            }
        }
        // Window bounds and version values come from the preferences, not the arguments, so params
        // describes the window as stored.
        long startTime2 = sp.getLong("start_time", 0);
        long endTime2   = sp.getLong("end_time", 0);
        int currentXmsfVersionCode = sp.getInt("xmsf_vc", 0);
        int currentAndroidVersionCode = sp.getInt("android_vc", 0);
        int pushBundleVC = sp.getInt("push_bundle_vc", 0);
        // The off and on up, down, ping and pong counts go in under short keys such as "off_up_ct"
        // and "on_pong_ct", some via StringUtils.putPair, followed by durations, per-type ping
        // counts, window bounds, version codes and a uuid.
        HashMap<String, Object> params = new HashMap<>();
        StringUtils.putPair(offUpCount,   params, "off_up_ct",   offDownCount,    "off_dn_ct");
        StringUtils.putPair(offPingCount, params, "off_ping_ct", offPongCount,    "off_pong_ct");
        params.put("off_dur", offDuration);
        params.put("on_up_ct", onUpCount);
        params.put("on_dn_ct", onDownCount);
        StringUtils.putPair(onPingCount, params, "on_ping_ct", onPongCount, "on_pong_ct");
        params.put("on_dur", onDuration);
        params.putAll(pingCountMap);
        params.put("start_time", startTime2);
        params.put("end_time", endTime2);
        params.put("xmsf_vc", currentXmsfVersionCode);
        params.put("android_vc", currentAndroidVersionCode);
        params.put("uuid", com.xiaomi.push.service.T0_2.c(ctx));
        params.put("push_bundle_vc", pushBundleVC);
        suffixes = SparkPlugManager.ALLOWED_SUFFIXES;
        sp = ctx.getSharedPreferences("sp_power_stats", Context.MODE_PRIVATE);
        prefsEditor = sp.edit();
        // Within one edit, clear takes effect before the puts whatever the call order, so all
        // counters and per-type ping counts are dropped and only the new window's start values
        // remain.
        prefsEditor.clear();
        // The new window starts where the old one ended, and the screen state passed in becomes
        // the state at its start.
        prefsEditor.putLong("start_time", endTime);
        prefsEditor.putInt("current_screen_state", screenState);
        prefsEditor.putLong("current_screen_state_start_time", endTime);
        if (cachedVersionCode <= 0) {
            cachedVersionCode = CommonUtils.getXmsfVersionCode(ctx);
        }
        prefsEditor.putInt("xmsf_vc", cachedVersionCode);
        prefsEditor.putInt("push_bundle_vc", 0);
        prefsEditor.putInt("android_vc", Build.VERSION.SDK_INT);
        prefsEditor.apply();
    }

    /**
     * Drops the last decimal digit of name's hash (division truncates toward zero) and puts offset
     * there: hash 12345 with offset 3 gives 12343, and -12345 gives -12340 + 3 = -12337. A null or
     * empty name returns offset alone.
     */
    public static int hashKeyWithOffset(String name, int offset) {
        return !TextUtils.isEmpty(name) ? (name.hashCode() / 10) * 10 + offset : offset;
    }

    /**
     * Sums flag values: 4 while charging, 8 when the keyguard restricts input, 16 when S_2.o() is
     * true, 32 or 64 from the channel's importance, plus StringUtil.toPriority of the app-op mode.
     */
    public static short getNotificationFlags(Context appContext, NotificationConfig config) {
        TextEditDialog options = config.options;
        // channelId is null whenever the config has no options or no extras; the cast expects the
        // stored value to be a String.
        String channelId = options != null && options.extras != null
                ? (String) options.extras.get("channel_id") : null;
        String packageName = config.packageName;

        int flags = 0;

        int networkMode = DeviceAppUtils.getAppOpMode(appContext, packageName, false);
        flags += (CommonUtils.isCharging(appContext) ? 4 : 0) + StringUtil.toPriority(networkMode);

        // Screen lock state
        boolean isLocked = false;
        try {
            KeyguardManager keyguardManager =
                    (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
            isLocked = keyguardManager.inKeyguardRestrictedInputMode();
        }
        catch (Exception e) {
            // A failing keyguard lookup is only logged, and the state then counts as unlocked,
            // adding nothing.
            Logger2.error(e);
        }
        flags += isLocked ? 8 : 0;

        com.xiaomi.push.service.S_2.l(appContext);
        flags += com.xiaomi.push.service.S_2.o() ? 16 : 0;

        // Channel priority (Android O+)
        int channelFlag = 0;
        // The channel check needs Android O (API 26) or later, a context and a package name;
        // otherwise it adds 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && appContext != null
                && !TextUtils.isEmpty(packageName)) {
            com.xiaomi.push.service.S_2 helper = com.xiaomi.push.service.S_2.d(appContext, packageName);
            String cid = helper.e(channelId);
            NotificationChannel channel = helper.b(cid);
            if (channel != null) {
                // Importance 0 is NotificationManager.IMPORTANCE_NONE, so a blocked channel adds
                // 64 and any other found channel adds 32; no channel found adds nothing.
                channelFlag = channel.getImportance() != 0 ? 32 : 64;
            }
        }
        flags += channelFlag;

        // The fixed flags sum to at most 92 (4 + 8 + 16 + 64), since 32 and 64 exclude each other.
        return (short) flags;
    }


    /**
     * Builds the BIND packet and gives it to eventListener.onPacketReady. Every string field
     * starts as "" so absent values go out empty, each optional field is flagged present only when
     * its source is non-empty, kick is always "1" or "0", and an empty method falls back to
     * "XIAOMI-SASL". Only the XIAOMI-PASS and XMPUSH-PASS methods compute a SHA1 signature over
     * the auth params.
     */
    public static void sendBindRequest(com.xiaomi.push.service.e0_2 sessionData, String nonce, ConnectionEvent eventListener) throws NestedException {
        ConnectionState bindMsg = new ConnectionState();
        bindMsg.token = "";
        bindMsg.kick = "";
        bindMsg.method = "";
        bindMsg.clientAttrs = "";
        bindMsg.cloudAttrs = "";
        bindMsg.sig = "";
        bindMsg.cachedSize = -1;
        if (!TextUtils.isEmpty(sessionData.c)) {
            bindMsg.hasToken = true;
            bindMsg.token = sessionData.c;
        }
        if (!TextUtils.isEmpty(sessionData.f)) {
            bindMsg.hasClientAttrs = true;
            bindMsg.clientAttrs = sessionData.f;
        }
        if (!TextUtils.isEmpty(sessionData.g)) {
            bindMsg.hasCloudAttrs = true;
            bindMsg.cloudAttrs = sessionData.g;
        }
        bindMsg.hasKick = true;
        bindMsg.kick = sessionData.e ? "1" : "0";
        if (!TextUtils.isEmpty(sessionData.d)) {
            bindMsg.hasMethod = true;
            bindMsg.method = sessionData.d;
        } else {
            bindMsg.hasMethod = true;
            bindMsg.method = "XIAOMI-SASL";
        }
        SlimPacket pkt = new SlimPacket();
        pkt.setFrom(sessionData.b);
        // Integer.parseInt throws NumberFormatException if the channel id string is not a plain
        // integer, aborting the bind before anything is sent.
        pkt.setChannelId(Integer.parseInt(sessionData.h));
        pkt.userId = sessionData.a;
        pkt.setAction("BIND", null);
        // The id set here is reused for the log line and for the "id" auth param, so the signature
        // covers the packet's own id.
        pkt.setPacketId(pkt.getPacketId());
        Logger2.debug("[Slim]: bind id=" + pkt.getPacketId());
        // Missing client and cloud attrs are put as "" so those keys still appear in the signed
        // string.
        HashMap<String, String> authParams = new HashMap<>();
        authParams.put("challenge", nonce);
        authParams.put("token", sessionData.c);
        authParams.put("chid", sessionData.h);
        authParams.put("from", sessionData.b);
        authParams.put("id", pkt.getPacketId());
        authParams.put("to", "xiaomi.com");
        if (sessionData.e) {
            authParams.put("kick", "1");
        } else {
            authParams.put("kick", "0");
        }
        if (!TextUtils.isEmpty(sessionData.f)) {
            authParams.put("client_attrs", sessionData.f);
        } else {
            authParams.put("client_attrs", "");
        }
        if (!TextUtils.isEmpty(sessionData.g)) {
            authParams.put("cloud_attrs", sessionData.g);
        } else {
            authParams.put("cloud_attrs", "");
        }
        String sigValue = null;
        if ("XIAOMI-PASS".equals(sessionData.d) || "XMPUSH-PASS".equals(sessionData.d)) {
            // Signature: SHA1 over the mechanism, the sorted params and the security key, joined by '&'
            String mechanism = sessionData.d;
            String security = sessionData.i;
            // An empty security key is rejected with InvalidParameterException before any hashing.
            if (TextUtils.isEmpty(security)) {
                throw new InvalidParameterException("security is not nullable");
            }
            ArrayList<String> parts = new ArrayList<>();
            if (mechanism != null) {
                parts.add(mechanism.toUpperCase());
            }
            if (!authParams.isEmpty()) {
                // TreeMap sorts the keys so the string is deterministic: challenge, chid,
                // client_attrs, cloud_attrs, from, id, kick, to, token; e.g.
                // "XMPUSH-PASS&challenge=n1&chid=5&...&token=t&" followed by the security key.
                Iterator<Map.Entry<String, String>> iterator = new TreeMap<>(authParams).entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    parts.add(String.format("%s=%s", entry.getKey(), entry.getValue()));
                }
            }
            parts.add(security);
            StringBuilder builder = new StringBuilder();
            boolean first = true;
            for (String part : parts) {
                if (!first) {
                    builder.append('&');
                }
                builder.append(part);
                first = false;
            }
            String joined = builder.toString();
            try {
                // The digest bytes are turned into text by ByteEncoder.encode; any exception here
                // is logged and leaves sigValue null.
                sigValue = String.valueOf(ByteEncoder.encode(MessageDigest.getInstance("SHA1").digest(joined.getBytes("UTF-8"))));
            } catch (NoSuchAlgorithmException e) {
                Logger2.warn("CloudCoder.hash4SHA1 ", e);
            } catch (UnsupportedEncodingException e) {
                Logger2.warn("CloudCoder.hash4SHA1 ", e);
            } catch (Exception e) {
                Logger2.warn("CloudCoder.hash4SHA1 ", e);
            }
            // A failed hash aborts the bind with IllegalStateException, so a PASS packet is never
            // sent without its signature.
            if (sigValue == null) {
                throw new IllegalStateException("failed to SHA1");
            }
        } else {
            "XIAOMI-SASL".equals(sessionData.d);
        }
        // Only the PASS branch sets sigValue; for other methods sig receives null.
        bindMsg.hasSig = true;
        bindMsg.sig = sigValue;
        // The bind message is built into the payload before the listener receives the finished
        // packet.
        pkt.setPayload(bindMsg.build(), null);
        eventListener.onPacketReady(pkt);
    }

    /**
     * Counts one ping: bumps on_ping_count or off_ping_count by screen state, bumps the per-type
     * key ("ping_count_unknown" for -1, else e.g. "ping_count_2"), then lets reportPowerStats
     * close the window if due.
     */
    public static void recordPingCount(XMPushService xMPushService, long currentTime, boolean screenOn, int pingType)
    {
        // The class lock makes each read-increment-write atomic against the other record methods,
        // which lock the same object.
        synchronized (PushHelper.class) {
            List suffixes = SparkPlugManager.ALLOWED_SUFFIXES;
            SharedPreferences prefs = xMPushService.getSharedPreferences("sp_power_stats", 0);
            long startTime = prefs.getLong("start_time", 0);
            // startTime keeps the value read above, so after a fresh start it is 0 and
            // reportPowerStats returns at once for this event.
            if (startTime <= 0) {
                resetPowerStats(xMPushService, prefs, currentTime, screenOn ? 1 : 0);
            }

            int pingCount;
            if (screenOn) {
                pingCount = prefs.getInt("on_ping_count", 0) + 1;
                prefs.edit().putInt("on_ping_count", pingCount).apply();
            } else {
                pingCount = prefs.getInt("off_ping_count", 0) + 1;
                prefs.edit().putInt("off_ping_count", pingCount).apply();
            }

            String pingKey;
            if (pingType == -1) {
                pingKey = "ping_count_unknown";
            } else {
                pingKey = "ping_count_" + pingType;
            }

            int typeCount = prefs.getInt(pingKey, 0) + 1;
            prefs.edit().putInt(pingKey, typeCount).apply();

            // The screen-state count just written is passed as eventCount, so the window closes
            // once it reaches 1073741823.
            reportPowerStats(xMPushService, startTime, currentTime, pingCount, screenOn ? 1 : 0);
        }
    }

    /**
     * Counts one up event; e.g. a stored on_up_count of 4 becomes 5, and 5 goes to
     * reportPowerStats.
     */
    public static void recordUpDateTime(XMPushService xMPushService, long currentTime, boolean screenOn)
    {
        synchronized (PushHelper.class) {
            List suffixes = SparkPlugManager.ALLOWED_SUFFIXES;
            SharedPreferences prefs = xMPushService.getSharedPreferences("sp_power_stats", 0);
            long startTime = prefs.getLong("start_time", 0);
            if (startTime <= 0) {
                resetPowerStats(xMPushService, prefs, currentTime, screenOn ? 1 : 0);
            }

            int upCount;
            if (screenOn) {
                upCount = prefs.getInt("on_up_count", 0) + 1;
                prefs.edit().putInt("on_up_count", upCount).apply();
            } else {
                upCount = prefs.getInt("off_up_count", 0) + 1;
                prefs.edit().putInt("off_up_count", upCount).apply();
            }

            reportPowerStats(xMPushService, startTime, currentTime, upCount, screenOn ? 1 : 0);
        }
    }

    /**
     * Counts one down event into on_down_count or off_down_count, with the same window start and
     * rollover check as the other record methods.
     */
    public static void recordDownCount(XMPushService xMPushService, long currentTime, boolean screenOn)
    {
        synchronized (PushHelper.class) {
            List suffixes = SparkPlugManager.ALLOWED_SUFFIXES;
            SharedPreferences prefs = xMPushService.getSharedPreferences("sp_power_stats", 0);
            long startTime = prefs.getLong("start_time", 0);
            if (startTime <= 0) {
                resetPowerStats(xMPushService, prefs, currentTime, screenOn ? 1 : 0);
            }

            int downCount;
            if (screenOn) {
                downCount = prefs.getInt("on_down_count", 0) + 1;
                prefs.edit().putInt("on_down_count", downCount).apply();
            } else {
                downCount = prefs.getInt("off_down_count", 0) + 1;
                prefs.edit().putInt("off_down_count", downCount).apply();
            }

            reportPowerStats(xMPushService, startTime, currentTime, downCount, screenOn ? 1 : 0);
        }
    }

    /**
     * Counts one pong into on_pong_count or off_pong_count; unlike pings there is no per-type key.
     */
    public static void recordPongCount(XMPushService xMPushService, long currentTime, boolean screenOn)
    {
        synchronized (PushHelper.class) {
            List suffixes = SparkPlugManager.ALLOWED_SUFFIXES;
            SharedPreferences prefs = xMPushService.getSharedPreferences("sp_power_stats", 0);
            long startTime = prefs.getLong("start_time", 0);
            if (startTime <= 0) {
                resetPowerStats(xMPushService, prefs, currentTime, screenOn ? 1 : 0);
            }

            int pongCount;
            if (screenOn) {
                pongCount = prefs.getInt("on_pong_count", 0) + 1;
                prefs.edit().putInt("on_pong_count", pongCount).apply();
            } else {
                pongCount = prefs.getInt("off_pong_count", 0) + 1;
                prefs.edit().putInt("off_pong_count", pongCount).apply();
            }

            reportPowerStats(xMPushService, startTime, currentTime, pongCount, screenOn ? 1 : 0);
        }
    }

    /**
     * Opens a window at currentTime by writing start_time, the screen state, its start time and
     * the version values; stored counters are kept. It takes no lock itself; the record methods
     * call it while holding the class lock.
     */
    public static void resetPowerStats(XMPushService xMPushService, SharedPreferences prefs, long currentTime, int screenState)
    {
        List suffixes = SparkPlugManager.ALLOWED_SUFFIXES;
        SharedPreferences.Editor editor = prefs
                .edit()
                .putLong("start_time", currentTime)
                .putInt("current_screen_state", screenState)
                .putLong("current_screen_state_start_time", currentTime);

        // Shares the lazily fetched value with reportPowerStats, so both write the same xmsf_vc.
        if (cachedVersionCode <= 0) {
            cachedVersionCode = CommonUtils.getXmsfVersionCode(xMPushService);
        }

        editor.putInt("xmsf_vc", cachedVersionCode)
                .putInt("push_bundle_vc", 0)
                .putInt("android_vc", Build.VERSION.SDK_INT)
                .apply();
    }
}
