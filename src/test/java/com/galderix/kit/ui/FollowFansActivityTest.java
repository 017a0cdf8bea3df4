/*
 * Builds a follow graph in which the user follows 小月 and 大熊 follows the user, then opens the
 * follows list and the fans list from the profile and checks the names in each. openAndRead builds
 * the list activity from the recorded intent, checks that a row's avatar was laid out with a size,
 * and returns the visible texts.
 */
package com.galderix.kit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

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
public class FollowFansActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** Own profile → follows list shows the followed user; fans list shows the fan. */
    @Test
    public void followsAndFansListsFromTheProfile() throws Exception {
        SignedIn.as("13800000001", "阿星");
        TestAccounts.signUp("13800000002", "小月", "pw123456");
        TestAccounts.signUp("13800000003", "大熊", "pw123456");
        // The assertions below read follow(a, b) as a following b: 阿星 follows 小月, and 大熊 follows
        // 阿星.
        TestAccounts.follow("13800000001", "13800000002");
        TestAccounts.follow("13800000003", "13800000001");
        HomeActivity home = Screens.home(R.id.bn_profile);

        home.homeFourFragment.binding.attentionLayout.performClick();
        // Each click records one intent, which openAndRead then takes, so the two lists are read
        // in click order.
        List<String> follows = openAndRead(home);
        assertTrue(follows.toString(), follows.contains("小月"));

        home.homeFourFragment.binding.fansLayout.performClick();
        List<String> fans = openAndRead(home);
        assertTrue(fans.toString(), fans.contains("大熊"));
        // A one-way follow by the user must not make the followed account appear as a fan.
        assertTrue(fans.toString(), !fans.contains("小月"));
    }

    private static List<String> openAndRead(HomeActivity home) throws Exception {
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull("the list did not open", open);
        assertEquals(FollowFansActivity.class.getName(), open.getComponent().getClassName());
        FollowFansActivity list = Robolectric.buildActivity(FollowFansActivity.class, open).setup().get();
        Screens.letRun();
        View avatar = list.findViewById(R.id.avatar_2da);
        // Both sides must be larger than 1 pixel, showing that the row's avatar was measured
        // rather than collapsed.
        assertTrue("the row's avatar has no size", avatar.getWidth() > 1 && avatar.getHeight() > 1);
        return Screens.texts(list.getWindow().getDecorView());
    }
}
