/*
 * Shows per-category notification switches backed by the "notification_settings" SharedPreferences
 * file. On first run, onCreate seeds every key with whether the system currently lets the app post
 * notifications. It then loads each switch from its key, gathers the six category switches into an
 * array, and enables them only when the main switch is on. Category switches get a
 * NotificationSwitchListener keyed by their preference name through bindSwitch, while the main
 * switch, one click target and the permission result go to dispatcher objects created with numeric
 * tags. isMainNotificationEnabled reads the same file and key, so other code can check the main
 * setting without this screen.
 */
package com.galderix.kit.ui.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.screens.PreferenceViews;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.ui.message.ChatSettingCheckListener;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.NotificationHelper;
import dispatch.CallbackDispatcher;
import app.dispatch.ClickDispatcher;
import views.ViewFinder;

public class NotificationSettingActivity extends BaseActivity {

    public static final int DEFAULT_VALUE;

    public PreferenceViews binding;
    public SharedPreferences preferences;
    /**
     * Holds the six category switches but not the main one. It is null until onCreate fills it, so
     * enableAllSwitches and setSwitchesEnabled must not run before then.
     */
    public MaterialSwitch[] switches;
    /**
     * Registered as a field initializer, because launchers must be registered before the activity
     * reaches the started state; permission results go to a CallbackDispatcher with tag 9.
     */
    public final ActivityResultLauncher resultLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            new CallbackDispatcher(this, 9));

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * The default of true applies only when notify_main was never written; once onCreate has
     * seeded the file, the call returns the stored value.
     */
    public static boolean isMainNotificationEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("notification_settings", MODE_PRIVATE);
        return prefs.getBoolean("notify_main", true);
    }

    /**
     * Returns early when a notify_follow value is stored and the follow switch, bound as back, is
     * on. Otherwise it checks every category switch; setChecked fires a switch's change listener
     * when its state actually changes.
     */
    public final void enableAllSwitches() {
        if (preferences.contains("notify_follow") && ((MaterialSwitch) binding.back).isChecked()) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        for (MaterialSwitch sw : switches) {
            sw.setChecked(true);
        }
        editor.apply();
    }

    /**
     * Only changes whether the category switches respond to touch; their checked state and stored
     * values are left as they are.
     */
    public final void setSwitchesEnabled(boolean enable) {
        for (MaterialSwitch sw : switches) {
            sw.setEnabled(enable);
        }
    }

    /**
     * The key given here is the preference the listener is built with, so it must match the key
     * onCreate used to load that switch.
     */
    public final void bindSwitch(MaterialSwitch materialSwitch, String key) {
        materialSwitch.setOnCheckedChangeListener(new NotificationSwitchListener(this, key));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, and the root must be a RelativeLayout for the cast further
        // down.
        View view = getLayoutInflater().inflate(2131558463, null, false);
        // Updated before each lookup so that, after a break, it names the view that was not found.
        int missingId;
        // Each required view is checked in turn; the first missing one is reported below.
        lookup:
        {
            missingId = 2131361904;
            if ((RelativeLayout) ViewFinder.findChildById(missingId, view) == null) break lookup;
            missingId = 2131361937;
            View firstDecor = ViewFinder.findChildById(missingId, view);
            if (firstDecor == null) break lookup;
            missingId = 2131361938;
            View secondDecor = ViewFinder.findChildById(missingId, view);
            if (secondDecor == null) break lookup;
            missingId = 2131362509;
            if ((LinearLayout) ViewFinder.findChildById(missingId, view) == null) break lookup;
            missingId = 2131362716;
            ImageView iconImage = (ImageView) ViewFinder.findChildById(missingId, view);
            if (iconImage == null) break lookup;
            // This cast throws ClassCastException for a non-RelativeLayout root instead of
            // reaching the missing-view report.
            RelativeLayout rootLayout = (RelativeLayout) view;
            missingId = 2131363173;
            if ((LinearLayout) ViewFinder.findChildById(missingId, view) == null) break lookup;
            missingId = 2131363396;
            MaterialSwitch firstSwitch = (MaterialSwitch) ViewFinder.findChildById(missingId, view);
            if (firstSwitch == null) break lookup;
            missingId = 2131363397;
            MaterialSwitch secondSwitch = (MaterialSwitch) ViewFinder.findChildById(missingId, view);
            if (secondSwitch == null) break lookup;
            missingId = 2131363400;
            MaterialSwitch thirdSwitch = (MaterialSwitch) ViewFinder.findChildById(missingId, view);
            if (thirdSwitch == null) break lookup;
            missingId = 2131363402;
            MaterialSwitch fourthSwitch = (MaterialSwitch) ViewFinder.findChildById(missingId, view);
            if (fourthSwitch == null) break lookup;
            missingId = 2131363403;
            MaterialSwitch fifthSwitch = (MaterialSwitch) ViewFinder.findChildById(missingId, view);
            if (fifthSwitch == null) break lookup;
            missingId = 2131363404;
            MaterialSwitch sixthSwitch = (MaterialSwitch) ViewFinder.findChildById(missingId, view);
            if (sixthSwitch == null) break lookup;
            missingId = 2131363405;
            MaterialSwitch seventhSwitch = (MaterialSwitch) ViewFinder.findChildById(missingId, view);
            if (seventhSwitch == null) break lookup;
            missingId = 2131363510;
            if ((TextView) ViewFinder.findChildById(missingId, view) == null) break lookup;

            // The code below uses soundToggle as the main switch, and uses back, syncToggle,
            // copyVerifyCodeTextView, notifyToggle, loginBtn and adsToggle as the six category
            // switches.
            binding = new PreferenceViews(rootLayout, firstDecor, secondDecor, iconImage, firstSwitch, secondSwitch,
                    thirdSwitch, fourthSwitch, fifthSwitch, sixthSwitch, seventhSwitch);
            androidx.activity.EdgeToEdge.enable(this);
            setContentView((RelativeLayout) binding.root);

            // enableAllSwitches reads this field, which stays null until this line runs.
            preferences = getSharedPreferences("notification_settings", MODE_PRIVATE);
            // Integer division first: on a 720-pixel-wide screen, 720 / 5 = 144, times 2 gives
            // 288, and the next view gets 288 / 3 = 96.
            AppUtils.setViewSize(0, AppUtils.getScreenWidth(this) / 5 * 2, 2, binding.phoneNumber);
            AppUtils.setViewSize(0, AppUtils.getScreenWidth(this) / 5 * 2 / 3, 2, binding.username);

            AppUtils.setGradientBackground(binding.phoneNumber, GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                    getColor(2131100471), getColor(2131099680)
            });

            AppUtils.setGradientBackground(binding.username, GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                    getColor(2131100550), getColor(2131100467)
            });

            // Read once per onCreate and used both to seed values on first run and as the fallback
            // when a key is missing.
            boolean systemNotificationEnabled = NotificationHelper.canPostNotifications(this);
            // The notify_initialized flag limits seeding to one time, so stored choices survive
            // later launches. For example, a first launch with notifications blocked stores false
            // in all seven keys, and a later launch keeps those values even after the permission
            // is granted.
            if (!preferences.getBoolean("notify_initialized", false)) {
                preferences.edit()
                        .putBoolean("notify_main", systemNotificationEnabled)
                        .putBoolean("notify_follow", systemNotificationEnabled)
                        .putBoolean("notify_post_like", systemNotificationEnabled)
                        .putBoolean("notify_comment_like", systemNotificationEnabled)
                        .putBoolean("notify_post_reply", systemNotificationEnabled)
                        .putBoolean("notify_comment_reply", systemNotificationEnabled)
                        .putBoolean("notify_message", systemNotificationEnabled)
                        .putBoolean("notify_initialized", true)
                        .apply();
            }
            ((MaterialSwitch) binding.soundToggle).setChecked(preferences.getBoolean("notify_main", systemNotificationEnabled));
            ((MaterialSwitch) binding.back).setChecked(preferences.getBoolean("notify_follow", systemNotificationEnabled));
            ((MaterialSwitch) binding.syncToggle).setChecked(preferences.getBoolean("notify_post_like", systemNotificationEnabled));
            ((MaterialSwitch) binding.copyVerifyCodeTextView).setChecked(preferences.getBoolean("notify_comment_like", systemNotificationEnabled));
            ((MaterialSwitch) binding.notifyToggle).setChecked(preferences.getBoolean("notify_post_reply", systemNotificationEnabled));
            ((MaterialSwitch) binding.loginBtn).setChecked(preferences.getBoolean("notify_comment_reply", systemNotificationEnabled));
            ((MaterialSwitch) binding.adsToggle).setChecked(preferences.getBoolean("notify_message", systemNotificationEnabled));

            // The main switch is left out, so turning categories on or disabling them never
            // touches the main switch itself.
            switches = new MaterialSwitch[]{
                    (MaterialSwitch) binding.back,
                    (MaterialSwitch) binding.syncToggle,
                    (MaterialSwitch) binding.copyVerifyCodeTextView,
                    (MaterialSwitch) binding.notifyToggle,
                    (MaterialSwitch) binding.loginBtn,
                    (MaterialSwitch) binding.adsToggle
            };

            // When the main switch loads unchecked, the category switches start disabled even if
            // their own stored values are true.
            boolean mainEnabled = ((MaterialSwitch) binding.soundToggle).isChecked();
            setSwitchesEnabled(mainEnabled);

            // Listeners are attached only after every switch was set from preferences, so the
            // setChecked calls above do not fire them.
            binding.avatarImage.setOnClickListener(new ClickDispatcher(this, 11));

            ((MaterialSwitch) binding.soundToggle).setOnCheckedChangeListener(new ChatSettingCheckListener(this, 1));

            // Each key matches the one used to load the same switch above.
            bindSwitch((MaterialSwitch) binding.back, "notify_follow");
            bindSwitch((MaterialSwitch) binding.syncToggle, "notify_post_like");
            bindSwitch((MaterialSwitch) binding.copyVerifyCodeTextView, "notify_comment_like");
            bindSwitch((MaterialSwitch) binding.notifyToggle, "notify_post_reply");
            bindSwitch((MaterialSwitch) binding.loginBtn, "notify_comment_reply");
            bindSwitch((MaterialSwitch) binding.adsToggle, "notify_message");
            return;
        }
        // Reached only through a break; the resource name makes the exception message readable.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
