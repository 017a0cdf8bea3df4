package com.galderix.kit.ui.home.fragment.my;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galderix.kit.R;
import com.galderix.kit.ui.Screens;
import com.galderix.kit.ui.SignedIn;
import com.galderix.kit.ui.home.HomeActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class HomeFourFragmentTest {

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    /** My tab: 帖子 lists one's own posts only, 评论 one's own comments. */
    @Test
    public void ownPostsAndCommentsTabs() throws Exception {
        SignedIn.as("13800000001", "阿星");
        TestAccounts.post("13800000001", "阿星", 2, "我的第一篇帖子");
        int other = TestAccounts.post("13800000002", "小月", 2, "别人的帖子");
        TestAccounts.comment("13800000001", "阿星", other, "写得真好");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.bn_profile);
        Screens.letRun();
        HomeFourFragment my = home.homeFourFragment;

        List<String> posts = Screens.texts(my.postsPage);
        assertTrue(posts.toString(), posts.contains("我的第一篇帖子"));
        assertFalse(posts.toString(), posts.contains("别人的帖子"));

        my.binding.tabLayout.getTabAt(1).select();
        Screens.letRun();
        List<String> comments = Screens.texts(my.commentsPage);
        assertTrue(comments.toString(), comments.contains("写得真好"));
    }
}
