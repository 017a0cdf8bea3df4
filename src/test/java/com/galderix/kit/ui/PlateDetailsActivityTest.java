/*
 * Robolectric tests of the plate screen, which is reached from the community tab of home. Each
 * test signs in, seeds a post through the backend, and clicks a plate name in the community list.
 * It then builds PlateDetailsActivity from the intent that the home activity recorded. One test
 * checks the plate's title, its posts and the control that opens a post. The other presses and
 * holds on a picture in the viewer and expects the share sheet rather than a new screen.
 */
package com.galderix.kit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galderix.kit.R;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.utils.ShareHelper;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class PlateDetailsActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** A post's plate chip in the community list opens the plate with its posts. */
    @Test
    public void plateOpensFromAPostAndListsItsPosts() throws Exception {
        SignedIn.as("13800000001", "阿星");
        // The post is then reached through the plate named 工具技巧, which is clicked below.
        TestAccounts.post("13800000002", "小月", 3, "截图用音量下加电源键");
        HomeActivity home = Screens.home(R.id.bn_community);
        Screens.clickText(home.homeTwoFragment.getView(), "工具技巧");
        // Robolectric records intents the home activity starts; null means the click opened
        // nothing.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull("the plate did not open", open);
        assertEquals(PlateDetailsActivity.class.getName(), open.getComponent().getClassName());

        PlateDetailsActivity plate = Robolectric.buildActivity(PlateDetailsActivity.class, open).setup().get();
        // Lets the plate's loading finish before its texts are read.
        Screens.letRun();
        List<String> shown = Screens.texts(plate.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("工具技巧"));
        assertTrue(shown.toString(), shown.contains("截图用音量下加电源键"));
        // the picture viewer's comment count is the control that opens the post
        assertEquals(plate.binding.postContentLayout, plate.findViewById(R.id.viewer_reply_count).getParent());
    }

    /** A long press on a post's picture in the plate's viewer opens the picture's 分享 sheet, as in post detail; the post stays closed. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void longPressInTheViewerOpensTheShareSheet() throws Exception {
        SignedIn.as("13800000001", "阿星");
        server.TestResources.avatarPost("13800000002", "小月", "新头像", "upload/a.png");
        HomeActivity home = Screens.home(R.id.bn_community);
        Screens.clickText(home.homeTwoFragment.getView(), "夜航头像");
        PlateDetailsActivity plate = Robolectric.buildActivity(PlateDetailsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Screens.letRun();
        // The first cell of the first picture grid in the pager opens the picture viewer.
        Screens.firstGrid(plate.binding.viewPager).getChildAt(0).performClick();
        Screens.letRun();
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with no UP, at (300, 600) px. The next letRun advances time
        // past the long-press timeout, so a long press fires instead of a tap.
        plate.dallaRa.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 600, 0));
        Screens.letRun(); // held past the long-press time
        assertNull(shadowOf(plate).getNextStartedActivity());
        // Identity with ShareHelper's static dialog proves the shown sheet is the share sheet, not
        // some other dialog.
        assertTrue(ShadowDialog.getLatestDialog() == ShareHelper.dialog && ShareHelper.dialog.isShowing());
    }
}
