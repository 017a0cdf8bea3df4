/*
 * Static helpers for a push client, in four groups: device probing, error mapping, stats and
 * string formatting. Device probing reads system properties to detect MIUI, the OS version and the
 * region. Error mapping turns exceptions and enums into numeric codes. The stats helpers build
 * StatsEvent records for StatsHolder.recorder. Several results are cached lazily in static fields
 * (miuiTypeCache, miuiCheckCache, regionMap, nameLookup) that persist for the life of the process.
 * startStat and endStat share DallaRaHelper.startTimes, so a key must be started before it can be
 * ended, and each start is reported at most once.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.text.TextUtils;

import com.xiaomi.push.service.XMPushService;

import client.ClientReporter;
import logging.Logger2;
import report.ReportConfig;
import report.ReportConfigBuilder;
import util.ErrorLogger;
import view.DecorViewWrapper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

public abstract class NetworkHelper {
    /**
     * Filled once by parseErrorType with double-checked locking. It is volatile so other threads
     * see the finished map, never a half-built one.
     */
    public static volatile HashMap nameLookup = null;
    /**
     * Built lazily inside the synchronized getRegion, the only place that touches it here.
     */
    public static HashMap regionMap = null;
    /**
     * -1 means not yet checked; after isMiuiVersionMissing runs, 1 means both version properties
     * were empty and 0 means one was set.
     */
    public static int miuiCheckCache = -1;
    public static volatile int miuiTypeCache = 0;
    public static long lastUpdateTime = 0;
    /**
     * reportMessages forwards through ClientReporter outside the xmsf package only while this is
     * non-null.
     */
    public static DecorViewWrapper defaultSender = null;

    public static String getOsIncrementalVersion() {
        // Uses ro.mi.os.version.incremental only when ro.mi.os.version.code parses to 1 or more;
        // otherwise it falls back to the build's incremental string.
        return NetworkHelper.isMiuiAtLeast(1) ? NetworkHelper.getSystemProperty("ro.mi.os.version.incremental") : Build.VERSION.INCREMENTAL;
    }

    public static int getMiuiVersionCode() {
        String systemProperty = NetworkHelper.getSystemProperty("ro.miui.ui.version.code");
        // An empty or non-numeric property yields 0, so "14" gives 14 and "V14" gives 0. A digit
        // string beyond Integer.MAX_VALUE makes parseInt throw NumberFormatException.
        return (!TextUtils.isEmpty(systemProperty) && TextUtils.isDigitsOnly(systemProperty)) ? Integer.parseInt(systemProperty) : 0;
    }

    public static boolean isScreenOn2(XMPushService service) {
        // Any Throwable, including a null service, is logged and reported as screen off.
        try {
            return ((PowerManager) service.getSystemService("power")).isScreenOn();
        }
        catch (Throwable th) {
            ErrorLogger.warn("Failed to get screen status, caused by ", "MobileStatus", th);
            return false;
        }
    }

    // 1 = MIUI, 2 = not MIUI, 0 = not yet determined
    public static int getMiuiType() {
        // No lock is taken: concurrent first calls may each compute the value, but they store the
        // same result in the volatile field.
        if (miuiTypeCache == 0) {
            try {
                // A device counts as MIUI when any of the four version properties is non-empty. A
                // failed property read returns null, which TextUtils.isEmpty treats as empty.
                boolean bl = TextUtils.isEmpty(NetworkHelper.getSystemProperty("ro.miui.ui.version.code")) && TextUtils.isEmpty(NetworkHelper.getSystemProperty("ro.miui.ui.version.name")) && TextUtils.isEmpty(NetworkHelper.getSystemProperty("ro.mi.os.version.code")) && TextUtils.isEmpty(NetworkHelper.getSystemProperty("ro.mi.os.version.name"));
                miuiTypeCache = bl ? 2 : 1;
            }
            catch (Throwable th) {
                Logger2.error("get isMIUI failed", th);
                // Resetting to 0 leaves the value undetermined, so the next call tries again
                // instead of caching the failure.
                miuiTypeCache = 0;
            }
            Logger2.debug("isMIUI's value is: " + miuiTypeCache);
        }
        return miuiTypeCache;
    }

    // Each error enum type gets its own code range.
    public static int getEnumErrorCode(Enum enumV) {
        // For example, ordinal 0 of ClickHandler maps to 1001 and ordinal 4 of ErrorType to 2005.
        // The ranges stay apart while each enum has fewer than 1000 constants.
        if (enumV instanceof ClickHandler) {
            return enumV.ordinal() + 1001;
        }
        if (enumV instanceof ErrorType) {
            return enumV.ordinal() + 2001;
        }
        if (enumV instanceof ErrorCategoryB) {
            return enumV.ordinal() + 3001;
        }
        return -1;
    }

    public static int getNetworkErrorCode(Throwable th) {
        // The flag stays true after unwrapping. A NestedException around a SocketTimeoutException
        // therefore still returns 105, while one around an unmatched cause falls through to 399.
        boolean nestedError = th instanceof NestedException;
        if (nestedError) {
            NestedException nested = (NestedException)th;
            if (nested.cause != null) {
                th = nested.cause;
            }
        }
        String message = th.getMessage();
        // The cause's message takes priority over the exception's own, and null becomes "" so the
        // substring checks below cannot throw.
        if (th.getCause() != null) {
            message = th.getCause().getMessage();
        }
        if (message == null) {
            message = "";
        }
        if (th instanceof SocketTimeoutException) {
            return 105;
        }
        // Checks run in order and the first match wins. An unmatched SocketException message gets
        // the catch-all 199, and "Connection timed out" shares 105 with SocketTimeoutException.
        if (th instanceof SocketException) {
            if (message.indexOf("Network is unreachable") != -1) {
                return 102;
            }
            if (message.indexOf("Connection refused") != -1) {
                return 103;
            }
            if (message.indexOf("Connection timed out") != -1) {
                return 105;
            }
            if (message.endsWith("EACCES (Permission denied)")) {
                return 101;
            }
            if (message.indexOf("Connection reset by peer") != -1) {
                return 109;
            }
            if (message.indexOf("Broken pipe") != -1) {
                return 110;
            }
            if (message.indexOf("No route to host") != -1) {
                return 104;
            }
            if (message.endsWith("EINVAL (Invalid argument)")) {
                return 106;
            }
            return 199;
        }
        if (th instanceof UnknownHostException) {
            return 107;
        }
        if (nestedError) {
            return 399;
        }
        return 0;
    }

    public static boolean isNotChina() {
        // Only a region code mapping to CN, in any case, counts as China. An empty or unknown code
        // maps to Global and is reported as not China.
        return !"China".equalsIgnoreCase(NetworkHelper.getRegion(NetworkHelper.getRegionCode()).name());
    }

    public static boolean isMiui() {
        // The undetermined value 0 is reported as not MIUI.
        int miuiType = NetworkHelper.getMiuiType();
        if (miuiType == 1) {
            return true;
        }
        if (miuiType == 2) {
            return false;
        }
        return false;
    }

    public static boolean isCharging(Context context) {
        Intent intent = null;
        // Reading a sticky broadcast with a null receiver returns the last battery intent without
        // registering anything lasting.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                intent = CaptureCallback.registerReceiverCompat(context, intentFilter);
            } else {
                intent = context.registerReceiver(null, intentFilter, null, null);
            }
        }
        catch (Exception ignored) {
        }
        if (intent == null) {
            return false;
        }
        int intExtra = intent.getIntExtra("status", -1);
        // 2 and 5 are the BatteryManager statuses for charging and full. A failed registration or
        // a missing extra gives false.
        return intExtra == 2 || intExtra == 5;
    }

    public static boolean isMiuiAtLeast(int versionCode) {
        // Only the newer ro.mi.os.version.code property is consulted. A value of "2" with
        // versionCode 1 gives true, and a missing or non-numeric value gives false.
        String version = NetworkHelper.getSystemProperty("ro.mi.os.version.code");
        if (TextUtils.isEmpty(version)) return false;
        if (!TextUtils.isDigitsOnly(version)) return false;
        return Integer.parseInt(version) >= versionCode;
    }

    // The result is cached in miuiCheckCache after the first call.
    public static boolean isMiuiVersionMissing() {
        if (miuiCheckCache < 0) {
            String version = "";
            String miuiVersion = "";
            try {
                // The older MIUI property is tried first. ro.mi.os.version.code is read only when
                // it is empty, and a read that throws is treated as empty.
                miuiVersion = SystemPropertyReader.getSystemProperty("ro.miui.ui.version.code", "");
            }
            catch (Exception ignored) {
            }
            if (TextUtils.isEmpty(miuiVersion)) {
                try {
                    version = SystemPropertyReader.getSystemProperty("ro.mi.os.version.code", "");
                }
                catch (Exception ignored) {
                }
            } else {
                version = miuiVersion;
            }
            // The version is missing only when neither property was found, which caches 1.
            miuiCheckCache = TextUtils.isEmpty(version) ? 1 : 0;
        }
        return miuiCheckCache > 0;
    }

    public static boolean isXmsfPackage(Context context) {
        return context != null && "com.xiaomi.xmsf".equals(context.getPackageName());
    }

    /**
     * Builds an unhandled binding in the binding state and adds it to the connection's o list
     * before storing service.a_16() as its handle.
     */
    public static void bindService(XMPushService service, com.xiaomi.push.service.e0_2 connection) {
        ServiceBinding binding = new ServiceBinding();
        binding.handled = false;
        binding.service = service;
        binding.state = com.xiaomi.push.service.f0_2.binding;
        binding.clientInfo = connection;
        connection.o.add(binding);
        binding.serviceHandle = service.a_16();
    }

    public static ReportConfig buildReportConfig(Context context) {
        // Flags 104 and 79 turn performance and event uploads on or off (default off, stored as
        // 1/0). Values 80 and 81 give their intervals, defaulting to 86400.
        int enabled79 = com.xiaomi.push.service.V_2.d(context).o(79, false) ? 1 : 0;
        int enabled104 = com.xiaomi.push.service.V_2.d(context).o(104, false) ? 1 : 0;

        int interval81 = com.xiaomi.push.service.V_2.d(context).a(81, 86400);
        int interval80 = com.xiaomi.push.service.V_2.d(context).a(80, 86400);
        ReportConfigBuilder builder = ReportConfig.newBuilder();
        builder.perfUploadEnabled = enabled104;
        builder.perfUploadInterval = interval80;
        builder.eventUploadEnabled = enabled79;
        builder.eventUploadInterval = interval81;
        return builder.build(context);
    }

    public static String randomString(int i) {
        // Each character is drawn uniformly from the 62 letters and digits. A length of 0 or less
        // returns "".
        Random random = new Random();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i2 = 0; i2 < i; i2++) {
            stringBuffer.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".length())));
        }
        return stringBuffer.toString();
    }

    // Replaces every third character with '*'; strings shorter than three are fully masked.
    public static String maskString(String str) {
        int i;
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int length = str.length();
        if (length < 3) {
            i = (length / 3) <= 1 ? 1 : length / 3;

            if (i > 3) {
                i = 3;
            }
        } else {
            i = 3;
        }
        int i3;
        // For "abcdefg" the step is 3, so 1-based positions 3 and 6 become '*', giving "ab*de*g".
        // For "ab", length/3 is 0, so the step is 1 and the result is "**".
        for (int i4 = 0; i4 < length; i4 = i3) {
            int i5 = i4 + 1;
            if (i5 % i == 0) {
                sb.append("*");
            } else {
                sb.append(str.charAt(i4));
            }
            i3 = i5;
        }
        return sb.toString();
    }

    public static String md5Hex(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(NetworkHelper.getUtf8Bytes(input));
            // %032X gives 32 uppercase hex digits and keeps leading zeros that BigInteger would
            // drop. If MD5 is unavailable, the input comes back unchanged.
            return String.format("%1$032X", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException unused) {
            return input;
        }
    }

    public static void startStat(int i) {
        synchronized (NetworkHelper.class) {
            // Keys at or above 16777215 are rejected with a warning. Starting the same key again
            // overwrites the earlier start time.
            if (i < 16777215) {
                DallaRaHelper.startTimes.put(i, System.currentTimeMillis());
            } else {
                Logger2.warn("stats key should less than 16777215");
            }
        }
    }

    public static void reportStat(int key, int value, int result, String detail) {
        EditorClickListener recorder = StatsHolder.recorder;
        StatsEvent event = recorder.newEvent();
        event.type = (byte) 0;
        // Sets flag bits 0 and 2 alongside the key and value, matching the bit 2 that endStat and
        // reportIoError set after assigning value.
        event.flags.set(0, true);
        event.setKey(key);
        event.value = value;
        event.flags.set(2, true);
        event.detail = detail;
        event.setResult(result);
        recorder.record(event);
    }

    public static String getRegionCode() {
        // Vendor properties are tried in a fixed order and the first non-empty one wins. If all
        // are empty, the default locale's country is used, and that can itself be "".
        String systemProperty = SystemPropertyReader.getSystemProperty("ro.miui.region", "");
        if (TextUtils.isEmpty(systemProperty)) {
            systemProperty = SystemPropertyReader.getSystemProperty("persist.sys.oppo.region", "");
        }
        if (TextUtils.isEmpty(systemProperty)) {
            systemProperty = SystemPropertyReader.getSystemProperty("ro.oppo.regionmark", "");
        }
        if (TextUtils.isEmpty(systemProperty)) {
            systemProperty = SystemPropertyReader.getSystemProperty("ro.vendor.oplus.regionmark", "");
        }
        if (TextUtils.isEmpty(systemProperty)) {
            systemProperty = SystemPropertyReader.getSystemProperty("ro.hw.country", "");
        }
        if (TextUtils.isEmpty(systemProperty)) {
            systemProperty = SystemPropertyReader.getSystemProperty("ro.csc.countryiso_code", "");
        }
        if (TextUtils.isEmpty(systemProperty)) {
            systemProperty = SystemPropertyReader.getSystemProperty("ro.product.country.region", "");
            if (!TextUtils.isEmpty(systemProperty)) {
                // Keeps the part before the first '-', so "IN-x" gives "IN". A value starting with
                // '-' leaves an empty part, and the search moves on to the next property.
                String[] split = systemProperty.split("-");
                if (split.length > 0) {
                    systemProperty = split[0];
                }
            }
        }
        if (TextUtils.isEmpty(systemProperty)) {
            systemProperty = SystemPropertyReader.getSystemProperty("gsm.vivo.countrycode", "");
        }
        if (TextUtils.isEmpty(systemProperty)) {
            systemProperty = SystemPropertyReader.getSystemProperty("persist.sys.oem.region", "");
        }
        if (TextUtils.isEmpty(systemProperty)) {
            systemProperty = SystemPropertyReader.getSystemProperty("ro.product.locale.region", "");
        }
        if (TextUtils.isEmpty(systemProperty)) {
            systemProperty = SystemPropertyReader.getSystemProperty("persist.sys.country", "");
        }
        if (!TextUtils.isEmpty(systemProperty)) {
            Logger2.info("get region from system, region = " + systemProperty);
        }
        if (TextUtils.isEmpty(systemProperty)) {
            systemProperty = Locale.getDefault().getCountry();
            Logger2.info("locale.default.country = " + systemProperty);
        }
        return systemProperty;
    }

    public static String intentToString(Intent intent) {
        if (intent == null) {
            return null;
        }
        // A null intent gives null rather than a string; otherwise the intent text is followed by
        // its extras as formatted by bundleToString.
        return intent.toString() + " " + NetworkHelper.bundleToString(intent.getExtras());
    }

    public static ReportData buildQualityReport(Context context, String input) {
        // Empty input gives null, so callers must expect a null report. Non-empty input needs a
        // non-null context for getPackageName.
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        ReportData data = new ReportData();
        data.category = "category_client_report_data";
        data.channel = "push_sdk_channel";
        data.counter = 1;
        // Bit 0 is set right after counter and bit 2 right after fromSdk; setTimestamp records the
        // current wall-clock time.
        data.isset.set(0, true);
        data.data = input;
        data.fromSdk = true;
        data.isset.set(2, true);
        data.setTimestamp(System.currentTimeMillis());
        data.packageName = context.getPackageName();
        data.sourcePackage = "com.xiaomi.xmsf";
        data.id = com.xiaomi.push.service.w0_2.a();
        data.name = "quality_support";
        return data;
    }

    public static int getXmsfVersionCode(Context context) {
        // Returns 0 for a null context, a missing package or any lookup failure, so 0 cannot be
        // told apart from an absent package.
        if (context == null) {
            return 0;
        }
        try {
            return context.getPackageManager().getPackageInfo("com.xiaomi.xmsf", 0).versionCode;
        }
        catch (Exception unused) {
            return 0;
        }
    }

    public static synchronized Region getRegion(String key) {
        // The map is built on the first call; synchronized keeps concurrent first callers from
        // building it twice.
        if (regionMap == null) {
            regionMap = new HashMap();
            regionMap.put("CN", Region.China);
            regionMap.put("FI", Region.Europe);
            regionMap.put("SE", Region.Europe);
            regionMap.put("NO", Region.Europe);
            regionMap.put("FO", Region.Europe);
            regionMap.put("EE", Region.Europe);
            regionMap.put("LV", Region.Europe);
            regionMap.put("LT", Region.Europe);
            regionMap.put("BY", Region.Europe);
            regionMap.put("MD", Region.Europe);
            regionMap.put("UA", Region.Europe);
            regionMap.put("PL", Region.Europe);
            regionMap.put("CZ", Region.Europe);
            regionMap.put("SK", Region.Europe);
            regionMap.put("HU", Region.Europe);
            regionMap.put("DE", Region.Europe);
            regionMap.put("AT", Region.Europe);
            regionMap.put("CH", Region.Europe);
            regionMap.put("LI", Region.Europe);
            regionMap.put("GB", Region.Europe);
            regionMap.put("IE", Region.Europe);
            regionMap.put("NL", Region.Europe);
            regionMap.put("BE", Region.Europe);
            regionMap.put("LU", Region.Europe);
            regionMap.put("FR", Region.Europe);
            regionMap.put("RO", Region.Europe);
            regionMap.put("BG", Region.Europe);
            regionMap.put("RS", Region.Europe);
            regionMap.put("MK", Region.Europe);
            regionMap.put("AL", Region.Europe);
            regionMap.put("GR", Region.Europe);
            regionMap.put("SI", Region.Europe);
            regionMap.put("HR", Region.Europe);
            regionMap.put("IT", Region.Europe);
            regionMap.put("SM", Region.Europe);
            regionMap.put("MT", Region.Europe);
            regionMap.put("ES", Region.Europe);
            regionMap.put("PT", Region.Europe);
            regionMap.put("AD", Region.Europe);
            regionMap.put("CY", Region.Europe);
            regionMap.put("DK", Region.Europe);
            regionMap.put("IS", Region.Europe);
            regionMap.put("UK", Region.Europe);
            regionMap.put("EL", Region.Europe);
            regionMap.put("RU", Region.Russia);
            regionMap.put("IN", Region.India);
        }
        // Lookup is case-insensitive because the key is upper-cased, so "de" gives Europe while
        // "US" and "" give Global. A null key throws NullPointerException.
        Region region = (Region) regionMap.get(key.toUpperCase());
        return region == null ? Region.Global : region;
    }

    public static ErrorType parseErrorType(String str) {
        // The map is filled into a local variable and published in one write, so readers outside
        // the lock never see a partly filled map.
        if (nameLookup == null) {
            synchronized (ErrorType.class) {
                if (nameLookup == null) {
                    HashMap lookup = new HashMap();
                    for (ErrorType type : ErrorType.values()) {
                        lookup.put(type.value.toLowerCase(), type);
                    }
                    nameLookup = lookup;
                }
            }
        }
        // Matching ignores case on each type's value. Unknown strings give Invalid, and a null
        // string throws NullPointerException.
        ErrorType type2 = (ErrorType) nameLookup.get(str.toLowerCase());
        return type2 == null ? ErrorType.Invalid : type2;
    }

    public static String getSystemProperty(String str) {
        String str2 = null;
        try {
            try {
                // Unset properties come back as "" from SystemProperties.get. A reflection failure
                // returns null instead, and TextUtils.isEmpty treats both as empty.
                return (String) ReflectUtils.callStatic("android.os.SystemProperties", "get", str, "");
            }
            catch (Exception e) {
                Logger2.warn("fail to get property. " + e);
                return str2;
            }
        }
        catch (Throwable th) {
            return str2;
        }
    }

    public static void reportIoError(String detail, int category, IOException ioe) {
        EditorClickListener recorder = StatsHolder.recorder;
        StatsEvent event = recorder.newEvent();
        // The result is set only when a current client with a service exists, which gives 1 or 0
        // from AudioListAdapter.isActive.
        if (EditorClickListener.current() != null && EditorClickListener.current().service != null) {
            event.setResult(AudioListAdapter.isActive() ? 1 : 0);
        }
        // A positive category is recorded under the fixed key 10000 with the category as its
        // value, and the exception is never examined.
        if (category > 0) {
            event.setKey(10000);
            event.detail = detail;
            event.value = category;
            event.flags.set(2, true);
            recorder.record(event);
            return;
        }
        try {
            // Otherwise the key comes from the IOException's mapped type. A NullPointerException
            // during this mapping drops the event silently.
            EmojiCallback before = DisconnectStatsHelper2.toIoErrorResult(ioe);
            event.setKey(ErrorLogger.mapCode(before.type));
            event.extra = before.extra;
            event.detail = detail;
            recorder.record(event);
        } catch (NullPointerException ignored) {}
    }

    public static String bundleToString(Bundle bundle) {
        // Produces text such as "Bundle[a=1, b=[1, 2]]"; a null bundle gives "Bundle[null]".
        // Arrays are expanded with Arrays.toString, and nested bundles are formatted by recursion.
        StringBuilder sb = new StringBuilder("Bundle[");
        if (bundle == null) {
            sb.append("null");
        } else {
            boolean z = true;
            for (String key : bundle.keySet()) {
                if (!z) {
                    sb.append(", ");
                }
                sb.append(key);
                sb.append('=');
                Object obj = bundle.get(key);
                if (obj instanceof int[]) {
                    sb.append(Arrays.toString((int[]) obj));
                } else if (obj instanceof byte[]) {
                    sb.append(Arrays.toString((byte[]) obj));
                } else if (obj instanceof boolean[]) {
                    sb.append(Arrays.toString((boolean[]) obj));
                } else if (obj instanceof short[]) {
                    sb.append(Arrays.toString((short[]) obj));
                } else if (obj instanceof long[]) {
                    sb.append(Arrays.toString((long[]) obj));
                } else if (obj instanceof float[]) {
                    sb.append(Arrays.toString((float[]) obj));
                } else if (obj instanceof double[]) {
                    sb.append(Arrays.toString((double[]) obj));
                } else if (obj instanceof String[]) {
                    sb.append(Arrays.toString((String[]) obj));
                } else if (obj instanceof CharSequence[]) {
                    sb.append(Arrays.toString((CharSequence[]) obj));
                } else if (obj instanceof Parcelable[]) {
                    sb.append(Arrays.toString((Parcelable[]) obj));
                } else if (obj instanceof Bundle) {
                    sb.append(NetworkHelper.bundleToString((Bundle) obj));
                } else {
                    sb.append(obj);
                }
                z = false;
            }
        }
        sb.append("]");
        return sb.toString();
    }

    public static byte[] getUtf8Bytes(String str) {
        try {
            // UTF-8 is a charset every Java platform must support, so the fallback to the default
            // charset only satisfies the checked exception.
            return str.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException unused) {
            return str.getBytes();
        }
    }

    public static String joinArray(String seperator, Object[] objects) {
        String str2;
        if (objects == null) {
            return null;
        }
        int length = objects.length;
        if (length <= 0) {
            return "";
        }
        // Capacity is estimated from the first element's length (16 when it is null) plus the
        // separator, times the element count. It is only a sizing hint.
        int length2 = objects[0] == null ? 16 : objects[0].toString().length();
        int length3 = (seperator.length() + length2) * length;
        StringBuffer buffer = new StringBuffer(length3);
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                buffer.append(seperator);
            }
            // Null elements add nothing but keep their separators, so ["a", null, "c"] with ","
            // gives "a,,c".
            if (objects[i] != null) {
                buffer.append(objects[i]);
            }
        }
        str2 = buffer.toString();
        return str2;
    }

    public static String joinCollection(Collection collection) {
        if (collection == null) {
            return null;
        }
        Iterator it = collection.iterator();
        if (it != null) {
            if (!it.hasNext()) {
                return "";
            }
            Object next = it.next();
            // A single element is returned through toString with no buffer. Null elements become
            // empty text, so [null] gives "" and ["a", null] gives "a,".
            if (!it.hasNext()) {
                return next == null ? "" : next.toString();
            }
            StringBuffer buffer = new StringBuffer(256);
            if (next != null) {
                buffer.append(next);
            }
            while (it.hasNext()) {
                buffer.append(",");
                Object next2 = it.next();
                if (next2 != null) {
                    buffer.append(next2);
                }
            }
            return buffer.toString();
        }
        return null;
    }

    public static void reportMessages(Context context, ArrayList<String> messages) {
        try {
            // Reports for which w0_2.d(data, false) returns true are skipped. The rest are sent
            // through Q_2.o inside the xmsf package, or through ClientReporter elsewhere when
            // defaultSender is set. Any Throwable ends the loop and is logged, so later messages
            // are not sent.
            for (String input : messages) {
                ReportData data = buildQualityReport(context, input);
                if (com.xiaomi.push.service.w0_2.d(data, false)) {
                    continue;
                }
                Context applicationContext = context.getApplicationContext();
                if (applicationContext != null && !TextUtils.isEmpty(applicationContext.getPackageName()) && "com.xiaomi.xmsf".equals(applicationContext.getPackageName())) {
                    com.xiaomi.push.service.Q_2.o(context.getApplicationContext(), data);
                } else if (defaultSender != null) {
                    ClientReporter.report(context, data);
                }
            }
        }
        catch (Throwable th) {
            Logger2.warn(th.getMessage());
        }
    }

    public static void reportException(String detail, Exception ex) {
        try {
            // The key comes from the exception's mapped connect-error type. A NullPointerException
            // anywhere in building or recording drops the event.
            EmojiCallback before = DisconnectStatsHelper2.toConnectErrorResult(ex);
            EditorClickListener recorder = StatsHolder.recorder;
            StatsEvent event = recorder.newEvent();
            event.setKey(ErrorLogger.mapCode(before.type));
            event.extra = before.extra;
            event.detail = detail;
            if (EditorClickListener.current() != null && EditorClickListener.current().service != null) {
                event.setResult(AudioListAdapter.isActive() ? 1 : 0);
            }
            recorder.record(event);
        } catch (NullPointerException ignored) {}
    }

    public static synchronized void endStat(int key, int result, String detail) {
        // The method and this block lock the same class monitor. Reentry makes the inner lock
        // harmless, and it serialises with startStat.
        synchronized (NetworkHelper.class) {
            long currentTimeMillis = System.currentTimeMillis();
            Hashtable startTimes = DallaRaHelper.startTimes;
            if (startTimes.containsKey(key)) {
                Long l = (Long) startTimes.get(key);
                EditorClickListener recorder = StatsHolder.recorder;
                StatsEvent event = recorder.newEvent();
                event.setKey(key);
                // The elapsed milliseconds are stored as an int. For example, a start at 1000 and
                // an end at 1250 record 250.
                event.value = (int) (currentTimeMillis - l.longValue());
                event.flags.set(2, true);
                event.detail = detail;
                // A result of -1 or less leaves the event's result unset.
                if (result > -1) {
                    event.setResult(result);
                }
                recorder.record(event);
                // Removing the entry means each startStat is reported once; a second endStat for
                // the same key only logs a warning.
                startTimes.remove(Integer.valueOf(key));
            } else {
                Logger2.warn("stats key not found");
            }
        }
    }

    public static String errorCodeToString(int errorCode) {
        if (errorCode != 1000) {
            // 1000, 2000, 3000 and 6000 map to E100000 through E100003 in that order; any other
            // code gives "".
            return errorCode != 2000 ? errorCode != 3000 ? errorCode != 6000 ? "" : "E100003" : "E100002" : "E100001";
        }
        return "E100000";
    }
}
