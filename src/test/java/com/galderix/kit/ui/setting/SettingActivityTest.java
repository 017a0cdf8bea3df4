package com.galderix.kit.ui.setting;

import static com.galderix.kit.ui.login.VerifyCodeActivityTest.await;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.click;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galderix.kit.ui.AboutAppActivity;
import com.galderix.kit.ui.helpfeedback.HelpAndFeedbackActivity;
import com.galderix.kit.ui.login.LoginActivity;
import com.galderix.kit.utils.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    private SettingActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
    }

    /** Logging out asks first, then clears the stored user and returns to the login page. */
    @Test
    public void logoutAfterConfirm() throws Exception {
        signUp("13800008888");
        SettingActivity screen = open();
        screen.findViewById(com.galderix.kit.R.id.setting_logout).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定退出");
        await(screen, LoginActivity.class);
        assertNull(new UserManager(RuntimeEnvironment.getApplication()).loadUser());
    }

    /** Each settings row opens its screen. */
    @Test
    public void rowsOpenTheirScreens() throws Exception {
        signUp("13800008889");
        SettingActivity screen = open();
        Object[][] rows = {
                {com.galderix.kit.R.id.setting_account_security, AccountSecurityActivity.class},
                {com.galderix.kit.R.id.setting_notification, NotificationSettingActivity.class},
                {com.galderix.kit.R.id.setting_privacy, PrivacySettingActivity.class},
                {com.galderix.kit.R.id.setting_splash_card, SplashSettingActivity.class},
                {com.galderix.kit.R.id.setting_help, HelpAndFeedbackActivity.class},
                {com.galderix.kit.R.id.setting_about, AboutAppActivity.class},
        };
        shadowOf(screen).clearNextStartedActivities();
        for (Object[] row : rows) {
            screen.findViewById((Integer) row[0]).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            Robolectric.buildActivity(((Class<?>) row[1]).asSubclass(android.app.Activity.class), next).setup();
        }
    }
}
