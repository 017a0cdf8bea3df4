package com.galderix.kit.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.galderix.kit.R;
import com.galderix.kit.ui.Screens;
import com.galderix.kit.ui.SignedIn;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.TestAccounts;
import server.TestResources;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** The four tabs: home tools, community posts, inbox, own profile. */
    @Test
    public void theFourTabsShowTheirPages() throws Exception {
        SignedIn.as("13800000001", "阿星");
        TestAccounts.post("13800000002", "小月", 2, "今天的天气真好");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BottomNavigationView nav = home.findViewById(R.id.bottom_navigation);
        Screens.letRun();
        assertShows(home.homeOneFragment, "常用工具", "工具箱", "天气");

        nav.setSelectedItemId(R.id.bn_community);
        Screens.letRun();
        assertShows(home.homeTwoFragment, "小月", "今天的天气真好");
        // the picture viewer's comment count is the control that opens the post (or a comment's sheet)
        org.junit.Assert.assertEquals(home.binding.bodyLayout, home.findViewById(R.id.viewer_reply_count).getParent());

        nav.setSelectedItemId(R.id.bn_inbox);
        Screens.letRun();
        // the conversations come from the local message store: no letters yet, only the AI chat
        assertShows(home.homeThreeFragment, "公告", "星尘助手");

        nav.setSelectedItemId(R.id.bn_profile);
        Screens.letRun();
        assertShows(home.homeFourFragment, "阿星", "粉丝");
        assertFalse(home.homeOneFragment.isVisible());
    }

    /** Re-created on each tab (rotation, dark mode) after the inbox loaded, home keeps running and the inbox is filled. */
    @Test
    public void reCreatedOnEachTabKeepsTheInbox() throws Exception {
        SignedIn.as("13800000001", "阿星");
        for (int tab : new int[]{R.id.bn_home, R.id.bn_community, R.id.bn_inbox, R.id.bn_profile}) {
            ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
            ((BottomNavigationView) c.get().findViewById(R.id.bottom_navigation)).setSelectedItemId(tab);
            Screens.letRun();
            c.recreate();
            Screens.letRun();
            ((BottomNavigationView) c.get().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.bn_inbox);
            Screens.letRun();
            assertShows(c.get().homeThreeFragment, "星尘助手");
        }
    }

    /** A post picture opened from the 推荐 list and closed with back leaves no viewer overlay (close circle, like bar) on the home screen. */
    @Test
    public void backFromAPostPictureHidesTheViewerOverlay() throws Exception {
        SignedIn.as("13800000001", "阿星");
        TestResources.avatarPost("13800000002", "小月", "新头像", "upload/a.png");
        HomeActivity home = Screens.home(R.id.bn_community);
        Screens.firstGrid(home.homeTwoFragment.getView()).getChildAt(0).performClick();
        Screens.letRun();
        assertTrue(home.binding.previewLayout.isShown());
        home.getOnBackPressedDispatcher().onBackPressed();
        Screens.letRun();
        assertEquals(View.GONE, home.binding.previewLayout.getVisibility());
    }

    /** The tab is the one shown and it shows each text. */
    static void assertShows(Fragment tab, String... wanted) {
        List<String> out = Screens.texts(tab.getView());
        assertTrue(tab.isVisible());
        for (String w : wanted) assertTrue(w + " not in " + out, out.contains(w));
    }
}
