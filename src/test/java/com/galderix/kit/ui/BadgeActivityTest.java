/*
 * Checks that tapping the profile's badge frame opens the badge wall, and that once loaded the
 * wall lists 初来乍到 and 广结好友 and shows a first-day count for a freshly signed-up account.
 */
package com.galderix.kit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galderix.kit.R;
import com.galderix.kit.ui.home.HomeActivity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class BadgeActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** Own profile → badge wall lists the badges. */
    @Test
    public void badgeWallFromTheProfile() throws Exception {
        SignedIn.as("13800000001", "阿星");
        HomeActivity home = Screens.home(R.id.bn_profile);
        // The click only records an intent; the wall is built from that intent so it receives the
        // same extras the profile passed.
        home.homeFourFragment.binding.badgeFrame.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull("the badge wall did not open", open);
        assertEquals(BadgeActivity.class.getName(), open.getComponent().getClassName());

        BadgeActivity wall = Robolectric.buildActivity(BadgeActivity.class, open).setup().get();
        Screens.letRun();
        // Passing the list as the failure message prints every visible text when an expected badge
        // is missing.
        List<String> shown = Screens.texts(wall.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("初来乍到"));
        assertTrue(shown.toString(), shown.contains("广结好友"));
        // etime is the registration time: a new account is on its first day.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("的第 1 天")));
    }
}
