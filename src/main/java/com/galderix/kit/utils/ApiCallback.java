/*
 * Routes the results of network calls, image picks, list selections and permission requests
 * through one class, where the kind field picks the behaviour for each call. The no-arg
 * constructor and postJson build an OkHttp request in target and rebuild the static client;
 * enqueue then sends the request and delivers the result to a ResponseCallback through handlers on
 * the main looper. In onResponse, kind 0 parses a user record and shows a profile card dialog, and
 * kind 1 refreshes RemarkCache's remark map and the TextViews bound to it. Kinds 7 and 8 read the
 * newest record time for a badge, and other kinds only log. Static flags on ShareUtils and static
 * collections on RemarkCache are the state shared with other code.
 */
package com.galderix.kit.utils;

import com.bumptech.glide.Glide;

import window.WindowUtils;

import common.CardDialog;

import androidx.appcompat.app.AppCompatActivity;

import views.ViewFinder;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MultiTypeAdapter;
import app.screens.SearchPanel;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.galderix.kit.adapter.ActionClickListener;
import com.galderix.kit.adapter.CallbackDispatcher;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.Result;
import com.galderix.kit.ui.toolbox.DismissClickListener;
import com.galderix.kit.ui.toolbox.DismissListener;
import com.galderix.kit.ui.toolbox.KeyPrefixFilter;
import com.galderix.kit.widget.RealtimeBlurView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One class serves several callback roles. kind picks the branch in every method and fixes what
 * target must hold. A kind paired with the wrong target type fails with ClassCastException at the
 * first cast. Kind 0 holds an AppCompatActivity for the user card, 1 an Integer user id, 3 an
 * ImagePickPermissionCallback, 7 and 8 the badge receivers, 10 a Request.Builder, and any other kind in
 * onFailure and onResponse a String used as a log label.
 */
public final class ApiCallback implements ResponseCallback, ImageListCallback, StringListener, OnPermissionCallback {
    /**
     * Shared by every instance. Each no-arg construction replaces it, and enqueue reads it when
     * called, so a request goes out through whichever client was built last. It stays null until
     * the first kind 10 instance is created.
     */
    public static OkHttpClient httpClient;
    public final int kind;
    /**
     * Final as a reference, but for kind 10 the Request.Builder inside it is still mutable:
     * postJson and callers keep setting the method, URL and headers on it until enqueue builds it.
     */
    public final Object target;

    private final void logError(IOException error) { }

    /**
     * Kind 2 keeps the activity only through a WeakReference. target is therefore not an AppCompatActivity: it
     * must be unwrapped with get(), which may return null.
     */
    public ApiCallback(AppCompatActivity activity) {
        this.kind = 2;
        this.target = new WeakReference<>(activity);
    }

    /**
     * Creates a fresh kind 10 instance, which also rebuilds the shared client, and sets POST with
     * content as a JSON body. No URL is set, and OkHttp's Request.Builder.build throws
     * IllegalStateException without one, so the caller must set it on target before enqueue.
     */
    public static ApiCallback postJson(String content) {
        ApiCallback apiCallback = new ApiCallback();
        MediaType jsonMediaType = MediaType.get("application/json");
        // The media type names no charset, so OkHttp encodes the string as UTF-8 and adds that
        // charset to the content type.
        RequestBody body = RequestBody.create(content, jsonMediaType);
        ((Request.Builder) apiCallback.target).method("POST", body);
        return apiCallback;
    }

    /**
     * Valid only on kind 10 instances, because target is cast to Request.Builder, which only the no-arg
     * constructor stores. Both handlers post to the main looper, so callback runs on the UI thread
     * and may touch views.
     */
    public void enqueue(ResponseCallback callback) {
        OkHttpClient httpClient2 = ApiCallback.httpClient;
        // build() takes a snapshot of the builder. Later changes to target do not affect this
        // Call, and calling enqueue again builds and sends a separate request.
        Request request = ((Request.Builder) this.target).build();
        Call realCall = httpClient2.newCall(request);
        // Both handlers share callback and the main looper and differ only in the last argument, 0
        // or 1. They are passed to MultiCallback in the order error, ok.
        final CallbackHandler okHandler = new CallbackHandler(Looper.getMainLooper(), callback, 0);
        final CallbackHandler errorHandler = new CallbackHandler(Looper.getMainLooper(), callback, 1);
        // Call.enqueue returns at once and OkHttp runs the request on its own dispatcher threads.
        // The Call is not kept, so nothing here can cancel it.
        realCall.enqueue(new MultiCallback(errorHandler, okHandler, 10));
    }

    public ApiCallback() {
        // Each construction builds a new client and overwrites ApiCallback.httpClient, which
        // changes the client used by every later enqueue on any instance.
        this.kind = 10;
        this.target = new Request.Builder();
        // The field is first set to a plain OkHttpClient only to obtain a builder. Until the build
        // at the end of this constructor it holds a client with default timeouts and no
        // interceptor.
        OkHttpClient.Builder builder = (httpClient = new OkHttpClient()).newBuilder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // Connect gets 5 seconds, and read and write get 10 seconds each. A timeout comes back as
        // an IOException through the failure path.
        builder.connectTimeout(5L, timeUnit);
        builder.readTimeout(10L, timeUnit);
        builder.writeTimeout(10L, timeUnit);
        // An application interceptor that runs on every request sent through the rebuilt client.
        builder.addInterceptor(server.BackendRoute.INSTANCE);
        httpClient = builder.build();
    }

    /**
     * Stores the pair exactly as given, with no check. A kind that does not match target shows up
     * only when a method casts target.
     */
    public ApiCallback(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public void onResult(ArrayList files) {
        // Kind 3 forwards the files to the owner of the ImagePickPermissionCallback. Every other
        // kind casts target to ImagePickCallback, so only instances holding one of these two may
        // receive image results.
        switch (this.kind) {
            case 3:
                ((ImagePickPermissionCallback) this.target).owner.onImagesSelected(files);
                return;
            default:
                ((ImagePickCallback) this.target).host.addImages(files);
                return;
        }
    }

    @Override
    public void onFailure(IOException error) {
        // Switches on kind the same way onResponse does. A kind with no case here falls to
        // default, which needs a String target.
        switch (this.kind) {
            case 0:
                // onResponse also clears this flag on each of its outcomes, so a kind 0 call ends
                // with shareFlagB false whether it succeeds, fails or has no user.
                ShareUtils.shareFlagB = false;
                // Shows a fixed network-error toast on the activity. Nothing is retried.
                AppUtils.showToast((AppCompatActivity) this.target, "网络异常，请稍后再试");
                return;
            // A failed remark fetch leaves RemarkCache.remarkMap, lastUserId and the bound views
            // untouched.
            case 1:
                // 失败时忽略
                break;
            case 7:
                // Sends the same (0, false) that onResponse sends when the body cannot be parsed;
                // only the log line tells the two cases apart.
                LogUtils.info("fansmessage fail: " + error.getMessage(), "NoticeBadge");
                ((BadgeCountListener) this.target).updateBadge(0, false);
                break;
            case 8:
                // Same as kind 7, except that the receiver is a CallbackDispatcher instead of a
                // BadgeCountListener.
                LogUtils.info("announcement fail: " + error.getMessage(), "NoticeBadge");
                ((CallbackDispatcher) this.target).updateBadge(0, false);
                return;
            default:
                // target serves only as a label: a target of "sync" logs "sync 失败: " followed by
                // the exception message.
                LogUtils.warn("VPush", (String) this.target + " 失败: " + error.getMessage());
                return;
        }
    }

    @Override
    public void onResponse(String body) {
        // body is the raw response text, and each kind parses it itself: kind 0 with Gson's
        // JsonParser, kind 1 with RemarkCache.gson, and kinds 7 and 8 with org.json.
        switch (this.kind) {
            case 0:
                {
                    JsonObject user;
                    try {
                        // Invalid JSON, a top level that is not an object, or a data member that
                        // is not an object all throw here and are turned into user == null. A
                        // missing data member gives null without an exception.
                        user = com.google.gson.JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
                    } catch (Exception e) {
                        logging.ErrorLogger.log(e, new StringBuilder("userdetail parse fail: "), "ClipboardShareHelper");
                        user = null;
                    }
                    // The cast is outside the try, so a target of the wrong type still throws.
                    final AppCompatActivity activity = (AppCompatActivity) this.target;
                    if (user == null) {
                        ShareUtils.shareFlagB = false;
                        // A null user covers both a parse failure and a response without a data
                        // object, and both show the same user-missing toast.
                        AppUtils.showToast(activity, "用户不存在或已注销");
                    } else {
                        // While shareFlagA is true, no second card is shown; it is set here and
                        // never cleared in this class. A finishing or destroyed activity also
                        // skips the card and falls through to clear shareFlagB below.
                        if (!ShareUtils.shareFlagA && !activity.isFinishing() && !activity.isDestroyed()) {
                            ShareUtils.shareFlagB = false;
                            ShareUtils.shareFlagA = true;
                            // Inflates the card layout without a parent and without attaching it.
                            // The root is later cast to FrameLayout for SearchPanel and becomes
                            // the dialog's content view.
                            View inflateLayout = activity.getLayoutInflater().inflate(2131558587, null, false);
                            // id always holds the view about to be looked up. When a lookup
                            // returns null, the nesting unwinds to the throw below with id still
                            // naming that view. For example, if the RecyclerView lookup fails, the
                            // message names the RecyclerView's resource.
                            int id = 2131361915;
                            TextView textView = (TextView) ViewFinder.findChildViewById(2131361915, inflateLayout);
                            if (textView != null) {
                                id = 2131361916;
                                // This view and several others are only checked for presence and
                                // are not passed to SearchPanel. A layout that lacks any of them
                                // still fails with the missing-view exception.
                                if ((LinearLayout) ViewFinder.findChildViewById(2131361916, inflateLayout) != null) {
                                    id = 2131361942;
                                    FrameLayout frameLayout = (FrameLayout) ViewFinder.findChildViewById(2131361942, inflateLayout);
                                    if (frameLayout != null) {
                                        id = 2131361943;
                                        View overlayView = ViewFinder.findChildViewById(2131361943, inflateLayout);
                                        if (overlayView != null) {
                                            id = 2131361944;
                                            RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(2131361944, inflateLayout);
                                            if (recyclerView != null) {
                                                id = 2131361952;
                                                View spacerView = ViewFinder.findChildViewById(2131361952, inflateLayout);
                                                if (spacerView != null) {
                                                    id = 2131361979;
                                                    RealtimeBlurView realtimeBlurView = (RealtimeBlurView) ViewFinder.findChildViewById(2131361979, inflateLayout);
                                                    if (realtimeBlurView != null) {
                                                        id = 2131361981;
                                                        if ((CardView) ViewFinder.findChildViewById(2131361981, inflateLayout) != null) {
                                                            id = 2131362031;
                                                            CardView divider = (CardView) ViewFinder.findChildViewById(2131362031, inflateLayout);
                                                            if (divider != null) {
                                                                id = 2131362165;
                                                                CardView textView_layout = (CardView) ViewFinder.findChildViewById(2131362165, inflateLayout);
                                                                if (textView_layout != null) {
                                                                    id = 2131362430;
                                                                    TextView textView_badge = (TextView) ViewFinder.findChildViewById(2131362430, inflateLayout);
                                                                    if (textView_badge != null) {
                                                                        id = 2131362432;
                                                                        if ((LinearLayout) ViewFinder.findChildViewById(2131362432, inflateLayout) != null) {
                                                                            id = 2131362509;
                                                                            RelativeLayout cardView = (RelativeLayout) ViewFinder.findChildViewById(2131362509, inflateLayout);
                                                                            if (cardView != null) {
                                                                                id = 2131362777;
                                                                                if ((LottieAnimationView) ViewFinder.findChildViewById(2131362777, inflateLayout) != null) {
                                                                                    id = 2131363055;
                                                                                    if ((TextView) ViewFinder.findChildViewById(2131363055, inflateLayout) != null) {
                                                                                        id = 2131363056;
                                                                                        CardView textView_bar = (CardView) ViewFinder.findChildViewById(2131363056, inflateLayout);
                                                                                        if (textView_bar != null) {
                                                                                            id = 2131363071;
                                                                                            TextView textView_name = (TextView) ViewFinder.findChildViewById(2131363071, inflateLayout);
                                                                                            if (textView_name != null) {
                                                                                                id = 2131363073;
                                                                                                if ((LinearLayout) ViewFinder.findChildViewById(2131363073, inflateLayout) != null) {
                                                                                                    id = 2131363205;
                                                                                                    LinearLayout clearButton = (LinearLayout) ViewFinder.findChildViewById(2131363205, inflateLayout);
                                                                                                    if (clearButton != null) {
                                                                                                        id = 2131363206;
                                                                                                        CardView cardView2 = (CardView) ViewFinder.findChildViewById(2131363206, inflateLayout);
                                                                                                        if (cardView2 != null) {
                                                                                                            id = 2131363207;
                                                                                                            TextView moreButton = (TextView) ViewFinder.findChildViewById(2131363207, inflateLayout);
                                                                                                            if (moreButton != null) {
                                                                                                                id = 2131363822;
                                                                                                                ShapeableImageView textView_title = (ShapeableImageView) ViewFinder.findChildViewById(2131363822, inflateLayout);
                                                                                                                if (textView_title != null) {
                                                                                                                    id = 2131363839;
                                                                                                                    ImageView image = (ImageView) ViewFinder.findChildViewById(2131363839, inflateLayout);
                                                                                                                    if (image != null) {
                                                                                                                        id = 2131363842;
                                                                                                                        TextView textView_desc = (TextView) ViewFinder.findChildViewById(2131363842, inflateLayout);
                                                                                                                        if (textView_desc != null) {
                                                                                                                            id = 2131363847;
                                                                                                                            TextView textView_author = (TextView) ViewFinder.findChildViewById(2131363847, inflateLayout);
                                                                                                                            if (textView_author != null) {
                                                                                                                                // SearchPanel gets the root plus the nineteen views
                                                                                                                                // found above. Later lines reach views through
                                                                                                                                // SearchPanel fields such as closeView, clearView,
                                                                                                                                // listLayout and windowStyler, not through these
                                                                                                                                // locals.
                                                                                                                                SearchPanel bind = new SearchPanel((FrameLayout) inflateLayout, textView, frameLayout, overlayView, recyclerView, spacerView, realtimeBlurView, divider, textView_layout, textView_badge, cardView, textView_bar, textView_name, clearButton, cardView2, moreButton, textView_title, image, textView_desc, textView_author);
                                                                                                                                int userId;
                                                                                                                                // A missing id or a JSON null id gives 0. For
                                                                                                                                // example, {"id":12} gives 12. A 0 is then passed on
                                                                                                                                // to RemarkCache.getRemark and ActionClickListener
                                                                                                                                // like any other id.
                                                                                                                                if (user.has("id")) {
                                                                                                                                    JsonElement idElement = user.get("id");
                                                                                                                                    if (!(idElement instanceof JsonNull)) {
                                                                                                                                        userId = user.get("id").getAsInt();
                                                                                                                                    } else {
                                                                                                                                        userId = 0;
                                                                                                                                    }
                                                                                                                                } else {
                                                                                                                                    userId = 0;
                                                                                                                                }
                                                                                                                                final String nickname = ShareUtils.getStringOrEmpty(user, "name");
                                                                                                                                final String headimg = ShareUtils.getStringOrEmpty(user, "headimg");
                                                                                                                                final String introduce = ShareUtils.getStringOrEmpty(user, "introduce");
                                                                                                                                int expirationTime;
                                                                                                                                // etime follows the same rule as id: a missing or
                                                                                                                                // JSON null value becomes 0, which keeps the expiry
                                                                                                                                // card hidden below.
                                                                                                                                if (user.has("etime")) {
                                                                                                                                    JsonElement etimeElement = user.get("etime");
                                                                                                                                    if (!(etimeElement instanceof JsonNull)) {
                                                                                                                                        expirationTime = user.get("etime").getAsInt();
                                                                                                                                    } else {
                                                                                                                                        expirationTime = 0;
                                                                                                                                    }
                                                                                                                                } else {
                                                                                                                                    expirationTime = 0;
                                                                                                                                }
                                                                                                                                final long praiseCount = ShareUtils.getLongOrDefault(user, "praise");
                                                                                                                                final long attentionCount = ShareUtils.getLongOrDefault(user, "attention");
                                                                                                                                final long fansCount = ShareUtils.getLongOrDefault(user, "fans");
                                                                                                                                // An empty nickname shows the fixed default name and
                                                                                                                                // never reaches RemarkCache. Otherwise userId and
                                                                                                                                // nickname are passed to RemarkCache.getRemark.
                                                                                                                                textView_author.setText(TextUtils.isEmpty(nickname) ? "夜航匣子用户" : RemarkCache.getRemark(activity, Integer.valueOf(userId), nickname));
                                                                                                                                // Only a non-empty headimg is loaded. The converted
                                                                                                                                // URL is used twice: once for the blurred background
                                                                                                                                // image and once for a 200x200 centre-cropped avatar
                                                                                                                                // in the ShapeableImageView. Without headimg, both
                                                                                                                                // views keep their layout defaults.
                                                                                                                                if (!TextUtils.isEmpty(headimg)) {
                                                                                                                                    final String avatarUrl = RichTextUrlUtils.convertMediaUrls(headimg);
                                                                                                                                    AppUtils.loadBlurImage(image, activity, avatarUrl);
                                                                                                                                    Glide.with(activity).load(avatarUrl).override(200, 200).centerCrop().into(textView_title);
                                                                                                                                }
                                                                                                                                // Praise is written to textView_name, attention to
                                                                                                                                // textView and fans to textView_badge, each through
                                                                                                                                // AppUtils.formatCount.
                                                                                                                                textView_name.setText(AppUtils.formatCount(praiseCount));
                                                                                                                                textView.setText(AppUtils.formatCount(attentionCount));
                                                                                                                                textView_badge.setText(AppUtils.formatCount(fansCount));
                                                                                                                                // An empty introduce shows a string resource.
                                                                                                                                // Otherwise each literal backslash-n pair becomes a
                                                                                                                                // real line break, so a server value "a\nb" written
                                                                                                                                // with a backslash shows as two lines.
                                                                                                                                textView_desc.setText(TextUtils.isEmpty(introduce) ? activity.getString(2132017341) : introduce.replace("\\n", "\n"));
                                                                                                                                textView_desc.setVisibility(0);
                                                                                                                                // Only a positive etime shows the expiry card, and
                                                                                                                                // bindExpireTime fills moreButton and clearButton
                                                                                                                                // from that value.
                                                                                                                                if (expirationTime > 0) {
                                                                                                                                    AppUtils.bindExpireTime(activity, expirationTime, moreButton, clearButton);
                                                                                                                                    cardView2.setVisibility(0);
                                                                                                                                }
                                                                                                                                ArrayList allTags = new ArrayList<>();
                                                                                                                                // badges must be a JSON array. Gson reads it through
                                                                                                                                // a JsonTreeReader using the element type from
                                                                                                                                // ClipboardShareHelper$5. Any other JSON type, or a
                                                                                                                                // Gson failure (which is logged), leaves allTags
                                                                                                                                // empty and the badge row hidden.
                                                                                                                                if (user.has("badges")) {
                                                                                                                                    JsonElement badgesElement = user.get("badges");
                                                                                                                                    if (badgesElement instanceof JsonArray) {
                                                                                                                                        try {
                                                                                                                                            Gson gson = new Gson();
                                                                                                                                            JsonArray badgesArray = (JsonArray) user.get("badges");
                                                                                                                                            TypeToken token = TypeToken.get(new ClipboardShareHelper$5().getType());
                                                                                                                                            ArrayList list = (ArrayList) (badgesArray == null ? null : gson.fromJson(new JsonTreeReader(badgesArray), token));
                                                                                                                                            if (list != null) {
                                                                                                                                                allTags.addAll(list);
                                                                                                                                            }
                                                                                                                                        } catch (Exception e2) {
                                                                                                                                            logging.ErrorLogger.log(e2, new StringBuilder("badges parse fail: "), "ClipboardShareHelper");
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                                // Non-empty badges get a horizontal list
                                                                                                                                // (orientation 0) backed by MultiTypeAdapter in mode
                                                                                                                                // 3, and two more views are made visible (0 is
                                                                                                                                // View.VISIBLE).
                                                                                                                                if (!allTags.isEmpty()) {
                                                                                                                                    MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(3, allTags);
                                                                                                                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                                                                                                                                    linearLayoutManager.setOrientation(0);
                                                                                                                                    RecyclerView badgeList = (RecyclerView) bind.closeView;
                                                                                                                                    badgeList.setLayoutManager(linearLayoutManager);
                                                                                                                                    badgeList.setAdapter(multiTypeAdapter);
                                                                                                                                    ((FrameLayout) bind.clearView).setVisibility(0);
                                                                                                                                    bind.inputView.setVisibility(0);
                                                                                                                                }
                                                                                                                                GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                                                                                                                                // Packed ARGB ints for a top-to-bottom gradient on
                                                                                                                                // bind.cardView.
                                                                                                                                int[] colors = {855638016, 0, -1728053248};
                                                                                                                                AppUtils.setGradientBackground(bind.cardView, orientation, colors);
                                                                                                                                GradientDrawable.Orientation orientation2 = GradientDrawable.Orientation.TL_BR;
                                                                                                                                // A second gradient, running from top-left to
                                                                                                                                // bottom-right, built from two colour resources read
                                                                                                                                // from the activity.
                                                                                                                                int[] colors2 = {activity.getColor(2131100472), activity.getColor(2131100470)};
                                                                                                                                AppUtils.setGradientBackground((RelativeLayout) bind.recyclerView, orientation2, colors2);
                                                                                                                                // The dialog is created with a style resource but
                                                                                                                                // not shown until its view and listeners are set.
                                                                                                                                androidx.appcompat.app.AlertDialog dialog = new com.google.android.material.dialog.MaterialAlertDialogBuilder(activity, 2132083366).create();
                                                                                                                                FrameLayout listLayout = (FrameLayout) bind.listLayout;
                                                                                                                                dialog.setView(listLayout);
                                                                                                                                dialog.setCanceledOnTouchOutside(true);
                                                                                                                                listLayout.setOnClickListener(new DismissClickListener(dialog, 3));
                                                                                                                                ((CardView) bind.context).setClickable(true);
                                                                                                                                DismissClickListener dismissClickListener = new DismissClickListener(dialog, 4);
                                                                                                                                ((CardView) bind.sheetHelper).setOnClickListener(dismissClickListener);
                                                                                                                                // Receives the dialog, the activity and the parsed
                                                                                                                                // userId, so a card built with the fallback id
                                                                                                                                // passes 0.
                                                                                                                                ActionClickListener actionClickListener = new ActionClickListener(dialog, activity, userId, 13);
                                                                                                                                ((CardView) bind.windowStyler).setOnClickListener(actionClickListener);
                                                                                                                                dialog.setOnDismissListener(new DismissListener(bind, 3));
                                                                                                                                // The window changes below act on the dialog's
                                                                                                                                // window and decor view and are made after show().
                                                                                                                                dialog.show();
                                                                                                                                WindowUtils.makeWindowTransparent(dialog, listLayout);
                                                                                                                                // 让弹窗的系统栏外观与宿主 Activity 保持一致
                                                                                                                                Window window = activity.getWindow();
                                                                                                                                View decorView = activity.getWindow().getDecorView();
                                                                                                                                WindowInsetsControllerCompat statusBarController = WindowCompat.getInsetsController(window, decorView);
                                                                                                                                Window dialogWindow = dialog.getWindow();
                                                                                                                                WindowInsetsControllerCompat dialogBarController = WindowCompat.getInsetsController(dialogWindow, dialogWindow.getDecorView());
                                                                                                                                // The dialog controller takes both values read from the activity's controller.
                                                                                                                                dialogBarController.setAppearanceLightStatusBars(statusBarController.isAppearanceLightStatusBars());
                                                                                                                                dialogBarController.setAppearanceLightNavigationBars(statusBarController.isAppearanceLightNavigationBars());
                                                                                                                                return;
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Reached only when a lookup returned null. getResourceName turns id
                            // into the package-qualified resource name for the message.
                            throw new NullPointerException("Missing required view with ID: ".concat(inflateLayout.getResources().getResourceName(id)));
                        }
                        ShareUtils.shareFlagB = false;
                    }
                    return;
                }
            case 1:
                {
                    // The Integer is the user whose remarks were fetched and forms the key prefix:
                    // user 7 gives keys such as "7_42".
                    Integer userId = (Integer) this.target;
                    // Everything below runs inside one try with an empty catch. Any exception,
                    // such as a ClassCastException from an unexpected data shape, ends the update
                    // with no log and keeps whatever was already removed or written.
                    try {
                        Type type = new RemarkUtils$1$1().getType();
                        // Parsed by RemarkCache's shared Gson as a Result with the RemarkUtils$1$1
                        // type. Only code 200 with non-null data changes anything.
                        Result result = (Result) RemarkCache.gson.fromJson(body, type);
                        if (result != null && result.getCode() == 200 && result.getData() != null) {
                            final String prefix = userId + "_";
                            // Every key that the KeyPrefixFilter built from prefix accepts is
                            // dropped before the fresh entries are added.
                            RemarkCache.remarkMap.keySet().removeIf(new KeyPrefixFilter(2, prefix));
                            // An entry without target_id is skipped. target_id is read through
                            // Double.parseDouble, which accepts both "42" and "42.0", so either
                            // gives key "7_42" for user 7. A null remark is stored as an empty
                            // string.
                            for (HashMap entry : (List<HashMap>) result.getData()) {
                                Object id = entry.get("target_id");
                                Object remarkObj = entry.get("remark");
                                if (id == null) continue;
                                final int targetId = (int) Double.parseDouble(id.toString());
                                final String remark = remarkObj == null ? "" : remarkObj.toString();
                                RemarkCache.remarkMap.put(prefix + targetId, remark);
                            }
                            // Set only after the whole data list has been written to the map.
                            RemarkCache.lastUserId = userId;
                            // Iterating a copy lets dead bindings, whose TextView has been
                            // collected, be removed from RemarkCache.boundViews during the loop.
                            for (WeakTextBinding binding : new ArrayList<>(RemarkCache.boundViews)) {
                                TextView view = binding.viewRef.get();
                                if (view == null) {
                                    RemarkCache.boundViews.remove(binding);
                                    continue;
                                }
                                // A binding is refreshed only when its colorRes equals this userId
                                // and its sizeRes is set. Its text becomes the cached remark, or
                                // binding.text when the remark is empty. A binding with no cached
                                // entry is left unchanged.
                                if (userId.equals(binding.colorRes) && binding.sizeRes != null) {
                                    String remark = (String) RemarkCache.remarkMap.get(prefix + binding.sizeRes);
                                    if (remark != null) {
                                        view.setText(remark.isEmpty() ? binding.text : remark);
                                    }
                                }
                            }
                        }
                    } catch (Exception e3) {
                    }
                    return;
                }
            case 7:
                {
                    // The cast is outside the try, so only parsing errors reach the catch below.
                    final BadgeCountListener fFragment = (BadgeCountListener) this.target;
                    try {
                        // Only the first record's time is read. For example,
                        // {"data":{"records":[{"time":1700}]}} gives updateBadge(1700, true),
                        // while a missing data, a missing records or an empty array gives (0,
                        // true). A first record that is not an object makes optJSONObject(0)
                        // return null, and the resulting exception leads to a log and (0, false).
                        JSONObject data = new JSONObject(body).optJSONObject("data");
                        JSONArray server_records = data == null ? null : data.optJSONArray("records");
                        int latestTimestamp = 0;
                        if (server_records != null && server_records.length() > 0) {
                            latestTimestamp = server_records.optJSONObject(0).optInt("time");
                        }
                        fFragment.updateBadge(latestTimestamp, true);
                    } catch (Exception e4) {
                        logging.ErrorLogger.log(e4, new StringBuilder("fansmessage parse fail: "), "NoticeBadge");
                        fFragment.updateBadge(0, false);
                    }
                    return;
                }
            case 8:
                {
                    final CallbackDispatcher fCBFragment = (CallbackDispatcher) this.target;
                    try {
                        JSONObject data2 = new JSONObject(body).optJSONObject("data");
                        JSONArray server_records2 = data2 == null ? null : data2.optJSONArray("records");
                        int ts = 0;
                        if (server_records2 != null && server_records2.length() > 0) {
                            // Unlike kind 7, the raw time value, of any JSON type, goes to
                            // NoticeBadgeUtils.parseTimestamp; everything else works as in kind 7.
                            ts = NoticeBadgeUtils.parseTimestamp(server_records2.optJSONObject(0).opt("time"));
                        }
                        fCBFragment.updateBadge(ts, true);
                    } catch (Exception e5) {
                        logging.ErrorLogger.log(e5, new StringBuilder("announcement parse fail: "), "NoticeBadge");
                        fCBFragment.updateBadge(0, false);
                    }
                    return;
                }
            default:
                // Logs the whole body, with target as the label.
                LogUtils.info((String) this.target + " 成功: " + body, "VPush");
                return;
        }
    }

    @Override
    public void onSelect(String key) {
        // The CardDialog loading indicator is closed before the key is forwarded, so it closes
        // even if the listener throws. target must implement StringListener.
        CardDialog.dismissLoading();
        ((StringListener) this.target).onSelect(key);
    }

    @Override
    public void onDismiss(String key) {
        // Same order as onSelect, applied to the dismiss event.
        CardDialog.dismissLoading();
        ((StringListener) this.target).onDismiss(key);
    }

    @Override
    public void onDenied(List deniedPermissions, boolean doNotAskAgain) {
        // target must be a BaseActivity; the toasts and the settings page open on it.
        BaseActivity activity = (BaseActivity) this.target;
        if (doNotAskAgain) {
            // When doNotAskAgain is set, the system will not show the prompt again, so the user is
            // sent to the permission settings for the denied permissions. Otherwise only a toast
            // is shown, and a later request can prompt again.
            AppUtils.showToast(activity, "通知权限被永久拒绝，请手动开启");
            XXPermissions.startPermissionActivity(activity, deniedPermissions);
        } else {
            AppUtils.showToast(activity, "通知权限申请被拒绝");
        }
    }

    @Override
    public void onGranted(List grantedPermissions, boolean allGranted) {
        BaseActivity activity = (BaseActivity) this.target;
        // allGranted is false when only part of the request was granted.
        // the notification channels are then not created and only a hint is shown.
        if (allGranted) {
            NotificationHelper.createChannels(activity);
        } else {
            AppUtils.showToast(activity, "请授予通知权限，否则无法接收消息通知");
        }
    }
}
