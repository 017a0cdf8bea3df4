/*
 * Tests the community tab of HomeActivity. The 关注 page must list only posts by followed users and
 * mark them as followed, and the recommend page must list posts without a sign-in. A long press on
 * a post must open ShareHelper's sheet. Each test seeds posts and follows through TestAccounts,
 * opens home on the community tab through Screens.home and reads the texts under one fragment
 * page.
 */
package com.galderix.kit.ui.home.fragment.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.galderix.kit.R;
import com.galderix.kit.ui.Screens;
import com.galderix.kit.ui.SignedIn;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.utils.ShareHelper;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class HomeTwoFragmentTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** Community → 关注: the tab turns dark, only the posts of followed users. */
    @Test
    public void followTabShowsFollowedUsersPosts() throws Exception {
        SignedIn.as("13800000001", "阿星");
        TestAccounts.post("13800000002", "小月", 2, "山里的早晨");
        TestAccounts.post("13800000003", "大熊", 2, "新买的键盘");
        // Only the first author is followed, so the second post is the one that must be absent
        // from the follow page.
        TestAccounts.follow("13800000001", "13800000002");
        HomeActivity home = Screens.home(R.id.bn_community);
        HomeTwoFragment community = home.homeTwoFragment;

        // Clicking viewHolder.backgroundView must move the headerLayout ViewPager to page 1 and
        // set that view's text color to opaque 0xFF222222.
        community.viewHolder.backgroundView.performClick();
        Screens.letRun();
        assertEquals(1, ((ViewPager) community.viewHolder.headerLayout).getCurrentItem());
        assertEquals(0xFF222222, ((android.widget.TextView) community.viewHolder.backgroundView).getCurrentTextColor());
        // Texts are read from secondPage alone, so posts shown on the recommend page cannot
        // satisfy these checks.
        List<String> shown = Screens.texts(community.secondPage);
        assertTrue(shown.toString(), shown.contains("山里的早晨"));
        assertTrue(shown.toString(), shown.contains("小月"));
        assertFalse(shown.toString(), shown.contains("新买的键盘"));
        // The followed author's row shows the followed state, not the follow button.
        assertTrue(shown.toString(), shown.contains("已关注"));
        assertFalse(shown.toString(), shown.contains("+ 关注"));
    }

    /** Not signed in, the community's recommend page still lists the posts. */
    @Test
    public void recommendPostsShowWhenSignedOut() throws Exception {
        // No SignedIn.as call is made, so the community opens signed out.
        TestAccounts.post("13800000002", "小月", 2, "山里的早晨");
        HomeActivity home = Screens.home(R.id.bn_community);
        List<String> shown = Screens.texts(home.homeTwoFragment.firstPage);
        assertTrue(shown.toString(), shown.contains("山里的早晨"));
    }

    /** A long press on a post opens the share sheet: its five targets fit a 360 dp screen, 复制文字 copies the post's text. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void shareSheetShowsAllTargetsAndCopiesText() throws Exception {
        SignedIn.as("13800000001", "阿星");
        TestAccounts.post("13800000002", "小月", 2, "山里的早晨");
        HomeActivity home = Screens.home(R.id.bn_community);
        View v = Screens.find(home.homeTwoFragment.getView(), "山里的早晨");
        while (!v.performLongClick()) v = (View) v.getParent();
        Screens.letRun();

        View weibo = ShareHelper.dialog.findViewById(R.id.f_weibo);
        // The weibo target's right edge must lie within its grandparent's width, so on a 360 dp
        // screen no target is pushed past the row.
        assertTrue(weibo.getRight() <= ((View) weibo.getParent().getParent()).getWidth());
        Screens.clickText(ShareHelper.dialog.getWindow().getDecorView(), "复制文字");
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("山里的早晨", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
