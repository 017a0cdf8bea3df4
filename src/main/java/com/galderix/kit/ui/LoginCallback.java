/*
 * Drives MainActivity's startup and one-click login outcomes, each entry point acting on the
 * activity it was built with. The privacy dialog result either closes the app or records consent
 * and then starts the SDKs and the splash. hideAds and resumeAds stash and restore the splash
 * views' visibility through activity fields, so a restore in resumeAds is only meaningful after
 * hideAds has run. onResponse parses the login reply and routes to the home or tool box screen, to
 * registration, or back to login, and onFailure falls back to login. Every path that leaves for
 * login or registration clears activity.finished so one-click login can start again.
 */
package com.galderix.kit.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.hjq.permissions.XXPermissions;
import com.galderix.kit.App;
import com.galderix.kit.R;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.ui.login.RegisterActivity;
import com.galderix.kit.ui.tools.ToolBoxActivity;
import com.galderix.kit.utils.AppConfigManager;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.EmojiPickListener;
import com.galderix.kit.utils.LinkClickListener;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.LoginStatusManager;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.UserManager;
import com.galderix.kit.utils.WebSocketChannel;

import java.io.IOException;

import dialog.ConfirmDialog;

public final class LoginCallback implements EmojiPickListener, LinkClickListener, ResponseCallback {

    /**
     * Chooses the onEmojiPicked branch: 0 closes the app, and any other value records privacy
     * consent.
     */
    public final int mode;
    public final MainActivity activity;

    public LoginCallback(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onLinkClicked(final String str) {
        final MainActivity activity = this.activity;
        // The clicked text is matched against the localized string resources; any other text is
        // ignored.
        if (str.equals(activity.getString(R.string.user_agreement))) {
            AppUtils.openUserAgreement(activity);
        } else if (str.equals(activity.getString(R.string.privacy_policy))) {
            AppUtils.openPrivacyPolicy(activity);
        }
    }

    public void resumeAds() {
        final MainActivity activity = this.activity;
        // Set on every call, before the paused check.
        activity.vipChecked = true;
        // retryCount, stepCount and tickCount hold the View visibility values that hideAds saved.
        if ((!activity.dataLoaded || !activity.updateChecked) && activity.paused) {
            // Clearing paused lets a later hideAds save fresh visibility values.
            activity.paused = false;
            FrameLayout adContainer = (FrameLayout) activity.binding.adContainer;
            // A failure here is only logged, so the splash views below are still restored.
            try {
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
            } catch (Exception e) {
                Log.w("PangleAdManager", "移除开屏广告视图失败", e);
            }
            ((ImageView) activity.binding.splashImage).setVisibility(activity.retryCount);
            ((View) activity.binding.topView).setVisibility(activity.stepCount);
            ((View) activity.binding.bottomView).setVisibility(activity.tickCount);
        }

        // Runs on every call, whether or not the views were restored.
        activity.checkUpdate();
    }

    public void hideAds() {
        final MainActivity activity = this.activity;
        // The paused guard keeps a second call from overwriting the saved values with GONE.
        if (!activity.paused) {
            activity.paused = true;
            // Visibility is saved before hiding so resumeAds can put each view back as it was.
            activity.retryCount = ((ImageView) activity.binding.splashImage).getVisibility();
            activity.stepCount = ((View) activity.binding.topView).getVisibility();
            activity.tickCount = ((View) activity.binding.bottomView).getVisibility();
            ((ImageView) activity.binding.splashImage).setVisibility(View.GONE);
            ((View) activity.binding.topView).setVisibility(View.GONE);
            ((View) activity.binding.bottomView).setVisibility(View.GONE);
        }
    }

    @Override
    public void onEmojiPicked(ConfirmDialog dialog) {
        final MainActivity activity = this.activity;
        switch (mode) {
            // Mode 0 dismisses the dialog and finishes every activity in the task.
            case 0:
                dialog.dismiss();
                activity.finishAffinity();
                break;
            default:
                dialog.dismiss();
                // 保存同意状态
                activity.getApplicationContext()
                        .getSharedPreferences("privacy_consent", android.content.Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("agreed", true)
                        .apply();
                // Consent is written first, then the SDKs start, then the splash loads.
                App.initSdks(activity);
                activity.loadSplash();
                break;
        }
    }

    @Override
    public void onResponse(final String gsonResponse) {
        final MainActivity activity = this.activity;
        JsonObject jsonObject;
        final int code;
        try {
            // An unparsable body, a null result from empty input, or a missing code field each
            // raise a RuntimeException, which sends the user to the login screen.
            jsonObject = activity.gson.fromJson(gsonResponse, JsonObject.class);
            code = jsonObject.get("code").getAsInt();
        } catch (RuntimeException e) {
            LogUtils.info(String.valueOf(e.getMessage()), "MainActivity");
            common.CardDialog.dismissLoading();
            // Clearing finished lets OneClickLoginRunnable start verification again.
            activity.finished = false;
            activity.goToLogin();
            return;
        }
        // msg is an empty string when the field is absent or JSON null, so the toasts below get
        // that rather than null in those cases.
        final String msg = jsonObject.has("msg") ? jsonObject.get("msg") instanceof JsonNull ? "" : jsonObject.get("msg").getAsString() : "";
        common.CardDialog.dismissLoading();
        if (code == 200) {
            AppUtils.showToast(activity, msg);
            User user = activity.gson.fromJson(jsonObject.getAsJsonObject("data"), User.class);
            // The server user is stored with u_token replaced by one generated from its id.
            user.setU_token(AppUtils.generateToken(String.valueOf(user.getId())));
            new UserManager(activity).saveUser(user);
            AppUtils.onLoginSuccess(activity);
            // The WebSocket connects only when the reply carries a non-empty wsToken.
            if (user.getWsToken() != null && !user.getWsToken().isEmpty()) {
                WebSocketChannel.getInstance().connect(user.getWsToken());
            }
            AppConfigManager.fetch(activity, null, false);
            LoginStatusManager.registerPush();

            Intent intent;
            // Minors mode forces the tool box instead of home; both intents set
            // request_notification_permission to true while POST_NOTIFICATIONS is not granted.
            if (AppUtils.isMinorsMode(activity)) {
                LogUtils.info("系统未成年人模式已开启，强制进入 ToolBoxActivity", "MainActivity");
                intent = new Intent(activity, ToolBoxActivity.class);
                intent.putExtra("request_notification_permission", !XXPermissions.isGranted(activity, android.Manifest.permission.POST_NOTIFICATIONS));
            } else {
                intent = new Intent(activity, HomeActivity.class);
                intent.putExtra("request_notification_permission", !XXPermissions.isGranted(activity, android.Manifest.permission.POST_NOTIFICATIONS));
            }
            activity.startActivity(intent);
            activity.finish();
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (code == 2012) {
            activity.finished = false;
            AppUtils.showToast(activity, msg);
            JsonObject data = jsonObject.getAsJsonObject("data");
            String phone = data != null && data.has("phone") ? data.get("phone") instanceof JsonNull ? "" : data.get("phone").getAsString() : "";
            Intent intent = new Intent(activity, RegisterActivity.class);
            intent.putExtra("phone", phone);
            activity.startActivity(intent);
            activity.finish();
        } else {
            activity.finished = false;
            AppUtils.showToast(activity, msg);
            activity.goToLogin();
        }
    }

    @Override
    public void onFailure(IOException e) {
        final MainActivity activity = this.activity;
        // A network failure closes the loading dialog, clears finished and falls back to the login
        // screen with a fixed message.
        LogUtils.info(e.getMessage(), "MainActivity");
        common.CardDialog.dismissLoading();
        activity.finished = false;
        AppUtils.showToast(activity, "网络异常,一键登录失败");
        activity.goToLogin();
    }
}
