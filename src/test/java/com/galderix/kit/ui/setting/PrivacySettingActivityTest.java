package com.galderix.kit.ui.setting;

import static com.galderix.kit.ui.login.VerifyCodeActivityTest.signUp;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.until;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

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
public class PrivacySettingActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** Hiding the follow list and limiting messages to mutual follows are kept on the server. */
    @Test
    public void privacyChoicesAreSavedAndReloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signUp("13800001313");
        PrivacySettingActivity screen = open(app);
        CompoundButton follow = screen.findViewById(2131363400);
        until("privacy not loaded", follow::isChecked);
        follow.setChecked(false);

        screen.findViewById(2131362856).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.galderix.kit.R.id.optionFriends).performClick();
        TextView messages = screen.findViewById(2131362857);
        until("message privacy not saved", () -> "仅互相关注".equals(messages.getText().toString()));

        PrivacySettingActivity again = open(app);
        TextView reloaded = again.findViewById(2131362857);
        until("privacy not reloaded", () -> "仅互相关注".equals(reloaded.getText().toString()));
        assertFalse(((CompoundButton) again.findViewById(2131363400)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(2131363399)).isChecked());
    }

    private static PrivacySettingActivity open(Application app) {
        return Robolectric.buildActivity(PrivacySettingActivity.class, new Intent(app, PrivacySettingActivity.class)).setup().get();
    }
}
