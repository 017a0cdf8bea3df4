package com.galderix.kit.ui.home.fragment.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.galderix.kit.R;
import com.galderix.kit.ui.Screens;
import com.galderix.kit.ui.SignedIn;
import com.galderix.kit.ui.home.HomeActivity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class HomeTwoFragmentTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** Community → 关注: only the posts of followed users. */
    @Test
    public void followTabShowsFollowedUsersPosts() throws Exception {
        SignedIn.as("13800000001", "阿星");
        TestAccounts.post("13800000002", "小月", 2, "山里的早晨");
        TestAccounts.post("13800000003", "大熊", 2, "新买的键盘");
        TestAccounts.follow("13800000001", "13800000002");
        HomeActivity home = Screens.home(R.id.bn_community);
        HomeTwoFragment community = home.homeTwoFragment;

        ((View) community.viewHolder.backgroundView).performClick();
        Screens.letRun();
        assertEquals(1, ((ViewPager) community.viewHolder.headerLayout).getCurrentItem());
        List<String> shown = Screens.texts(community.secondPage);
        assertTrue(shown.toString(), shown.contains("山里的早晨"));
        assertTrue(shown.toString(), shown.contains("小月"));
        assertFalse(shown.toString(), shown.contains("新买的键盘"));
        // The followed author's row shows the followed state, not the follow button.
        assertTrue(shown.toString(), shown.contains("已关注"));
        assertFalse(shown.toString(), shown.contains("+ 关注"));
    }
}
