package com.galderix.kit.ui.setting;

import static com.galderix.kit.ui.login.VerifyCodeActivityTest.signUp;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.until;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
        // the rows are found by the labels a user reads
        CompoundButton follow = (CompoundButton) com.galderix.kit.ui.Screens.find(screen.getWindow().getDecorView(), "公开我的关注列表");
        until("privacy not loaded", follow::isChecked);
        // on and off are told apart by the track's colour
        int on = ((com.google.android.material.materialswitch.MaterialSwitch) follow).getTrackTintList().getColorForState(follow.getDrawableState(), 0);
        com.galderix.kit.ui.Screens.tap(follow);
        assertNotEquals(on, ((com.google.android.material.materialswitch.MaterialSwitch) follow).getTrackTintList().getColorForState(follow.getDrawableState(), 0));

        com.galderix.kit.ui.Screens.clickText(screen.getWindow().getDecorView(), "谁可以给我发私信");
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
