/*
 * Runs the launch screen: it builds the splash views, applies an optional user-chosen splash
 * image, then either shows a privacy-consent dialog or starts loading. Loading starts an optional
 * opening ad, a remote config fetch and delayed handler steps. checkUpdate acts only once the
 * dataLoaded, updateChecked and vipChecked flags are all set, and then decides exactly once
 * whether to show an update dialog or navigate. goToHome sends users with a bound phone to a home
 * or tool-box screen, and sends everyone else to one-click verification or the login screen. Deep
 * links arriving at creation or through onNewIntent are parsed into static ids on AppUtils.
 */
package com.galderix.kit.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fly.verify.FlyVerify;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.galderix.kit.App;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.AppConfig;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.ui.login.LoginActivity;
import com.galderix.kit.ui.tools.ToolBoxActivity;
import com.galderix.kit.utils.AppConfigManager;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LoginStatusManager;
import com.galderix.kit.utils.PangleAdManager;
import com.galderix.kit.utils.UserManager;

import common.CardDialog;
import app.ui.common.EmojiPopupMenu;
import views.ViewFinder;

import java.io.File;

/**
 * 启动页 Activity
 * 启动流程：展示启动图 → 加载开屏广告 + 拉取远程配置 → 有更新时弹升级弹窗
 *          → 已绑定跳首页，否则走闪验 / 登录。
 */
public class MainActivity extends BaseActivity {

    /**
     * Holds the views looked up in onCreate; its fields are cast back to concrete view types
     * wherever they are used, so it must be set before applyCustomSplashOverlay or loadSplash run.
     */
    public EmojiPopupMenu binding;
    /**
     * When it is still null at decision time, checkUpdate substitutes AppConfigManager's cached
     * config.
     */
    public AppConfig appConfig;       // 启动配置（可能为 null）
    public int tickCount;
    public int retryCount;
    public int stepCount;
    /**
     * Set by applyCustomSplashOverlay during onCreate, before loadSplash reads it to choose
     * between a 2500 ms and a 300 ms first step.
     */
    public boolean splashShown = false;       // 本次是否已显示自定义启动页，决定最短展示时长
    public final Gson gson = new Gson();

    public boolean finished = false;
    /**
     * Bound to the main looper so every posted StartupStep runs on the UI thread; checkUpdate
     * clears all its pending posts in one call.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public boolean loadingStarted = false;  // loadSplash 是否已调用（防重入）
    /**
     * dataLoaded, updateChecked and vipChecked are the three gates of checkUpdate, which returns
     * without effect while any one is false.
     */
    public boolean dataLoaded     = false;
    public boolean updateChecked  = false;
    public boolean navigated      = false;  // 是否已做跳转决策（防重入）
    public boolean vipChecked     = false;  // 开屏广告是否已跳过或结束
    public boolean paused         = false;

    /**
     * A deep link delivered to an already running instance replaces the stored intent, so later
     * getIntent calls see it, and is then parsed the same way as in onCreate.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleDeepLink(intent);
    }

    /**
     * When the static App.sdkReady flag is set on resume, the flag is consumed and this screen
     * finishes with no transition animation.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (App.sdkReady && !isFinishing()) {
            App.sdkReady = false;
            finish();
            overridePendingTransition(0, 0);
        }
    }

    public static final int INITIAL_STATE = 0;
    /** 解析深度链接（galderix://post?id= 帖子, galderix://user?id= 用户），合法的正整数 id 写入 AppUtils */
    public static void handleDeepLink(Intent intent) {
        if (intent == null) return;
        Uri data = intent.getData();
        if (data == null) return;
        if (!"galderix".equalsIgnoreCase(data.getScheme())) return;

        String host = data.getHost();
        boolean isPost = "post".equalsIgnoreCase(host);
        boolean isUser = "user".equalsIgnoreCase(host);
        if (!isPost && !isUser) return;

        String idStr = data.getQueryParameter("id");
        if (idStr == null || idStr.trim().isEmpty()) return;

        // The trimmed text must parse to a positive int: " 42 " stores 42, "0" or "-5" is dropped,
        // and "abc" or a value beyond int range throws NumberFormatException and is only logged.
        try {
            int id = Integer.parseInt(idStr.trim());
            if (id <= 0) return;
            if (isPost) AppUtils.postId = id;
            else        AppUtils.userId = id;
        } catch (NumberFormatException e) {
            Log.w("MainActivity", "分享链接 id 非法: " + idStr);
        }
    }

    /**
     * If App.sdkReady is set, the flag is consumed and the screen just finishes without opening
     * LoginActivity; otherwise it opens login and fades out.
     */
    public final void goToLogin() {
        if (isFinishing() || isDestroyed()) return;
        if (App.sdkReady) {
            App.sdkReady = false;
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        startActivity(new Intent(this, LoginActivity.class));
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Users with a bound phone reconnect with their stored profile. Those in minors mode go to the
     * tool box and the rest go home. Unbound users with App.sdkReady set reach goToLogin, which
     * consumes the flag and only finishes. All other users start the one-click verification
     * preflight.
     */
    public final void goToHome() {
        if (isFinishing() || isDestroyed()) return;
        // 检查登录状态
        if (LoginStatusManager.hasBoundPhone(this)) {
            User user = new UserManager(this).loadUser();
            LoginStatusManager.reconnect(this, user);

            Intent intent = AppUtils.isMinorsMode(this)
                    ? new Intent(this, ToolBoxActivity.class)
                    : new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            if (App.sdkReady) {
                goToLogin();
            } else {
                FlyVerify.preVerify(new OneClickVerifyCallback(this));
            }
        }
    }

    public final void loadSplash() {
        // Guards against a second start, since each call would post duplicate delayed steps and
        // another config fetch.
        if (loadingStarted) return;
        loadingStarted = true;

        User reconUser = new UserManager(this).loadUser();
        // VIP counts as active only while the stored expiry is later than the current epoch
        // milliseconds; a missing user or a missing expiry means no VIP.
        boolean vipActive = reconUser != null && reconUser.getVip_expire_time() != null
                && reconUser.getVip_expire_time() > System.currentTimeMillis();
        if (vipActive || !PangleAdManager.isConfigured()) {
            // VIP 或广告未配置时跳过开屏广告
            vipChecked = true;
        } else {
            // The ad load gets a deadline two seconds ahead on the uptime clock; vipChecked is not
            // set in this branch, so checkUpdate keeps waiting until something else sets it.
            FrameLayout adContainer = (FrameLayout) binding.adContainer;
            LoginCallback adCallback = new LoginCallback(this, 3);
            if (PangleAdManager.isConfigured()) {
                PangleAdManager.waitForSdkThenLoad(this, adContainer, adCallback, SystemClock.uptimeMillis() + 2000);
            } else {
                adCallback.resumeAds();
            }
        }

        // 显示自定义启动图时停留更久
        handler.postDelayed(new StartupStep(this, 0), splashShown ? 2500 : 300);
        // The config fetch runs alongside the ad; the step posted at 5000 ms never fires if
        // checkUpdate decides first, because that removes every pending handler callback.
        AppConfigManager.fetch(getApplicationContext().getApplicationContext(), new ConfigCallback(this, 1), false);
        handler.postDelayed(new StartupStep(this, 1), 5000);
    }

    // 三路收齐后调用：弹更新弹窗（有新版本）或跳转
    public final void checkUpdate() {
        // navigated makes the decision one-shot even when several tracks complete together;
        // clearing the handler then stops any still-pending StartupStep from firing afterwards.
        if (navigated || !dataLoaded || !updateChecked || !vipChecked) return;
        navigated = true;
        handler.removeCallbacksAndMessages(null);

        // Prefers the freshly fetched config and otherwise uses the cached copy; when
        // hasNewVersion is true the code relies on cfg.update being non-null.
        AppConfig cfg = appConfig != null ? appConfig : AppConfigManager.getCachedConfig(this);
        StartupStep onDismiss = new StartupStep(this, 2);
        boolean shown = false;
        if (AppConfigManager.hasNewVersion(this, cfg)) {
            AppConfig.UpdateInfo upd = cfg.update;
            // A forced update is stored globally and shown with no dismiss action; shown stays
            // true, so no navigation happens here and the user remains on this screen.
            if (upd.force_update) {
                AppConfigManager.forcedUpdate = upd;
                AppConfigManager.showUpdateDialog(this, upd, true, null);
                shown = true;
            } else if (!AppConfigManager.updateDialogShown && !AppConfigManager.isActivityGone(this)) {
                shown = AppConfigManager.showUpdateDialog(this, upd, false, onDismiss);
                if (shown) AppConfigManager.updateDialogShown = true;
            }
        }
        if (!shown) goToHome();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window is created with it.
        setTheme(2132083365);
        super.onCreate(savedInstanceState);

        AppUtils.setupStatusBar(this);

        handleDeepLink(getIntent());

        // Each required child is looked up in turn and missingId is advanced before every lookup,
        // so a null result makes the thrown message name that exact view, e.g. a missing third
        // view reports the third id rather than the first.
        View root = getLayoutInflater().inflate(2131558457, null, false);
        int missingId = 2131361937;
        View topView = ViewFinder.findChildViewById(2131361937, root);
        if (topView != null) {
            missingId = 2131361938;
            View bottomView = ViewFinder.findChildViewById(2131361938, root);
            if (bottomView != null) {
                missingId = 2131362289;
                ImageView splashImage = (ImageView) ViewFinder.findChildViewById(2131362289, root);
                if (splashImage != null) {
                    RelativeLayout rootLayout = (RelativeLayout) root;
                    missingId = 2131362983;
                    FrameLayout adContainer = (FrameLayout) ViewFinder.findChildViewById(2131362983, root);
                    if (adContainer != null) {
                        missingId = 2131363173;
                        if ((RelativeLayout) ViewFinder.findChildViewById(2131363173, root) != null) {
                            missingId = 2131363333;
                            LinearLayout logoContainer = (LinearLayout) ViewFinder.findChildViewById(2131363333, root);
                            if (logoContainer != null) {
                                missingId = 2131363331;
                                TextView logoText = (TextView) ViewFinder.findChildViewById(2131363331, root);
                                if (logoText != null) {
                                    binding = new EmojiPopupMenu(rootLayout, topView, bottomView, splashImage,
                                            adContainer, logoContainer, logoText, 3);
                                    setContentView(rootLayout);

                                    // Must run after binding is assigned, because it reads
                                    // binding's views and sets splashShown before loadSplash.
                                    applyCustomSplashOverlay();

                                    // 广告容器上移状态栏高度
                                    int statusBarHeight = AppUtils.getStatusBarHeight(this);
                                    RelativeLayout.LayoutParams adLp =
                                            (RelativeLayout.LayoutParams) ((FrameLayout) binding.adContainer).getLayoutParams();
                                    // Example: a 72 px status bar gives a top margin of -72 px,
                                    // pulling the ad container up under the status bar; a reported
                                    // height of 0 leaves the margin at 0.
                                    adLp.topMargin = statusBarHeight > 0 ? -statusBarHeight : 0;
                                    ((FrameLayout) binding.adContainer).setLayoutParams(adLp);

                                    // 协议未同意时先显示协议弹窗，不调用 loadSplash
                                    if (!AppUtils.isPrivacyAgreed(this)) {
                                        // The message is built from five string segments whose
                                        // colours alternate between two colour resources, all at
                                        // size 14. LoginCallback 2 goes to the spannable builder,
                                        // and the secondary and positive buttons get LoginCallback
                                        // 1 and 0.
                                        CardDialog main = CardDialog.showCardDialog(this);
                                        main.setFooterText(getString(2132017479));
                                        main.setMessageText(AppUtils.buildSpannable(
                                                this,
                                                new int[]{getColor(2131100543), getColor(2131100470), getColor(2131100543), getColor(2131100470), getColor(2131100543)},
                                                new int[]{14,                      14,                      14,                      14,                      14},
                                                new boolean[]{false,               false,                   false,                   false,                   false},
                                                new String[]{getString(2132017477),getString(2132017752),getString(2132017475),getString(2132017480),getString(2132017478)},
                                                new LoginCallback(this, 2)
                                        ));
                                        main.setSecondaryText(getString(2132017474));
                                        main.setSecondaryClickListener(new LoginCallback(this, 1));
                                        main.setPositiveText(getString(2132017476));
                                        main.setPositiveClickListener(new LoginCallback(this, 0));
                                        main.showDialog();
                                    } else {
                                        loadSplash();
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup fails; the resource name makes the layout mismatch readable
        // in the crash message.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    // 已确认且存在自定义启动图时，用它覆盖默认启动页
    private void applyCustomSplashOverlay() {
        // Any exception is logged and swallowed, leaving the default splash in place; if it
        // happens after splashShown is set, the longer first delay still applies.
        try {
            SharedPreferences sp = getSharedPreferences("splash_setting", MODE_PRIVATE);
            boolean isConfirmed = sp.getBoolean("confirmed", false);
            Log.d("MainActivity", "confirmed=" + isConfirmed);
            if (!isConfirmed) return;

            File customSplash = new File(getFilesDir(), "splash.png");
            boolean exists = customSplash.exists();
            Log.d("MainActivity", "splash.png exists=" + exists + " path=" + customSplash.getAbsolutePath());
            if (!exists) return;

            // Memory and disk caching are both skipped, so a replaced splash.png at the same path
            // is read fresh on every launch.
            splashShown = true;
            Glide.with(this)
                    .as(Drawable.class)
                    .load(customSplash)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into((ImageView) binding.splashImage);
            ((ImageView) binding.splashImage).setVisibility(View.VISIBLE);
            ((View) binding.topView).setVisibility(View.GONE);
            ((View) binding.bottomView).setVisibility(View.GONE);

            boolean darkBrand = sp.getBoolean("dark_brand", false);
            boolean hideLogo = sp.getBoolean("hide_logo", false);
            // hide_logo takes priority over dark_brand; dark_brand only chooses between two text
            // colours when the logo stays visible.
            if (hideLogo) {
                ((LinearLayout) binding.logoContainer).setVisibility(View.GONE);
            } else {
                ((LinearLayout) binding.logoContainer).setVisibility(View.VISIBLE);
                ((TextView) binding.logoText).setTextColor(getColor(darkBrand
                        ? 2131100559
                        : 2131099686));
            }
            Log.d("MainActivity", "custom splash overlay applied OK (centerCrop, darkBrand=" + darkBrand + ", hideLogo=" + hideLogo + ")");
        } catch (Exception e) {
            Log.e("MainActivity", "applyCustomSplashOverlay failed", e);
        }
    }
}
