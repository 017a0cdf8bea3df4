/*
 * Holds one URL key's rate-limit rules, both as the raw strings sent by the server and as the
 * values parseConfig derives from them: allowed windows within the day, an expiry time and a
 * minimum gap between requests. update stamps the current time, re-derives the values and saves
 * the strings as JSON in PrefsHolder under "GATEWAY_STRATEGY_" plus the key. load reads that entry
 * back and re-derives, and destroy clears memory and deletes the entry. LimitGateway reads the
 * windows, the interval and getValidTimeMillis, and records mLastPassTime while holding a lock on
 * this object.
 */
package gateway;

import logging.ViewFinder;

import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import binding.BindCallback;

import files.FileUtils;

import prefs.PrefsHolder;

public final class GatewayStrategy {
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    public final String mUrlKey;
    /**
     * Raw server strings for the window list, expiry hours and interval seconds; update persists
     * them exactly as received.
     */
    public String mLimitTimeBucket;
    public String mLimitExpired;
    public String mLimitInterval;
    public long mUpdateTimeMillis;
    public long mExpirationTimeMillis;
    public int mLimitIntervalMillis;
    /**
     * Time of the last request let through by the interval check. reset leaves it untouched and it
     * is not persisted, so a new strategy starts at 0 and its first request passes that check.
     */
    public long mLastPassTime = 0;
    /**
     * Each entry is {startSecond, endSecond} of the day; LimitGateway treats the end as inclusive.
     * Readers iterate a snapshot while parseConfig rebuilds the list.
     */
    public final CopyOnWriteArrayList<int[]> mValidTimeBuckets = new CopyOnWriteArrayList<>();

    /**
     * Uses no zero padding: 3725 gives 1 hour, leaving 125 s, which is 2 min 5 s, so the result is
     * "1:2:5".
     */
    public static String formatSeconds(int seconds) {
        int h = seconds / 3600;
        int rem = seconds % 3600;
        int min = rem / 60;
        int s = rem % 60;
        return h + ":" + min + ":" + s;
    }

    public GatewayStrategy(String urlKey) {
        this.mUrlKey = urlKey;
        reset();
    }

    /**
     * Clears every raw and derived value except mLastPassTime, leaving no windows, no expiry and
     * no interval.
     */
    public final void reset() {
        mLimitTimeBucket = "";
        mLimitExpired = "";
        mLimitInterval = "";
        mUpdateTimeMillis = 0;
        mExpirationTimeMillis = 0;
        mLimitIntervalMillis = 0;
        mValidTimeBuckets.clear();
    }

    /**
     * If the prefs editor is null the removal is skipped, but commit still runs.
     */
    public final void destroy() {
        ViewFinder.log("LimitStrategy", mUrlKey + " strategy destory");
        reset();
        String key = "GATEWAY_STRATEGY_" + mUrlKey;
        BindCallback cache = PrefsHolder.getInstance();
        cache.open();
        SharedPreferences.Editor editor = (SharedPreferences.Editor) cache.editor;
        if (editor != null) {
            editor.remove(key);
        }
        PrefsHolder.getInstance().commit();
    }

    /**
     * Returns 0 when no valid expiry was parsed (mExpirationTimeMillis is 0) or when it has
     * passed; LimitGateway treats 0 as expired.
     */
    public final long getValidTimeMillis() {
        com.bumptech.glide.c_2.m.getClass();
        long cur = System.currentTimeMillis();
        long remain = mExpirationTimeMillis - cur;
        return Math.max(remain, 0L);
    }

    public final void parseConfig() {
        mValidTimeBuckets.clear();
        if (!FileUtils.isEmpty(mLimitTimeBucket)) {
            try {
                // "start-duration" pairs in seconds of the day, joined by '_'
                String[] buckets = mLimitTimeBucket.split("_");
                for (String bucket : buckets) {
                    // For example, "3600-1800_43200-7200" yields [3600,5400] and [43200,50400]. An
                    // entry without '-' or with a non-number throws, which ends the loop; windows
                    // added before it are kept.
                    String[] parts = bucket.split("-");
                    int start = Integer.parseInt(parts[0]);
                    int duration = Integer.parseInt(parts[1]);
                    int end = start + duration;
                    // Rejects negative starts, negative durations and windows that run past
                    // midnight (86400 s).
                    if (start >= 0 && end >= start && end <= 86400) {
                        mValidTimeBuckets.add(new int[]{start, end});
                    }
                }
            } catch (Exception ignored) {
            }
        }

        // Each derived value is zeroed first, so a missing or invalid string leaves that limit
        // off.
        mExpirationTimeMillis = 0;
        if (!FileUtils.isEmpty(mLimitExpired)) {
            try {
                long hours = Long.parseLong(mLimitExpired);
                // Accepts 1 to 720 hours, counted from the update time: "2" gives
                // mUpdateTimeMillis + 7,200,000.
                if (hours > 0 && hours <= 720) {
                    mExpirationTimeMillis = mUpdateTimeMillis + hours * 3600 * 1000;
                }
            } catch (Exception ignored) {
            }
        }

        mLimitIntervalMillis = 0;
        if (!FileUtils.isEmpty(mLimitInterval)) {
            try {
                int seconds = Integer.parseInt(mLimitInterval);
                // Accepts 1 to 86400 seconds, so "5" becomes 5000 ms.
                if (seconds > 0 && seconds <= 86400) {
                    mLimitIntervalMillis = seconds * 1000;
                }
            } catch (Exception ignored) {
            }
        }
    }

    public final void load() {
        // Resetting first means a missing or unparsable entry leaves the strategy empty, which
        // reads as expired.
        reset();
        String key = "GATEWAY_STRATEGY_" + mUrlKey;
        String json = PrefsHolder.getInstance().getString(key, "");
        if (!FileUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                mLimitTimeBucket = obj.optString("LIMIT-T", "");
                mLimitExpired = obj.optString("LIMIT-E", "");
                mLimitInterval = obj.optString("LIMIT-I", "");
                // The stored update time anchors the expiry, so a reloaded strategy keeps its
                // original deadline.
                mUpdateTimeMillis = obj.optLong("UPDATE-TIME", 0);
                parseConfig();
            } catch (Exception ignored) {
            }
        }
    }

    public final void update(String timeBucket, String expired, String interval) {
        mLimitTimeBucket = timeBucket;
        mLimitExpired = expired;
        mLimitInterval = interval;
        com.bumptech.glide.c_2.m.getClass();
        mUpdateTimeMillis = System.currentTimeMillis();
        parseConfig();
        try {
            JSONObject obj = new JSONObject();
            obj.put("LIMIT-T", mLimitTimeBucket);
            obj.put("LIMIT-E", mLimitExpired);
            obj.put("LIMIT-I", interval);
            obj.put("UPDATE-TIME", mUpdateTimeMillis);
            String key = "GATEWAY_STRATEGY_" + mUrlKey;
            String json = obj.toString();
            PrefsHolder.getInstance().putString(key, json);
            PrefsHolder.getInstance().commit();
        } catch (Exception ignored) {
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("mUrlKey:").append(mUrlKey);
        sb.append("\nvalid:").append(getValidTimeMillis() > 0);
        sb.append("\nmUpdateTimeMillis:").append(dateFormat.format(mUpdateTimeMillis));
        sb.append("\nmExpirationTimeMillis:").append(dateFormat.format(mExpirationTimeMillis));
        sb.append("\nmLimitIntervalMillis:").append(mLimitIntervalMillis);
        sb.append("\nmLastPassTime:").append(mLastPassTime);
        sb.append("\nmValidTimeBuckets:");
        for (int[] bucket : mValidTimeBuckets) {
            sb.append("[").append(formatSeconds(bucket[0])).append(",").append(formatSeconds(bucket[1])).append("] ");
        }
        sb.append("\n");
        return sb.toString();
    }
}
