/*
 * Decides for each request whether it may go now or must wait, using strategies learned from
 * server response headers. acquire can first rewrite the request host from hostMap. With limiting
 * on, it then finds the strategy for the URL's key, drops it if expired, and checks the
 * time-of-day windows before the minimum interval. applyServerStrategy creates, updates or removes
 * that strategy from a response's LIMIT-T, LIMIT-E and LIMIT-I headers. enabled and limitEnabled
 * gate both methods, and hostRewriteEnabled gates the rewrite.
 */
package gateway;

import logging.ViewFinder;

import app.download.Request;
import app.download.Response;

import files.FileUtils;

import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import prefs.PrefsHolder;

public final class LimitGateway {
    /**
     * Maps an original host to the host that replaces it in request URLs.
     */
    public final ConcurrentHashMap<String, String> hostMap = new ConcurrentHashMap<>();
    /**
     * Holds one strategy per PrefsHolder.keyOf key; an entry is removed on expiry or when the
     * server sends no limits.
     */
    public final ConcurrentHashMap<String, GatewayStrategy> strategies = new ConcurrentHashMap<>();
    public boolean enabled;
    public boolean hostRewriteEnabled;
    public boolean limitEnabled;
    public boolean reportEnabled;

    /**
     * Returns null when the request may go now; otherwise returns a LimitResult whose delayMillis
     * is the wait, capped at the strategy's remaining validity.
     */
    public final LimitResult acquire(Request request) {
        if (!enabled || request == null) {
            return null;
        }

        if (hostRewriteEnabled) {
            String host = "";
            try {
                host = new URL(request.url).getHost();
            } catch (Exception ignored) {
            }
            if (!FileUtils.isEmpty(host)) {
                String remap = hostMap.get(host);
                if (!FileUtils.isEmpty(remap)) {
                    // Quoting makes dots in the host, and '$' or '\' in the replacement, match
                    // literally.
                    request.url = request.url.replaceFirst(Pattern.quote(host), Matcher.quoteReplacement(remap));
                }
            }
        }

        // The host rewrite above still runs when limiting is off.
        if (!limitEnabled) {
            return null;
        }

        // The header is added to every request that reaches the limiter, including ones without a
        // key or strategy.
        request.headers.put("LIMIT-S", "TI");

        String key = PrefsHolder.keyOf(request.url);
        if (FileUtils.isEmpty(key)) {
            return null;
        }

        GatewayStrategy strategy = strategies.get(key);
        if (strategy == null || strategy.getValidTimeMillis() <= 0) {
            if (strategy != null) {
                ViewFinder.log("LocalGateway", "strategy delete as timeout of " + strategy.mUrlKey);
                // destroy also deletes the strategy's persisted entry.
                strategy.destroy();
                strategies.remove(key);
            }
            return null;
        }

        com.bumptech.glide.c_2.m.getClass();
        long now = System.currentTimeMillis();
        long cooldown = 0;

        CopyOnWriteArrayList<int[]> buckets = strategy.mValidTimeBuckets;
        // Being inside any window means no cooldown. Otherwise the wait runs until the nearest
        // window start, later today or else tomorrow. Iteration sees a snapshot of the copy-on-write list.
        if (!buckets.isEmpty()) {
            // seconds since midnight in UTC+8
            int currentSeconds = (int) (((now / 1000) + 28800) % 86400);
            // For example, at 10:00 (36000 s), windows [3600,7200] and [43200,50400] give
            // distances 54000 and 7200, so the wait is 7200 s.
            int minDistance = 86400;
            for (int[] bucket : buckets) {
                if (bucket == null || bucket.length != 2) continue;
                if (bucket[0] <= currentSeconds && currentSeconds <= bucket[1]) {
                    minDistance = 0;
                    break;
                }
                int dist = (bucket[0] - currentSeconds + 86400) % 86400;
                // A distance of 0 means the current second equals a start, which the inside check
                // above has already caught.
                if (dist > 0 && dist < minDistance) {
                    minDistance = dist;
                }
            }
            if (minDistance > 0) {
                cooldown = minDistance * 1000L;
            }
        }

        if (cooldown > 0) {
            LimitResult result = new LimitResult(1);
            result.delayMillis = Math.min(cooldown, strategy.getValidTimeMillis());
            return result;
        }

        // Locking the strategy makes the check and the mLastPassTime update one step, so two
        // threads cannot both pass within one interval.
        synchronized (strategy) {
            int interval = strategy.mLimitIntervalMillis;
            long elapsed = now - strategy.mLastPassTime;
            // For example, an interval of 5000 ms and a last pass 2000 ms ago give a 3000 ms wait
            // and a type 2 result; only a passing request moves mLastPassTime.
            long wait = interval - elapsed;
            if (interval <= 0 || wait <= 0) {
                wait = 0;
            }

            if (wait > 0) {
                LimitResult result = new LimitResult(2);
                result.delayMillis = Math.min(wait, strategy.getValidTimeMillis());
                return result;
            }
            strategy.mLastPassTime = now;
            return null;
        }
    }

    public final void applyServerStrategy(Response response, Request request) {
        if (!enabled || request == null || response == null || !limitEnabled) {
            return;
        }
        try {
            String timeBucket = response.getHeader("LIMIT-T");
            String expired = response.getHeader("LIMIT-E");
            String interval = response.getHeader("LIMIT-I");
            String key = PrefsHolder.keyOf(request.url);

            // With neither window nor interval present the strategy is removed; an expiry header
            // alone does not keep it.
            if (FileUtils.isEmpty(timeBucket) && FileUtils.isEmpty(interval)) {
                GatewayStrategy strategy = strategies.remove(key);
                if (strategy != null) {
                    ViewFinder.log("LocalGateway", "strategy delete as server of " + strategy.mUrlKey);
                    strategy.destroy();
                }
                return;
            }

            GatewayStrategy strategy = strategies.get(key);
            if (strategy == null) {
                strategy = new GatewayStrategy(key);
                strategies.put(key, strategy);
            }
            // update re-parses and persists, replacing any earlier config for this key.
            strategy.update(timeBucket, expired, interval);
        } catch (Exception ignored) {
        }
    }
}
