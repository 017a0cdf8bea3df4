/*
 * Holds static badge state shared by the notification badge code, plus a helper for converting
 * server times. BatchCompletionTask writes the three flags, lastUpdateTime and updating once a
 * batch of queries finishes. saveBadgeTime stores a per-account last-seen timestamp in the
 * notice_badge preferences and zeroes lastUpdateTime. parseTimestamp accepts a JSON array of date
 * fields or a date string and returns epoch seconds, with 0 for any input it cannot read.
 */
package com.galderix.kit.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;

import org.json.JSONArray;

/**
 * 通知红点辅助，用 SP 存储已读时间戳
 */
public abstract class NoticeBadgeUtils {

    /**
     * Bound to the main looper, so runnables posted here, such as HomeFragmentUpdater, run on the
     * UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Declared volatile so a write from one thread is seen by readers on other threads without
     * locking.
     */
    public static volatile boolean updating = false;
    /**
     * Wall-clock milliseconds of the last completed refresh; saveBadgeTime sets it back to 0.
     */
    public static long lastUpdateTime = 0L;

    // 最近一次查询得到的三个红点状态
    public static boolean optionOne = false;
    public static boolean optionTwo = false;
    public static boolean optionThree = false;

    public static int badgeCountA = 0;
    public static int badgeCountB = 0;

    /**
     * 把接口返回的时间转为秒级时间戳。
     * <p>
     * 支持：
     *  - "yyyy-MM-dd" / "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-ddTHH:mm:ss" 日期字符串
     *  - [year, month, day, hour, minute, second] JSON 数组
     *
     * @return 秒级时间戳，0 表示解析失败
     */
    public static int parseTimestamp(Object raw) {
        if (raw == null) return 0;
        try {
            // 数组格式：[year, month, day, hour, minute, second]
            if (raw instanceof JSONArray) {
                JSONArray arr = (JSONArray) raw;
                // Missing trailing elements take defaults of 1 for month and day and 0 for the
                // time fields, so a two-element array [year, 3] gives the first of month 3 at
                // 00:00:00.
                int y  = arr.length() > 0 ? arr.optInt(0) : 0;
                int mo = arr.length() > 1 ? arr.optInt(1) : 1;
                int d  = arr.length() > 2 ? arr.optInt(2) : 1;
                int h  = arr.length() > 3 ? arr.optInt(3) : 0;
                int mi = arr.length() > 4 ? arr.optInt(4) : 0;
                int s  = arr.length() > 5 ? arr.optInt(5) : 0;
                // A zero or absent year counts as unparseable.
                if (y == 0) return 0;
                Calendar cal = Calendar.getInstance();
                // Calendar months are zero-based, hence mo - 1; Calendar.getInstance reads the
                // fields in the device's default time zone.
                cal.set(y, mo - 1, d, h, mi, s);
                cal.set(Calendar.MILLISECOND, 0);
                // Dividing by 1000 gives seconds, and the int cast holds values up to 2^31-1
                // seconds.
                return (int)(cal.getTimeInMillis() / 1000);
            }

            // 字符串格式
            String str = raw.toString().trim();
            if (str.isEmpty()) return 0;
            // 去掉毫秒部分 ".000"
            if (str.contains(".")) str = str.substring(0, str.indexOf('.'));

            // 切分日期和时间
            String datePart, timePart = "00:00:00";
            // T is checked before a space; a string with neither is taken as a date alone and
            // keeps the 00:00:00 default.
            if (str.contains("T")) {
                String[] parts = str.split("T");
                datePart = parts[0];
                timePart = parts[1];
            } else if (str.contains(" ")) {
                String[] parts = str.split(" ");
                datePart = parts[0];
                timePart = parts[1];
            } else {
                datePart = str;
            }

            String[] dateParts = datePart.split("-");
            // Fewer than three dash-separated parts returns 0; a non-numeric part throws
            // NumberFormatException, which the catch below turns into 0.
            if (dateParts.length < 3) return 0;
            int y  = Integer.parseInt(dateParts[0]);
            int mo = Integer.parseInt(dateParts[1]);
            int d  = Integer.parseInt(dateParts[2]);

            String[] timeParts = timePart.split(":");
            // A missing minute or second defaults to 0, so a time of 08:15 gives 8 h 15 min 0 s.
            int h  = timeParts.length > 0 ? Integer.parseInt(timeParts[0]) : 0;
            int mi = timeParts.length > 1 ? Integer.parseInt(timeParts[1]) : 0;
            int s  = timeParts.length > 2 ? Integer.parseInt(timeParts[2]) : 0;

            if (y == 0) return 0;
            Calendar cal = Calendar.getInstance();
            cal.set(y, mo - 1, d, h, mi, s);
            cal.set(Calendar.MILLISECOND, 0);
            return (int)(cal.getTimeInMillis() / 1000);
        } catch (Exception e) {
            // Any failure maps to 0, including a T or space with nothing after it, which makes
            // parts[1] out of range; this is the same value returned for null input.
            return 0;
        }
    }

    /** 记录粉丝通知已读到的时间戳 */
    public static void saveBadgeTime(Context ctx, int accountId,  int latestTimestamp) {
        // Non-positive account ids are ignored: nothing is stored and lastUpdateTime keeps its
        // value.
        if (accountId <= 0) return;
        Context context = ctx.getApplicationContext();
        // Stored as a long in private preferences; apply writes to disk asynchronously.
        context.getSharedPreferences("notice_badge", Context.MODE_PRIVATE)
                .edit()
                .putLong(com.xiaomi.push.service.I0_2.n("fans_seen_ts_", accountId), latestTimestamp)
                .apply();
        // 重置上次刷新时间
        lastUpdateTime = 0;
    }

}
