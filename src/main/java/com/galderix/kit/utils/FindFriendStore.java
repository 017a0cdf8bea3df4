/*
 * Persists find-friend data in two SharedPreferences files: a set of unlocked ids read from a
 * comma-separated string, and per-key JSON lists that are kept only for the current day. Daily
 * records share one yyyyMMdd stamp. When loadDailyRecord finds that the stamp differs from today,
 * it wipes the whole file, re-stamps it and returns null, so anything saved by saveDailyRecord
 * expires at local midnight. Every method that touches preferences is static synchronized, so
 * those calls run one at a time across threads.
 */
package com.galderix.kit.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galderix.kit.ui.tools.FindFriendActivity;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;

public abstract class FindFriendStore {

    /**
     * Gson Type from FindFriendDailyStore$1, used both to write and to read the daily lists so the
     * two sides agree on the shape.
     */
    public static final Type listType = new FindFriendDailyStore$1().getType();

    public static String todayDate() {
        // Uses the device's default locale and time zone, so the day boundary that expires daily
        // records is local midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    }

    public static LinkedHashSet<Integer> parseIdSet(String raw) {
        LinkedHashSet<Integer> result = new LinkedHashSet<>();
        if (TextUtils.isEmpty(raw)) return result;
        String[] parts = raw.split(",");
        for (String part : parts) {
            String trimmed = part.trim();
            if (trimmed.isEmpty()) continue;
            // Blank and non-integer tokens are dropped silently; e.g. " 3, ,x,3,7" yields [3, 7],
            // with duplicates collapsed and first-seen order kept.
            try { result.add(Integer.parseInt(trimmed)); } catch (NumberFormatException ignored) {}
        }
        return result;
    }

    public static synchronized LinkedHashSet<Integer> loadUnlockedIds(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("find_friend_unlocked", Context.MODE_PRIVATE);
        return parseIdSet(sp.getString("unlock_ids", ""));
    }

    public static synchronized void saveDailyRecord(ArrayList users, String recordKey, Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("find_friend_daily", Context.MODE_PRIVATE);
        sp.edit()
                .putString("date", todayDate())
                .putString(recordKey, new com.google.gson.Gson().toJson(users, listType))
                .apply();
    }

    public static synchronized ArrayList loadDailyRecord(FindFriendActivity ctx, String recordKey) {
        SharedPreferences sp = ctx.getSharedPreferences("find_friend_daily", Context.MODE_PRIVATE);
        String storedDate = sp.getString("date", "");
        // A missing stamp reads as empty and counts as stale too, so the first load of a new day
        // clears every saved key before returning null.
        if (!todayDate().equals(storedDate)) {
            sp.edit().clear().putString("date", todayDate()).apply();
            return null;
        }
        String json = sp.getString(recordKey, null);
        if (TextUtils.isEmpty(json)) return null;
        return (ArrayList) new com.google.gson.Gson().fromJson(json, listType);
    }

    public static synchronized void clearDailyRecord(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("find_friend_daily", Context.MODE_PRIVATE);
        sp.edit().clear().putString("date", todayDate()).apply();
    }
}
