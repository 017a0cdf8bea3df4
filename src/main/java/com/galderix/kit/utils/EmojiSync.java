/*
 * Keeps a user's emoji collection in step with a remote HTTP API and a local SharedPreferences
 * cache. Every request method except uploadImage loads the stored user, puts token, timestamp and
 * call-specific values in a map, and signs that map. It then sends the signature both in the JSON
 * body and as a sign header and enqueues the request with a callback object that carries the
 * listener. Results reach callers only through those listeners, never as return values. On the
 * cache side, one EmojiData lives in the static cachedData: loadCache fills it from preferences on
 * first use, and addRecentEmoji updates and persists it.
 */
package com.galderix.kit.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.galderix.kit.bean.Emoji;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.User;

import okhttp3.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class EmojiSync {
    /**
     * Shared by the cache JSON and the hand-built upload body.
     */
    public static final Gson gson = new Gson();


    /**
     * Puts the emoji at the front of the recent list unless one with the same res_id exists, so
     * mine [b, c] plus a becomes [a, b, c], while adding b again changes nothing and skips the
     * write.
     */
    public static void addRecentEmoji(Context context, Emoji emoji) {
        if (emoji == null || emoji.getRes_id() == null) return;
        EmojiData data = loadCache(context);
        // With nothing cached or stored, a fresh EmojiData lets the first recent emoji still be
        // saved.
        if (data == null) data = new EmojiData();
        if (data.getMine() == null) {
            EmojiData.setMineOf(data, new ArrayList<>());
        }

        boolean exists = false;
        for (Emoji e : data.getMine()) {
            // Entries without a res_id never match, so they cannot block an insert.
            if (e.getRes_id() != null && e.getRes_id().equals(emoji.getRes_id())) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            data.getMine().add(0, emoji);
            // Keeps the in-memory copy and the persisted data the same object, so later loadCache
            // calls return it without reading preferences.
            cachedData = data;
            saveCache(context, data);
        }
    }

    // ── HTTP ──────────────────────────────────────────────────────────────────
    public static void fetchEmojiList(Context context, EmojiDataListener stringListener) {
        // Requests page 1 only; without a stored token nothing is sent and the listener is never
        // called.
        User user = new UserManager(context).loadUser();
        if (user != null && user.getU_token() != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("u_token", user.getU_token());
            params.put("timestamp", AppUtils.getTimestamp());
            params.put("paged", 1);
            // The signature is taken after every parameter is in the map, so it covers the full
            // set that buildRequestBody sends.
            String s = AppUtils.createSign(params);
            ApiCallback c = ApiCallback.postJson(AppUtils.buildRequestBody(s, params));
            // postJson exposes its OkHttp Request.Builder through target; URL and header must be
            // set on it before enqueue.
            Request.Builder builder = (Request.Builder) c.target;
            builder.url("https://api.emojikit.example/emoji/list");
            builder.header("sign", s);
            c.enqueue(new MultiCallback(stringListener, context,1));
        }
    }


    /**
     * Sent even without a login, simply leaving u_token out of both the params and the signature.
     */
    public static void fetchPublicEmojis(Context context, int page, ListLoadListener listLoadListener) {
        Map<String, Object> params = new HashMap<>();
        User user = new UserManager(context).loadUser();
        if(user!=null&& user.getU_token() !=null){
            params.put("u_token", user.getU_token());
        }
        params.put("page", page);
        params.put("timestamp", AppUtils.getTimestamp());
        String s = AppUtils.createSign(params);
        ApiCallback c = ApiCallback.postJson(AppUtils.buildRequestBody(s, params));
        Request.Builder builder = (Request.Builder) c.target;
        builder.url("https://api.emojikit.example/emoji/public");
        builder.header("sign", s);
        // Apart from the URL, the trailing 0 here versus 1 in fetchMyEmojis is the only difference
        // between the two page requests.
        c.enqueue(new EmojiPageCallback(listLoadListener, page, 0));}

    public static void fetchMyEmojis(Context context, int page, ListLoadListener listLoadListener) {
        Map<String, Object> params = new HashMap<>();
        User user = new UserManager(context).loadUser();
        if(user!=null&& user.getU_token() !=null){
            params.put("u_token", user.getU_token());
        }
        params.put("page", page);
        params.put("timestamp", AppUtils.getTimestamp());
        String s = AppUtils.createSign(params);
        ApiCallback c = ApiCallback.postJson(AppUtils.buildRequestBody(s, params));
        Request.Builder builder = (Request.Builder) c.target;
        builder.url("https://api.emojikit.example/emoji/mine");
        builder.header("sign", s);
        c.enqueue(new EmojiPageCallback(listLoadListener, page, 1));
    }

    /**
     * On the logged-in path emoji must be non-null; without a token the listener gets a fixed
     * message and no request is made.
     */
    public static void saveEmoji(Context context, Emoji emoji, EmojiSelectionListener emojiSelectionListener) {
        User user = new UserManager(context).loadUser();
        if (user != null && user.getU_token() != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("u_token", user.getU_token());
            params.put("timestamp", AppUtils.getTimestamp());
            params.put("res_id", emoji.getRes_id());
            String s = AppUtils.createSign(params);
            ApiCallback c = ApiCallback.postJson(AppUtils.buildRequestBody(s, params));
            Request.Builder builder = (Request.Builder) c.target;
            builder.url("https://api.emojikit.example/emoji/save");
            builder.header("sign", s);
            c.enqueue(new ResponseHandler(emojiSelectionListener, context, emoji, 2, false));
        } else {
            emojiSelectionListener.onTextSelected("未登录");
        }

    }

    public static void uploadImage(Context context, Image image, EmojiSelectionListener emojiSelectionListener) {
        User user = new UserManager(context).loadUser();
        if (user != null && user.getU_token() != null) {
        ArrayList<Image> requestAttachments = new ArrayList<>();
        requestAttachments.add(image);
        Map<String, Object> params = new HashMap<>();
        params.put("u_token", user.getU_token());
        params.put("timestamp", AppUtils.getTimestamp());
        // The signature covers only u_token and timestamp; media and sign go into a separate map
        // afterwards.
        String s = AppUtils.createSign(params);
        Map<String, Object> finalParams = new HashMap<>();
        finalParams.put("u_token", user.getU_token());
        // Reusing the signed timestamp keeps the body consistent with the signature.
        finalParams.put("timestamp", params.get("timestamp"));
        List<Map<String, Integer>> imgs = new ArrayList<>();
        Map<String, Integer> img = new HashMap<>();
        img.put("width", image.getWidth());
        img.put("height", image.getHeight());
        imgs.add(img);
        // media is a JSON string, so an 800 by 600 image yields a one-element list holding width
        // 800 and height 600, serialized to text.
        finalParams.put("media", gson.toJson(imgs));
        finalParams.put("sign", s);
        // The body is built by hand here rather than with AppUtils.buildRequestBody because the media
        // entry is a JSON string.
        String body = gson.toJson(finalParams);
        OssUploader.enqueueUpload(null, new ResponseHandler(emojiSelectionListener, context, image, 1, false),body, s, requestAttachments);
        }else {
            emojiSelectionListener.onTextSelected("未登录");
        }
    }

    // Uploads the images one after another, starting at index i, reporting progress to the listener.
    public static void uploadImages(Context context, ArrayList<Image> image, int i, int finalI, String text, ItemChangeListener completable) {
        // Once i reaches the list size, onItemChanged(finalI, text) ends the run, and an empty
        // list called with i of 0 ends at once; for three images, calls with i of 0, 1 and 2
        // report (0,3), (1,3) and (2,3).
        if(i>=image.size()){
            image.size();
            completable.onItemChanged(finalI,text);
            return;
        }
        completable.onRangeChanged(i,image.size());
        // Each call starts at most one upload, handing UploadCallback the full list, current
        // index, finalI and text.
        uploadImage(context,image.get(i),
            new UploadCallback(context,image,i, finalI, text, completable));
    }

    /**
     * Takes no listener, so without a stored token the call silently does nothing.
     */
    public static void removeEmoji(Context context,Emoji emoji) {
        User user = new UserManager(context).loadUser();
        if(user!=null&& user.getU_token() !=null){
            Map<String, Object> params = new HashMap<>();
            params.put("u_token", user.getU_token());
            params.put("timestamp", AppUtils.getTimestamp());
            params.put("res_id", emoji.getRes_id());
            String s= AppUtils.createSign(params);
            ApiCallback c = ApiCallback.postJson(AppUtils.buildRequestBody(s, params));
            Request.Builder builder = (Request.Builder) c.target;
            builder.url("https://api.emojikit.example/emoji/remove");
            builder.header("sign", s);
            c.enqueue(new MultiCallback(context,emoji,7));
        }
    }

    /**
     * hash must be non-null; an empty hash is left out of both the body and the signature.
     */
    public static void addEmoji(Context context,String path,int width,int height,String hash, EmojiSelectionListener emojiSelectionListener) {
        User user = new UserManager(context).loadUser();
        if(user!=null&& user.getU_token() !=null){
            Map<String, Object> params = new HashMap<>();
            params.put("u_token", user.getU_token());
            params.put("timestamp", AppUtils.getTimestamp());
            params.put("file_path", path);
            params.put("width", width);
            params.put("height", height);
            if(!hash.isEmpty()){
                params.put("hash", hash);
            }
            String s= AppUtils.createSign(params);
            ApiCallback c = ApiCallback.postJson(AppUtils.buildRequestBody(s, params));
            Request.Builder builder = (Request.Builder) c.target;
            builder.url("https://api.emojikit.example/emoji/add");
            builder.header("sign", s);
            c.enqueue(new MultiCallback(emojiSelectionListener,context,2));
        }else {
            emojiSelectionListener.onTextSelected("未登录");
        }
    }

    // ── Cache ─────────────────────────────────────────────────────────────────
    public static EmojiData cachedData = null;

    /**
     * A missing or empty entry returns null without caching, so the next call reads preferences
     * again.
     */
    public static EmojiData loadCache(Context context) {
        if (cachedData != null) return cachedData;
        SharedPreferences sp = context.getSharedPreferences("emoji_lib_cache", Context.MODE_PRIVATE);
        String json = sp.getString("data", null);
        if (json == null || json.isEmpty()) return null;
        try {
            cachedData = gson.fromJson(json, EmojiData.class);
            if (cachedData != null) {
                // A successful parse replaces all of EmojiUtils.REGISTRY with the invalid list,
                // clearing it even when that list is null; this happens only on a read from
                // preferences.
                List<String> invalids = cachedData.getInvalid();
                Set<String> registry = EmojiUtils.REGISTRY;
                registry.clear();
                if (invalids != null) registry.addAll(invalids);
            }
        } catch (Exception e) {
            // Unparseable JSON yields null and leaves the registry as it was.
            cachedData = null;
        }
        return cachedData;
    }

    /**
     * Writes under the key loadCache reads, with apply committing in the background; cachedData is
     * not updated here, so callers assign it themselves.
     */
    public static void saveCache(Context context, EmojiData data) {
        context.getSharedPreferences("emoji_lib_cache", Context.MODE_PRIVATE)
                .edit().putString("data", gson.toJson(data)).apply();
    }

}
