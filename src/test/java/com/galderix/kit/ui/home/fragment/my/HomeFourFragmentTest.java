package com.galderix.kit.ui.home.fragment.my;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
public class HomeFourFragmentTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** My tab: 帖子 lists one's own posts only, 评论 one's own comments. */
    @Test
    public void ownPostsAndCommentsTabs() throws Exception {
        SignedIn.as("13800000001", "阿星");
        TestAccounts.post("13800000001", "阿星", 2, "我的第一篇帖子");
        int other = TestAccounts.post("13800000002", "小月", 2, "别人的帖子");
        TestAccounts.comment("13800000001", "阿星", other, "写得真好");
        HomeActivity home = Screens.home(R.id.bn_profile);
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
