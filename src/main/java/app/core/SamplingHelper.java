/*
 * Decides once per process whether this service instance is sampled, by matching the last three
 * characters of a string obtained for the service against a fixed list. The result is cached in a
 * static field.
 */
package app.core;

import android.text.TextUtils;

import app.parcel.ErrorLogger;

import com.xiaomi.push.service.XMPushService;

import java.util.Arrays;
import java.util.List;

/**
 * 是否抽样的工具类
 * 规则：后三位为：001，002，003，004，005
 */
public abstract class SamplingHelper {
    public static final List<String> ALLOWED_SUFFIXES = Arrays.asList(new String[]{"001", "002", "003", "004", "005"});
    /**
     * Null until the first isSampled call, then always holds the result, so later calls never
     * recompute it.
     */
    public static Boolean cachedSampling = null;

    public static boolean isSampled(XMPushService xMPushService) {
        if (cachedSampling == null) {
            try {
                if (!CommonUtils.isXmsfPackage(xMPushService)) {
                    cachedSampling = false;
                    return false;
                }
                String c2 = com.xiaomi.push.service.T0_2.c(xMPushService);
                // Strings shorter than three characters, or null or empty, count as not sampled.
                if (TextUtils.isEmpty(c2) || c2.length() < 3) {
                    cachedSampling = false;
                } else {
                    // For a string ending in "12002" the suffix "002" is in the list, so the
                    // result is true. A string ending in "12006" gives false.
                    cachedSampling = Boolean.valueOf(ALLOWED_SUFFIXES.contains(c2.substring(c2.length() - 3)));
                }
            } catch (Throwable th) {
                // A failure is also cached as false, so it is never retried.
                cachedSampling = false;
                ErrorLogger.log("Determine sampling switch error: ", "Push-ConnectionQualityStatsHelper", th);
            }
        }
        return cachedSampling.booleanValue();
    }
}
