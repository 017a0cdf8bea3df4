/*
 * Signs up a fresh account, opens the privacy screen, turns the follow-list switch off and sets
 * messages to mutual follows only. It then builds a second instance of the screen, whose values
 * can only come from a reload, and checks both choices came back. The last part opens the message
 * sheet again and closes it with its close icon, checking that the label and the `msgPrivacy`
 * field keep the saved choice. `open` runs the activity through `setup`, so its views exist and
 * its loading has started when it returns.
 */
package com.galderix.kit.ui.setting;

import static com.galderix.kit.ui.login.VerifyCodeActivityTest.signUp;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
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

import com.galderix.kit.R;
import com.galderix.kit.ui.Screens;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class PrivacySettingActivityTest {

    /**
     * Each test runs inside this rule, and the sign-up and the screen's requests go to the backend
     * it provides.
     */
    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** Hiding the follow list and limiting messages to mutual follows are kept on the server. */
    @Test
    public void privacyChoicesAreSavedAndReloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signUp("13800001313");
        PrivacySettingActivity screen = open(app);
        // the rows are found by the labels a user reads
        CompoundButton follow = (CompoundButton) Screens.find(screen.getWindow().getDecorView(), "公开我的关注列表");
        // A checked switch is the mark that the server's settings have arrived, so the tap below
        // acts on loaded state and is not overwritten by a late load.
        until("privacy not loaded", follow::isChecked);
        // on and off are told apart by the track's colour
        int on = ((com.google.android.material.materialswitch.MaterialSwitch) follow).getTrackTintList().getColorForState(follow.getDrawableState(), 0);
        Screens.tap(follow);
        assertNotEquals(on, ((com.google.android.material.materialswitch.MaterialSwitch) follow).getTrackTintList().getColorForState(follow.getDrawableState(), 0));

        Screens.clickText(screen.getWindow().getDecorView(), "谁可以给我发私信");
        // The friends option sits in the newest dialog. Once the change is saved, the label below
        // reads the mutual-only text.
        ShadowDialog.getLatestDialog().findViewById(R.id.optionFriends).performClick();
        TextView messages = screen.findViewById(2131362857);
        until("message privacy not saved", () -> "仅互相关注".equals(messages.getText().toString()));

        // A new instance shares no view state with the first, so the assertions below test what
        // the server returns.
        PrivacySettingActivity again = open(app);
        TextView reloaded = again.findViewById(2131362857);
        until("privacy not reloaded", () -> "仅互相关注".equals(reloaded.getText().toString()));
        // The first id's switch must read off and the second's must still read on. Only the tapped
        // row changed.
        assertFalse(((CompoundButton) again.findViewById(2131363400)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(2131363399)).isChecked());

        // the sheet's close icon closes it and leaves the choice as it was
        Screens.clickText(again.getWindow().getDecorView(), "谁可以给我发私信");
        // Lets the sheet come up before the newest dialog is fetched.
        Screens.letRun();
        Dialog sheet = ShadowDialog.getLatestDialog();
        Screens.tap(sheet.findViewById(R.id.btnClose));
        // Runs the pending dismissal so `isShowing` reflects the close tap.
        Screens.letRun();
        assertFalse(sheet.isShowing());
        assertEquals("仅互相关注", reloaded.getText().toString());
        // The field holds 1 alongside the mutual-only label, so closing the sheet left the choice
        // untouched.
        assertEquals(1, again.msgPrivacy);
    }

    /**
     * `setup` drives create, start and resume, so callers can look up views at once.
     */
    private static PrivacySettingActivity open(Application app) {
        return Robolectric.buildActivity(PrivacySettingActivity.class, new Intent(app, PrivacySettingActivity.class)).setup().get();
    }
}
