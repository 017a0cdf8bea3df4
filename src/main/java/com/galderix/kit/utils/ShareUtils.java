/*
 * Starts post and profile share requests, matches share URLs with two regex patterns, and reads
 * JSON fields with fallbacks. Each share method builds a fresh ApiCallback, sets the URL on the
 * Request.Builder held in its target, then enqueues a follow-up callback that handles the result.
 */
package com.galderix.kit.utils;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import androidx.appcompat.app.AppCompatActivity;
import okhttp3.Request;

public abstract class ShareUtils {

    /**
     * Group 1 is /s/ or /sc/ and group 2 is 1 to 11 letters or digits. The lazy \S+? stops at the
     * first such segment, so a path containing /s/Ab3 gives group 2 Ab3.
     */
    public static final java.util.regex.Pattern SHARE_POST_PATTERN =
            java.util.regex.Pattern.compile(
                    "https?://\\S+?(/s/|/sc/)([0-9A-Za-z]{1,11})"
            );

    /**
     * Group 1 holds the digits after uid=.
     */
    public static final java.util.regex.Pattern SHARE_PROFILE_PATTERN =
            java.util.regex.Pattern.compile(
                    "https?://\\S+?/share/profile\\?uid=(\\d+)"
            );




    /**
     * The URL is set on the request held in callback.target before enqueueing. Both flags go on to
     * SessionWaitCallback.
     */
    public static void sharePostDetail(final AppCompatActivity activity, int postId, final boolean isPrivateCommNeedAgree, final int isPrivatePost) {
        ApiCallback callback = new ApiCallback();
        String url = com.xiaomi.push.service.I0_2.n("https://api.app.example/shequ/share/postdetail?id=", postId);
        ((Request.Builder) callback.target).url(url);
        callback.enqueue(new SessionWaitCallback(
                activity, isPrivateCommNeedAgree, isPrivatePost, 0));
    }

    /**
     * Same request flow as sharePostDetail, but the result goes to an ApiCallback built from the
     * activity and 0.
     */
    public static void shareUserDetail(int targetUserId, final AppCompatActivity activity) {
        ApiCallback callback = new ApiCallback();
        String url = com.xiaomi.push.service.I0_2.n("https://api.app.example/shequ/share/userdetail?uid=", targetUserId);
        ((Request.Builder) callback.target).url(url);
        callback.enqueue(new ApiCallback(
                activity, 0));
    }

    public static boolean callbacksRegistered = false;
    public static boolean shareFlagA = false;
    public static boolean shareFlagB = false;

    public static int shareFlagInt = 0;
    public static boolean hasLongValue = false;

    /**
     * Returns 0 for a missing key, a JSON null, a value that cannot convert, such as the string
     * "abc", or a null json, since any exception is caught.
     */
    public static long getLongOrDefault(JsonObject json, String key) {
        try {
            if (json.has(key) && !(json.get(key) instanceof com.google.gson.JsonNull)) {
                return json.get(key).getAsLong();
            }
        } catch (Exception e) {
            // ignore
        }
        return 0L; // 默认值
    }

    /**
     * Returns an empty string for a null object, a missing key or a JSON null. Unlike
     * getLongOrDefault, it does not catch conversion exceptions.
     */
    public static String getStringOrEmpty(JsonObject json, String key) {
        if (json != null && json.has(key) && !(json.get(key) instanceof JsonNull)) {
            return json.get(key).getAsString();
        }
        return "";
    }


}
