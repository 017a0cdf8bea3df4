/*
 * Opens two badges from the wall, one earned at sign-up and one not yet earned, and checks the
 * detail texts of each. open taps the badge name and builds the detail activity from the recorded
 * intent. It then checks that the name is visible on screen and that tapping the card finishes the
 * activity, and returns the texts for the caller to check.
 */
package com.galderix.kit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;

import com.galderix.kit.R;
import com.galderix.kit.ui.home.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class BadgeDetailActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** Badge wall → a badge: its detail shows, on the first screen, the name, what it is for and when or how far it is won; back closes it. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void badgeDetailShowsObtainedAndProgress() throws Exception {
        SignedIn.as("13800000001", "阿星");
        HomeActivity home = Screens.home(R.id.bn_profile);
        home.homeFourFragment.binding.badgeFrame.performClick();
        BadgeActivity wall = Robolectric.buildActivity(BadgeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Screens.letRun();

        List<String> won = open(wall, "初来乍到");
        assertTrue(won.toString(), won.contains("注册成为社区成员"));
        // The earned date is expected to be today in the default locale's yyyy-MM-dd form, since
        // the account was created in this test.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        assertTrue(won.toString(), won.contains("你已于 " + today + " 获得该徽章"));

        List<String> notYet = open(wall, "广结好友");
        assertTrue(notYet.toString(), notYet.contains("拥有 10 位粉丝"));
        // With no fans, the progress reads 0/10 and the whole 10 is still missing.
        assertTrue(notYet.toString(), notYet.contains("距离获得该徽章还差 10 位（当前进度 0/10）"));
    }

    private static List<String> open(BadgeActivity wall, String badge) throws Exception {
        Screens.clickText(wall.getWindow().getDecorView(), badge);
        Intent open = shadowOf(wall).getNextStartedActivity();
        assertNotNull(badge + " opened nothing", open);
        assertEquals(BadgeDetailActivity.class.getName(), open.getComponent().getClassName());
        BadgeDetailActivity detail = Robolectric.buildActivity(BadgeDetailActivity.class, open).setup().get();
        Screens.letRun();
        List<String> shown = Screens.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(badge));
        // getGlobalVisibleRect returns true only if part of the name lies inside the visible
        // window, which means it is on the first screen without scrolling.
        assertTrue(detail.binding.nameView.getGlobalVisibleRect(new Rect()));
        // Tapping the card is expected to close the detail page, so the same wall can then open
        // the next badge.
        Screens.tap(detail.binding.cardView);
        assertTrue(detail.isFinishing());
        return shown;
    }
}
