/*
 * Adapts BaseCache to one of two entry types chosen by kind: 0 means CollectItem, and any other
 * value means Header. Each hook casts its argument to that type and reads the matching fields, and
 * limit and timeout come from constants in d_2. Keys, weights and stamps all accept null entries
 * and return fixed fallbacks. isChanged reuses the same weight fallback and the same flag
 * condition as setStamp, so the two agree.
 */
package app.gateway;

import android.os.SystemClock;
import app.ai.AppHost;
import app.collect.CollectItem;
import app.header.Header;

public final class EntryStrategy extends BaseCache {
    /**
     * Fixed at construction; every override branches on it, so passing an object of the other type
     * fails the cast.
     */
    public final int kind;

    public EntryStrategy(String str, AppHost appHost, int kind) {
        super(str, appHost);
        this.kind = kind;
    }

    @Override
    public final int getLimit() {
        switch (kind) {
            case 0:
                return com.bumptech.glide.d_2.d;
            default:
                return com.bumptech.glide.d_2.b;
        }
    }

    @Override
    public final long getTimeout() {
        switch (kind) {
            case 0:
                return com.bumptech.glide.d_2.c;
            default:
                return com.bumptech.glide.d_2.a;
        }
    }

    @Override
    public final String getKey(Object obj) {
        switch (kind) {
            case 0:
                CollectItem collectItem = (CollectItem) obj;
                return collectItem == null ? "" : collectItem.getKey();
            default:
                Header header = (Header) obj;
                if (header == null) {
                    return "";
                }
                // Header keys join flag and name with '#', e.g. flag true and name abc give
                // true#abc; a null header gives an empty key.
                return header.flag + "#" + header.name;
        }
    }

    @Override
    public final int getWeight(Object obj) {
        switch (kind) {
            case 0:
                CollectItem collectItem = (CollectItem) obj;
                if (collectItem == null) {
                    // These null fallbacks, 99 here and -113 for headers, match isChanged, so
                    // passing the fallback weight for a null entry reports no change.
                    return 99;
                }
                return collectItem.priority;
            default:
                Header header = (Header) obj;
                if (header == null) {
                    return -113;
                }
                return header.code;
        }
    }

    @Override
    public final long getStamp(Object obj) {
        switch (kind) {
            case 0:
                CollectItem collectItem = (CollectItem) obj;
                if (collectItem == null) {
                    return 0L;
                }
                return collectItem.stamp;
            default:
                Header header = (Header) obj;
                if (header == null) {
                    return 0L;
                }
                return header.stamp;
        }
    }

    @Override
    public final void setStamp(Object obj, long timestamp, boolean requireValid) {
        switch (kind) {
            case 0:
                CollectItem collectItem = (CollectItem) obj;
                if (collectItem != null) {
                    // Back-date the stamp by the time elapsed since the item started.
                    if (com.bumptech.glide.d_2.e && collectItem.flag) {
                        com.bumptech.glide.c_2.m.getClass();
                        // Example: timestamp 10000, elapsedRealtime 5000 and startTime 3000 store
                        // a stamp of 8000.
                        timestamp -= SystemClock.elapsedRealtime() - collectItem.startTime;
                    }
                    collectItem.stamp = timestamp;
                    return;
                }
                return;
            default:
                Header header = (Header) obj;
                if (header != null) {
                    // Headers are back-dated under the opposite flag value, only when flag is
                    // false.
                    if (com.bumptech.glide.d_2.e && !header.flag) {
                        com.bumptech.glide.c_2.m.getClass();
                        timestamp -= SystemClock.elapsedRealtime() - header.startTime;
                    }
                    header.stamp = timestamp;
                    return;
                }
                return;
        }
    }

    @Override
    public final boolean isChanged(int i, Object obj) {
        switch (kind) {
            case 0:
                CollectItem collectItem = (CollectItem) obj;
                // Reports a change whenever setStamp's back-dating condition holds, or when i
                // differs from the weight getWeight would return for this object.
                return (com.bumptech.glide.d_2.e && collectItem != null && collectItem.flag) || i != (collectItem == null ? 99 : collectItem.priority);
            default:
                Header header = (Header) obj;
                return (com.bumptech.glide.d_2.e && header != null && !header.flag) || i != (header == null ? -113 : header.code);
        }
    }
}
