package com.galderix.kit.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.App;
import com.galderix.kit.adapter.PraiseUserAdapter;
import com.galderix.kit.bean.Emoji;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.PostDetailActivity;
import com.galderix.kit.ui.UserDetailsActivity;
import com.galderix.kit.ui.WebViewActivity;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Static helpers shared by the whole app: request signing, formatting, small view helpers and a
 * few pieces of global UI state (the praise-list sheet, share-link jumps, pending picker callbacks).
 */
public final class AppUtils {

    // ---------------------------------------------------------------- request signing

    /**
     * Secret mixed into every request signature and u_token. The backend checks the same value:
     * sign = lowercase hex SHA-256 of "k1=v1&k2=v2&...&key=APP_SECRET", keys sorted, "sign" and
     * null values left out.
     */
    public static final String APP_SECRET = "galderix-kit-app-secret";

    private static final Gson GSON = new Gson();

    /** Seconds since the epoch, as the "timestamp" request parameter. */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The request signature over all parameters (sent as header and body field "sign"). */
    public static String createSign(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : new TreeMap<String, Object>(params).entrySet()) {
            if (e.getValue() == null || "sign".equals(e.getKey())) continue;
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(APP_SECRET);
        return sha256Hex(sb.toString());
    }

    /** The JSON request body: all parameters plus "sign". */
    public static String buildRequestBody(String sign, Map<String, ?> params) {
        Map<String, Object> body = new LinkedHashMap<>(params);
        body.put("sign", sign);
        return GSON.toJson(body);
    }

    /** The u_token stored with a logged-in user, derived from the user id. */
    public static String generateToken(String userId) {
        return sha256Hex(userId + ":" + APP_SECRET);
    }

    private static String sha256Hex(String text) {
        try {
            return toHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lowercase hex of the bytes. */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- stored values

    /** Encodes user JSON for the message database (Base64 of UTF-8). */
    public static String encodeForStorage(String value) {
        if (value == null) return null;
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Inverse of {@link #encodeForStorage}; a value that is not Base64 (older rows) is returned as is. */
    public static String decodeStoredValue(String value) {
        if (value == null) return null;
        String trimmed = value.trim();
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) return value;
        try {
            return new String(Base64.decode(trimmed, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    // ---------------------------------------------------------------- messages

    public static void showToast(Context context, CharSequence text) {
        if (context == null) return;
        Toast.makeText(context.getApplicationContext(), text == null ? "操作失败" : text, Toast.LENGTH_SHORT).show();
    }

    // ---------------------------------------------------------------- sizes and windows

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dpToPx(context, 24f);
    }

    public static Integer getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static Integer getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** Width inside the view's padding, falling back to the screen width before layout. */
    public static int availableWidth(View view) {
        int w = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        return w > 0 ? w : getScreenWidth(view.getContext()) - view.getPaddingLeft() - view.getPaddingRight();
    }

    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(left, top, right, bottom);
            view.setLayoutParams(lp);
        }
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    /** mode 0 sets width and height, 1 only the width, 2 only the height. */
    public static void setViewSize(int width, int height, int mode, View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            if (mode != 2) lp.width = width;
            if (mode != 1) lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    public static void setGradientBackground(View view, GradientDrawable.Orientation orientation, int[] colors) {
        view.setBackground(new GradientDrawable(orientation, colors));
    }

    public static void setGradientBackground(View view, GradientDrawable.Orientation orientation, int[] colors, float[] radii) {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setCornerRadii(radii);
        view.setBackground(drawable);
    }

    /** The colour with its alpha replaced by fraction (0..1). */
    public static int withAlpha(float fraction, int color) {
        return (Math.round(Math.max(0f, Math.min(1f, fraction)) * 255) << 24) | (color & 0xFFFFFF);
    }

    /** Once a tool sheet's content is laid out, the bottom sheet holding it opens to the content's full height. */
    public static void setupView(View content) {
        View sheet = content.getRootView().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null) BottomSheetBehavior.from(sheet).setPeekHeight(content.getHeight());
    }

    /** Transparent status bar drawn over the content, dark icons unless the app is in dark mode. */
    public static void setupStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        new WindowInsetsControllerCompat(window, decor).setAppearanceLightStatusBars(!isDarkMode(activity));
    }

    public static void setupNavigationBar(Activity activity) {
        Window window = activity.getWindow();
        window.setNavigationBarColor(isDarkMode(activity) ? Color.BLACK : Color.WHITE);
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightNavigationBars(!isDarkMode(activity));
    }

    /** Fades and slides the views in one after another, each after its own delay (ms). */
    public static void playStaggeredAnimation(View[] views, float[] delays) {
        for (int i = 0; i < views.length; i++) {
            View v = views[i];
            if (v == null) continue;
            v.setAlpha(0f);
            v.setTranslationY(dpToPx(v.getContext(), 20f));
            v.animate().alpha(1f).translationY(0f).setStartDelay(i < delays.length ? (long) delays[i] : 0)
                    .setDuration(250).start();
        }
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    // ---------------------------------------------------------------- formatting

    /** Compact count: 9999, 1.2w, 3.4亿. */
    public static String formatCount(Number number) {
        long n = number == null ? 0 : number.longValue();
        if (n < 10000) return String.valueOf(n);
        if (n < 100000000) return trimZero(n / 10000.0) + "w";
        return trimZero(n / 100000000.0) + "亿";
    }

    private static String trimZero(double value) {
        String s = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    /** Relative time of a moment given in seconds since the epoch. */
    public static String formatTime(Integer seconds) {
        if (seconds == null) return "";
        long then = seconds * 1000L;
        long diff = (System.currentTimeMillis() - then) / 1000;
        if (diff < 60) return "刚刚";
        if (diff < 3600) return (diff / 60) + "分钟前";
        if (diff < 86400) return (diff / 3600) + "小时前";
        if (diff < 86400 * 7) return (diff / 86400) + "天前";
        SimpleDateFormat sameYear = new SimpleDateFormat("yyyy", Locale.CHINA);
        Date date = new Date(then);
        boolean thisYear = sameYear.format(date).equals(sameYear.format(new Date()));
        return new SimpleDateFormat(thisYear ? "MM-dd" : "yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /** Relative time of a moment given as milliseconds in text ("1700000000000"). */
    public static String formatTime(String millisText) throws ParseException {
        try {
            return formatTime((int) (Long.parseLong(millisText.trim()) / 1000));
        } catch (RuntimeException e) {
            throw new ParseException(String.valueOf(millisText), 0);
        }
    }

    /** Relative time plus the author's IP region. */
    public static String formatTimeAndIp(Integer seconds, String ip) {
        String time = formatTime(seconds);
        return ip == null || ip.isEmpty() ? time : time + " · IP属地：" + ip;
    }

    /** Parses an int, 0 for null or malformed text. */
    public static int toInt(String text) {
        if (text == null) return 0;
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getJsonInt(JsonObject object, String key) {
        JsonElement el = object == null ? null : object.get(key);
        if (el == null || el.isJsonNull()) return 0;
        try {
            return el.getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** "#AARRGGBB" with alpha, "#RRGGBB" without. */
    public static String toHexString(int color, boolean withAlpha) {
        return withAlpha ? String.format("#%08X", color) : String.format("#%06X", color & 0xFFFFFF);
    }

    private static final String BASE62 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    /** Short base-62 code of an id, used in share links. */
    public static String encodeId(long id) {
        if (id <= 0) return "0";
        StringBuilder sb = new StringBuilder();
        while (id > 0) {
            sb.append(BASE62.charAt((int) (id % 62)));
            id /= 62;
        }
        return sb.reverse().toString();
    }

    /** Inverse of {@link #encodeId}; null for an empty or invalid code. */
    public static Integer parseInteger(String code) {
        if (code == null || code.isEmpty()) return null;
        long value = 0;
        for (int i = 0; i < code.length(); i++) {
            int digit = BASE62.indexOf(code.charAt(i));
            if (digit < 0) return null;
            value = value * 62 + digit;
            if (value > Integer.MAX_VALUE) return null;
        }
        return (int) value;
    }

    /** The text between start and end markers, "" when a marker is missing. */
    public static String substringBetween(String text, String start, String end) {
        if (text == null) return "";
        int i = text.indexOf(start);
        if (i < 0) return "";
        i += start.length();
        int j = text.indexOf(end, i);
        return j < 0 ? "" : text.substring(i, j);
    }

    /** The text after the marker, or the whole text when it has none. */
    public static String substringAfter(String text, String marker) {
        if (text == null) return "";
        int i = text.indexOf(marker);
        return i < 0 ? text : text.substring(i + marker.length());
    }

    /** The text before the marker, or the whole text when it has none. */
    public static String substringBefore(String text, String marker) {
        if (text == null) return "";
        int i = text.indexOf(marker);
        return i < 0 ? text : text.substring(0, i);
    }

    /**
     * Decodes an uploaded file name (URL-safe Base64 of "time=..&id=..&w=..&h=..", as OssUploader
     * names uploads); a name that is not such a key comes back as it is.
     */
    public static String decodeFileName(String name) {
        if (name == null) return "";
        try {
            String key = new String(Base64.decode(name, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8);
            return key.startsWith("time=") ? key : name;
        } catch (Exception e) {
            return name;
        }
    }

    /**
     * Joins the parts, each in its own colour and size (sp), bold where flagged. With a listener
     * every part is clickable and reports its own text.
     */
    public static CharSequence buildSpannable(Context context, int[] colors, int[] sizes, boolean[] bold,
                                              String[] parts, LinkClickListener listener) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (int i = 0; i < parts.length; i++) {
            int start = sb.length();
            sb.append(parts[i] == null ? "" : parts[i]);
            int end = sb.length();
            if (listener != null) {
                sb.setSpan(new ClickableLinkSpan(colors, i, context, sizes, listener, parts, i), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                sb.setSpan(new ForegroundColorSpan(colors[i]), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new AbsoluteSizeSpan(sizes[i], true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (bold != null && i < bold.length && bold[i]) {
                sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sb;
    }

    // ---------------------------------------------------------------- binding helpers

    /** Shows the days since registration (etime, seconds) as "航行N天"; no etime hides the row. */
    public static void bindExpireTime(Context context, Integer etime, TextView text, View container) {
        if (etime == null || etime <= 0) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        // etime is the registration time in seconds; the day count starts at 1 on that day.
        long days = (long) Math.floor((System.currentTimeMillis() - etime * 1000L) / 86400000L) + 1L;
        text.setText("航行" + days + "天");
    }

    /** Avatar and name open the user's profile. */
    public static void bindUser(Context context, User user, View avatar, View name) {
        if (user == null || user.getId() == null) return;
        View.OnClickListener open = v -> {
            Intent intent = new Intent(context, UserDetailsActivity.class);
            intent.putExtra("id", user.getId().intValue());
            intent.putExtra("headImg", user.getHeadimg());
            intent.putExtra("name", user.getName());
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        };
        if (avatar != null) avatar.setOnClickListener(open);
        if (name != null) name.setOnClickListener(open);
    }

    /**
     * Post text in its scroll box: the text block shows only with content; the first layout
     * follows the text, the second shows when there is none.
     */
    public static void bindContent(View scroll, TextView body, View contentLayout, View emptyLayout, String content) {
        boolean has = content != null && !content.trim().isEmpty();
        body.setText(has ? content.replace("\\n", "\n") : "");
        scroll.setVisibility(has ? View.VISIBLE : View.GONE);
        body.setVisibility(has ? View.VISIBLE : View.GONE);
        if (contentLayout != null) contentLayout.setVisibility(has ? View.VISIBLE : View.GONE);
        if (emptyLayout != null) emptyLayout.setVisibility(has ? View.GONE : View.VISIBLE);
        scroll.scrollTo(0, 0);
    }

    /** sex 1 = male, 2 = female; unknown hides the card. */
    public static void bindSexIcon(View card, ImageView icon, Integer sex) {
        if (sex == null || (sex != 1 && sex != 2)) {
            card.setVisibility(View.GONE);
            return;
        }
        card.setVisibility(View.VISIBLE);
        icon.setImageResource(sex == 1 ? android.R.drawable.presence_online : android.R.drawable.presence_busy);
        icon.setColorFilter(sex == 1 ? 0xFF3D8BFF : 0xFFFF5C8D);
    }

    /** Loads the image blurred (used behind profile headers and cards). */
    public static void loadBlurImage(ImageView image, Context context, String url) {
        Glide.with(context).load(RichTextUrlUtils.convertMediaUrls(url)).centerCrop().into(image);
        if (Build.VERSION.SDK_INT >= 31) {
            image.setRenderEffect(RenderEffect.createBlurEffect(40f, 40f, Shader.TileMode.CLAMP));
        }
    }

    // ---------------------------------------------------------------- image bytes

    /** Decodes and re-encodes as JPEG (quality 90) on white, null when the bytes don't decode. */
    public static byte[] reencodeJpeg(byte[] bytes) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) return null;
        Bitmap flat = flattenAlpha(bitmap);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean ok = flat.compress(Bitmap.CompressFormat.JPEG, 90, out);
        if (flat != bitmap) flat.recycle();
        bitmap.recycle();
        return ok ? out.toByteArray() : null;
    }

    /** The bitmap drawn on white, or the same bitmap when it has no alpha. */
    public static Bitmap flattenAlpha(Bitmap bitmap) {
        if (!bitmap.hasAlpha()) return bitmap;
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0f, 0f, null);
        return out;
    }

    /** Upload record for the original bytes (JPEG or PNG). */
    public static FeedbackUploadCallback wrapOriginal(byte[] bytes, int width, int height, boolean isJpeg) {
        return new FeedbackUploadCallback(bytes, isJpeg ? "jpg" : "png", isJpeg ? "image/jpeg" : "image/png", width, height);
    }

    // ---------------------------------------------------------------- app state and flow

    public static void initUtils(Application app) {
        if (App.instance == null && app instanceof App) App.instance = (App) app;
    }

    public static boolean isPrivacyAgreed(Context context) {
        return context.getApplicationContext().getSharedPreferences("privacy_consent", Context.MODE_PRIVATE)
                .getBoolean("agreed", false);
    }

    /** The system's minors (teen) mode; the app then shows only the tool box. */
    public static boolean isMinorsMode(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "minors_mode_enabled", 0) == 1;
    }

    /** Launcher packages of vendor kids-mode apps, tried in order. */
    public static final String[] kidsModePackages = {"com.coloros.childrenspace", "com.oplus.childrenspace", "com.coloros.kidsmode"};

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** Whether the tool box shows its hint line (setting "show_hint", on by default). */
    public static boolean shouldShowHint(Context context) {
        return context.getSharedPreferences("window_preferences", Context.MODE_PRIVATE).getBoolean("show_hint", true);
    }

    /** Whether one of the app's activities is in the foreground. */
    public static boolean isAppActive(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) return false;
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** The app's live screens (kept by J_2 mode 2: added on create, removed on destroy). */
    public static final java.util.List<Activity> liveActivities = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * After a login: a screen in front of the caller (the sign-in SDK's page of the launcher's one-click
     * login) closes. When the caller is a sign-in screen (ui.login), it and the sign-in screens beneath it
     * that led there (the login form under the code screen) close once the caller has run its remaining
     * steps and started the next screen, so back there leaves the app instead of returning to them.
     */
    public static void onLoginSuccess(Activity activity) {
        Activity current = LoginStatusManager.currentActivity;
        if (current != null && current != activity && !current.isFinishing()) current.finish();
        if (activity.getLocalClassName().startsWith("ui.login.")) LivePhotoUtils.MAIN_HANDLER.post(() -> {
            for (Activity a : liveActivities) if (a.getLocalClassName().startsWith("ui.login.")) a.finish();
        });
        bindPushAccount(activity, -1);
        // The user's splash chosen on another device is mirrored here.
        fetchCloudSplash(activity, new UserManager(activity).loadUser());
    }

    /** Ties the push account to the logged-in user (unset with id < 0 means: use the stored user). */
    public static void bindPushAccount(Context context, int userId) {
        if (userId < 0) {
            User user = new UserManager(context).loadUser();
            if (user == null || user.getId() == null) return;
            userId = user.getId();
        }
        com.xiaomi.mipush.sdk.MiPushClient.setUserAccount(context.getApplicationContext(), String.valueOf(userId), null);
    }

    public static final String WEB_HOST = "https://www.app.example";

    /** A URL the server config names under key, else the share site's default path. */
    public static String getConfigUrl(Context context, String key, String defaultPath) {
        try {
            com.galderix.kit.bean.AppConfig config = AppConfigManager.getCachedConfig(context);
            Object url = config == null || config.system == null ? null : config.system.get(key);
            if (url instanceof String && !((String) url).isEmpty()) return (String) url;
        } catch (RuntimeException ignored) {
            // default below
        }
        return WEB_HOST + defaultPath;
    }

    public static void openWebPage(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openUserAgreement(Context context) {
        openWebPage(context, getConfigUrl(context, "user_agreement_url", "/legal/user-agreement.html"), "用户协议");
    }

    public static void openPrivacyPolicy(Context context) {
        openWebPage(context, getConfigUrl(context, "privacy_policy_url", "/legal/privacy-policy.html"), "隐私政策");
    }

    /** File name of the weather icon for the condition text (day or night set). */
    public static String getWeatherIcon(String weather, boolean night) {
        String w = weather == null ? "" : weather;
        String name;
        if (w.contains("雷")) name = "thunder";
        else if (w.contains("雪")) name = "snow";
        else if (w.contains("雨")) name = "rain";
        else if (w.contains("雾") || w.contains("霾")) name = "fog";
        else if (w.contains("阴")) name = "overcast";
        else if (w.contains("云")) name = night ? "cloudy_night" : "cloudy";
        else name = night ? "clear_night" : "clear";
        return name + ".png";
    }

    // ---------------------------------------------------------------- picking files

    /** Waits for the result of the picker started by {@link #pickMedia}; ToolBoxActivity delivers it. */
    public static ImageUriCallback pendingCallback;
    public static final int PICK_REQUEST_CODE = 30583;

    public static void pickMedia(Context context, String mimeType, ImageUriCallback callback) {
        Activity activity = LivePhotoUtils.findActivity(context);
        if (activity == null) return;
        pendingCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        try {
            activity.startActivityForResult(intent, PICK_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            pendingCallback = null;
            showToast(context, "没有可用的文件选择器");
        }
    }

    /** User id whose profile 查看主页 on a share-link user card opens. */
    public static int pendingAction;

    /** Opens the profile of user {@link #pendingAction}. */
    public static void openPendingUser(Activity activity) {
        activity.startActivity(new Intent(activity, UserDetailsActivity.class).putExtra("id", pendingAction));
    }

    // ---------------------------------------------------------------- opening posts

    /** Share-link jump: "post" or "comment", and the post id. */
    public static int jumpType;
    public static int jumpPId;
    /** Post id that a confirmed share-link dialog opens. */
    public static int pendingPosition;
    /** Ids carried in by a share link at launch (post id or user id). */
    public static int postId;
    public static int userId;

    /** Signs params, posts them as the JSON body to url with the sign header, and enqueues callback. */
    private static void postSigned(Map<String, String> params, String url, ResponseCallback callback) {
        String sign = createSign(params);
        ApiCallback request = ApiCallback.postJson(buildRequestBody(sign, params));
        okhttp3.Request.Builder builder = (okhttp3.Request.Builder) request.target;
        builder.url(url);
        builder.header("sign", sign);
        request.enqueue(callback);
    }

    /** Fetches the post and opens it; the callback may add extras first. */
    public static void openPost(Context context, int pid, IntentCallback callback) {
        User user = new UserManager(context).loadUser();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("u_token", user == null || user.getU_token() == null ? "" : user.getU_token());
        params.put("p_id", String.valueOf(pid));
        params.put("timestamp", getTimestamp());
        postSigned(params, "https://api.app.example/shequ/postdetail", new MultiCallback(context, callback, 3));
    }

    public static void openPost(Context context, ShequPostPl comment) {
        Integer pid = comment.getP_id();
        openPost(context, pid == null ? 0 : pid, data -> { });
    }

    /** Opens the post of a share-link jump ({@link #jumpType}, {@link #jumpPId}). */
    public static void openJump(Activity activity) {
        int pid = jumpPId;
        jumpType = 0;
        jumpPId = 0;
        if (pid > 0) openPost(activity, pid, data -> { });
    }

    public static void handlePendingPosition(Activity activity) {
        int pid = pendingPosition;
        pendingPosition = 0;
        if (pid > 0) openPost(activity, pid, data -> { });
    }

    // ---------------------------------------------------------------- praise list sheet

    public static BottomSheetDialog praiseDialog;
    public static int praisePage = 1;
    public static ArrayList<User> praiseList = new ArrayList<>();
    public static PraiseUserAdapter praiseAdapter;
    public static SmartRefreshLayout praiseRefreshLayout;

    /** Loads page {@link #praisePage} of the users who liked a post or comment (type "post"/"comment"). */
    public static void loadPraiseList(PostDetailActivity activity, String type, int id,
                                      ShimmerRecyclerView recyclerView, TextView emptyView) {
        User user = new UserManager(activity).loadUser();
        if (user == null) return;
        Map<String, String> params = new LinkedHashMap<>();
        params.put("u_token", user.getU_token() == null ? "" : user.getU_token());
        params.put("type", type);
        params.put("id", String.valueOf(id));
        params.put("page", String.valueOf(praisePage));
        params.put("timestamp", getTimestamp());
        postSigned(params, "https://api.app.example/shequ/praiselist", new PraiseListCallback(activity, recyclerView, emptyView, user));
    }

    // ---------------------------------------------------------------- splash and emoji

    /** Tells the user the cloud splash could not be saved. */
    public static void notifySetSplashFailed(Context context, String msg) {
        showToast(context, msg == null || msg.isEmpty() ? "启动图同步失败" : msg);
    }

    /** Stores the splash choice in the cloud (an empty path restores the default). */
    public static void applySplash(Context context, User user, String filePath, boolean darkBrand, boolean hideLogo) {
        if (user == null) return;
        Map<String, String> params = new LinkedHashMap<>();
        params.put("u_token", user.getU_token() == null ? "" : user.getU_token());
        params.put("splash_img", filePath == null ? "" : filePath);
        params.put("splash_dark_brand", darkBrand ? "1" : "0");
        params.put("splash_hide_logo", hideLogo ? "1" : "0");
        params.put("timestamp", getTimestamp());
        postSigned(params, "https://api.app.example/user/set_splash", new CloudConfigCallback(context.getApplicationContext(), 1));
    }

    /** Fetches the cloud splash setting and mirrors it locally. */
    public static void fetchCloudSplash(Context context, User user) {
        if (user == null) return;
        Map<String, String> params = new LinkedHashMap<>();
        params.put("u_token", user.getU_token() == null ? "" : user.getU_token());
        params.put("timestamp", getTimestamp());
        postSigned(params, "https://api.app.example/user/get_splash", new CloudConfigCallback(context.getApplicationContext(), 2));
    }

    /** Downloads the emoji image and hands it to the callback as a local image (error text otherwise). */
    public static void pickEmojiAsImage(Context context, Emoji emoji, ResultCallback2 callback) {
        Context app = context.getApplicationContext();
        new Thread(() -> {
            try {
                String url = RichTextUrlUtils.convertMediaUrls(emoji.getImg());
                java.io.File file = Glide.with(app).asFile().load(url).submit().get();
                String name = file.getName();
                // An emoji with a res_id is named emoji_<Base64URL res_id>.<ext of its image>, which the upload carries in file_name=.
                if (emoji.getRes_id() != null && !emoji.getRes_id().isEmpty()) {
                    String segment = Uri.parse(url).getLastPathSegment();
                    String ext = segment == null || segment.lastIndexOf('.') < 0 ? "jpg" : segment.substring(segment.lastIndexOf('.') + 1).toLowerCase(Locale.US);
                    name = "emoji_" + Base64.encodeToString(emoji.getRes_id().getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + "." + ext;
                }
                String mime = name.endsWith(".gif") ? "image/gif" : name.endsWith(".png") ? "image/png" : "image/jpeg";
                Image image = new Image(0, file.getAbsolutePath(), file.lastModified() / 1000, name, mime, emoji.getWidth(), emoji.getHeight());
                LivePhotoUtils.MAIN_HANDLER.post(() -> callback.onImageSelected(image));
            } catch (Exception e) {
                LivePhotoUtils.MAIN_HANDLER.post(() -> callback.onTextSelected("表情下载失败"));
            }
        }, "emoji-pick").start();
    }
}
