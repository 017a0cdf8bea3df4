/*
 * Shows a screen that asks the user to confirm the phone number bound to the stored account,
 * showing that number masked. onCreate inflates the layout and checks each required child view,
 * stores them in an UploadManager holder and loads the local user. It then styles the views,
 * attaches three click listeners and registers an SMSSDK event handler. The verification-code
 * button label is driven by countdownSeconds through updateCountdownText and resetCountdown, with
 * ticks posted on a main-thread Handler. onDestroy unregisters the SMS handler and removes any
 * pending tick.
 */
package com.galderix.kit.ui.setting;

import views.ViewFinder;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.google.gson.Gson;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.login.SmsEventHandler;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.UserManager;
import app.screens.UploadManager;

public class ChangePhoneActivity extends BaseActivity {

    public final Gson gson = new Gson();
    /**
     * Set only once every required view has been found in onCreate; other methods cast its untyped
     * fields back to TextView, ImageView or LinearLayout before use.
     */
    public UploadManager views;

    public int step = 1;

    /**
     * Copied from the stored user; onCreate finishes the activity before this is set if the stored
     * phone is null or empty.
     */
    public String phone;
    public String code;
    public boolean sending = false;
    public SmsEventHandler smsEventHandler;
    /**
     * Bound to the main looper, so a posted countdown task runs on the UI thread and can update
     * the button text directly.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Must be a Runnable, since it is passed to Handler.removeCallbacks; resetCountdown and
     * onDestroy remove it from the handler.
     */
    public PhoneCodeCountdown countdownTask;
    /**
     * Seconds left before a new code may be requested; updateCountdownText shows the number only
     * while it is above zero.
     */
    public int countdownSeconds = 0;
    /**
     * Zero, so resetting puts countdownSeconds in the state that updateCountdownText shows as the
     * idle label.
     */
    public static final int COUNTDOWN_START=0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the activity draw behind the system bars.
        androidx.activity.EdgeToEdge.enable(this);

        EditText schedulerText;
        EditText loggerText;
        TextView networkView;
        TextView cacheView;
        LinearLayout listenerLayout;

        ImageView prefsView;
        TextView clockView;
        View helperView;
        View settingsView;

        // Inflated without a parent; the returned root is cast to RelativeLayout later and passed
        // to setContentView.
        View view = getLayoutInflater().inflate(2131558439, null, false);
        // Holds the ID being checked, so when a lookup returns null the exception at the end names
        // that view; e.g. a null result for 2131361937 leaves viewId at 2131361937.
        int viewId = 2131361904;
        // Some lookups, such as this one, only confirm the view exists and keep no reference to
        // it.
        if ((RelativeLayout) ViewFinder.findChildViewById(2131361904, view) != null) {
            viewId = 2131361937;
            helperView = ViewFinder.findChildViewById(2131361937, view);
            if (helperView != null) {
                viewId = 2131361938;
                settingsView = ViewFinder.findChildViewById(2131361938, view);
                if (settingsView != null) {
                    viewId = 2131362497;
                    networkView = (TextView) ViewFinder.findChildViewById(2131362497, view);
                    if (networkView != null) {
                        viewId = 2131362509;
                        if ((LinearLayout) ViewFinder.findChildViewById(2131362509, view) != null) {
                            viewId = 2131362541;
                            cacheView = (TextView) ViewFinder.findChildViewById(2131362541, view);
                            if (cacheView != null) {
                                viewId = 2131362716;
                                prefsView = (ImageView) ViewFinder.findChildViewById(2131362716, view);
                                if (prefsView != null) {
                                    viewId = 2131362771;
                                    listenerLayout = (LinearLayout) ViewFinder.findChildViewById(2131362771, view);
                                    if (listenerLayout != null) {
                                        viewId = 2131362773;
                                        clockView = (TextView) ViewFinder.findChildViewById(2131362773, view);
                                        if (clockView != null) {
                                            RelativeLayout rootLayout = (RelativeLayout) view;
                                            viewId = 2131362989;
                                            schedulerText = (EditText) ViewFinder.findChildViewById(2131362989, view);
                                            if (schedulerText != null) {
                                                viewId = 2131362990;
                                                if ((LinearLayout) ViewFinder.findChildViewById(2131362990, view) != null) {
                                                    viewId = 2131363008;
                                                    loggerText = (EditText) ViewFinder.findChildViewById(2131363008, view);
                                                    if (loggerText != null) {
                                                        viewId = 2131363173;
                                                        if ((LinearLayout) ViewFinder.findChildViewById(2131363173, view) != null) {
                                                            // The holder gets nine views; the presence-only
                                                            // views are not stored in it.
                                                            UploadManager holder = new UploadManager();
                                                            holder.helper = helperView;
                                                            holder.settings = settingsView;
                                                            holder.network = networkView;
                                                            holder.cache = cacheView;
                                                            holder.prefs = prefsView;
                                                            holder.listener = listenerLayout;
                                                            holder.clock = clockView;
                                                            holder.scheduler = schedulerText;
                                                            holder.logger = loggerText;
                                                            views = holder;
                                                            // Reached only after every lookup succeeded, so the
                                                            // screen is never shown with a missing view.
                                                            setContentView(rootLayout);

                        // 获取本地用户信息
                        UserManager userManager = new UserManager(this);
                        // Reads the locally saved user; null means nothing is stored.
                        User user = userManager.loadUser();
                        // Returning here skips the listener and SMS handler setup, which is why
                        // onDestroy checks smsEventHandler for null.
                        if (user == null || user.getPhone() == null || user.getPhone().isEmpty()) {
                            AppUtils.showToast(this, "登录信息缺失,请重新登录");
                            finish();
                            return;
                        }else {
                            // The next line masks an 11-character number as its first three
                            // characters, "****" and its last four, e.g. "12345678901" becomes
                            // "123****8901"; other lengths are shown unmasked.
                            phone = user.getPhone();
                            ((TextView) views.cache).setText("请输入该账号绑定的原手机号\n" + (phone != null && phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone != null ? phone : "") + "，完成手机验证");
                            // Integer arithmetic: on a 1080 px wide screen this is 1080 / 5 * 2 =
                            // 432, and the next line gives 432 / 3 = 144.
                            AppUtils.setViewSize(0, AppUtils.getScreenWidth(this).intValue() / 5 * 2, 2, (View) views.helper);
                            AppUtils.setViewSize(0, AppUtils.getScreenWidth(this).intValue() / 5 * 2 / 3, 2, (View) views.settings);
                            // Each gradient runs between two color resources in the given
                            // direction.
                            AppUtils.setGradientBackground((View) views.helper, GradientDrawable.Orientation.LEFT_RIGHT, new int[]{getColor(2131100471), getColor(2131099680)});
                            AppUtils.setGradientBackground((View) views.settings, GradientDrawable.Orientation.TOP_BOTTOM, new int[]{getColor(2131100550), getColor(2131100467)});
                            AppUtils.setGradientBackground((LinearLayout) views.listener, GradientDrawable.Orientation.TL_BR, new int[]{getColor(2131100472), getColor(2131100470)});
                            ((ImageView) views.prefs).setOnClickListener(new ChangePhoneClickListener(this, 0));
                            ((TextView) views.network).setOnClickListener(new ChangePhoneClickListener(this, 1));
                            ((LinearLayout) views.listener).setOnClickListener(new ChangePhoneClickListener(this, 2));
                            // The three click listeners above all receive this activity and differ
                            // only by their index; this handler gets index 1 and stays registered
                            // with SMSSDK until onDestroy.
                            smsEventHandler = new SmsEventHandler(this, 1);
                            SMSSDK.registerEventHandler(smsEventHandler);
                            // Returning here skips the exception below, which is reached only when
                            // a required view lookup fails.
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
        // getResourceName turns the failed ID into its readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));

    }
    /**
     * Shows "重新获取(n)" while seconds remain, e.g. 45 gives "重新获取(45)"; at zero or below it shows
     * the initial request label.
     */
    public final void updateCountdownText() {
        TextView tv = (TextView) views.network;
        if (countdownSeconds > 0) {
            tv.setText("重新获取(" + countdownSeconds + ")");
        } else {
            tv.setText("获取验证码");
        }
    }
    /**
     * Removes any pending tick before zeroing the counter, so a tick already queued cannot
     * overwrite the reset label.
     */
    public final void resetCountdown() {
        handler.removeCallbacks(countdownTask);
        countdownSeconds = COUNTDOWN_START;
        ((TextView) views.network).setText("获取验证码");
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Null when onCreate finished early, because registration happens only after a user with a
        // phone number is found.
        if (smsEventHandler != null) {
            SMSSDK.unregisterEventHandler(smsEventHandler);
        }
        if (countdownTask != null) handler.removeCallbacks(countdownTask);
    }
}
