package com.galderix.kit.ui.home.fragment.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowToast;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class HomeFourFragmentTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** My tab: 帖子 lists one's own posts only, 评论 one's own comments. */
    @Test
    public void ownPostsAndCommentsTabs() throws Exception {
        HomeFourFragment my = myTabWithOwnPostAndComment();

        List<String> posts = Screens.texts(my.postsPage);
        assertTrue(posts.toString(), posts.contains("我的第一篇帖子"));
        assertFalse(posts.toString(), posts.contains("别人的帖子"));

        my.binding.tabLayout.getTabAt(1).select();
        Screens.letRun();
        List<String> comments = Screens.texts(my.commentsPage);
        assertTrue(comments.toString(), comments.contains("写得真好"));
    }

    /** My tab: the settings icon sits in the top bar and opens the settings screen; a badge opens the badge wall. */
    /** A reply to another user's comment shows in the 评论 tab as "回复 name：text". */
    @Test
    public void replyCommentShowsItsText() throws Exception {
        SignedIn.as("13800000001", "阿星");
        int other = TestAccounts.post("13800000002", "小月", 2, "别人的帖子");
        TestAccounts.comment("13800000001", "阿星", other, "[***]回复 uid:" + TestAccounts.userId("13800000002") + " 小月[***/]谢谢分享");
        HomeFourFragment my = Screens.home(R.id.bn_profile).homeFourFragment;
        my.binding.tabLayout.getTabAt(1).select();
        Screens.letRun();
        List<String> comments = Screens.texts(my.commentsPage);
        assertTrue(comments.toString(), comments.contains("回复 小月：谢谢分享"));
    }

    @Test
    public void settingsIconInTheTopBarOpensSettings() throws Exception {
        SignedIn.as("13800000003", "小齐");
        HomeActivity home = Screens.home(R.id.bn_profile);
        View icon = home.homeFourFragment.binding.actionImage;
        View bar = home.homeFourFragment.binding.topBar;
        assertTrue("icon not in the top bar", icon.isShown() && icon.getWidth() > 0 && bar.getHeight() < bar.getRootView().getHeight() / 4);
        icon.performClick();
        assertEquals(com.galderix.kit.ui.setting.SettingActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Screens.tap(home.homeFourFragment.binding.badgeList.getChildAt(0));
        assertEquals(com.galderix.kit.ui.BadgeActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** My tab: a long press on one's own post or comment offers the privacy item, which sets it private / hidden. */
    @Test
    public void ownPostAndCommentCanBeMadePrivate() throws Exception {
        HomeFourFragment my = myTabWithOwnPostAndComment();

        longPress(my.postsPage, "我的第一篇帖子");
        Screens.clickText(ShareHelper.dialog.getWindow().getDecorView(), "设为私密");
        com.galderix.kit.ui.login.VerifyCodeActivityTest.until("not set private", () -> "已设为私密".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已设为私密", ShadowToast.getTextOfLatestToast());

        my.binding.tabLayout.getTabAt(1).select();
        Screens.letRun();
        longPress(my.commentsPage, "写得真好");
        Screens.clickText(ShareHelper.dialog.getWindow().getDecorView(), "个人页隐藏");
        com.galderix.kit.ui.login.VerifyCodeActivityTest.until("not hidden", () -> "已在个人页隐藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已在个人页隐藏", ShadowToast.getTextOfLatestToast());
    }

    /** My tab, 评论: the row's heart likes the comment on the stand-in (count 1), a second tap takes it back. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void commentRowHeartLikesAndUnlikes() throws Exception {
        HomeFourFragment my = myTabWithOwnPostAndComment();
        my.binding.tabLayout.getTabAt(1).select();
        Screens.letRun();
        int off = ((ImageView) row(my).findViewById(R.id.fileIcon)).getImageTintList().getDefaultColor();
        Screens.tap(row(my).findViewById(R.id.fileLayout));
        Screens.letRun();
        assertEquals("1", ((TextView) row(my).findViewById(R.id.tag)).getText().toString());
        assertNotEquals(off, ((ImageView) row(my).findViewById(R.id.fileIcon)).getImageTintList().getDefaultColor());
        Screens.tap(row(my).findViewById(R.id.fileLayout));
        Screens.letRun();
        assertEquals("0", ((TextView) row(my).findViewById(R.id.tag)).getText().toString());
    }

    /** My tab, 评论: a row's picture opens the viewer with that comment in its bar, no comment sheet over it. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void commentPictureOpensTheViewerWithTheComment() throws Exception {
        HomeFourFragment my = myTabWithOwnPostAndComment("https://cdn.app.example/upload/a.jpg");
        my.binding.tabLayout.getTabAt(1).select();
        Screens.letRun();
        Screens.tap(((android.view.ViewGroup) row(my).findViewById(R.id.imageGrid)).getChildAt(0));
        Screens.letRun();
        HomeActivity home = (HomeActivity) my.getActivity();
        assertEquals("写得真好", ((TextView) home.binding.sectionDivider).getText().toString());
        assertTrue(home.binding.sectionDivider.isShown());
        assertTrue(com.galderix.kit.utils.CommentDetailSheet.dialog == null || !com.galderix.kit.utils.CommentDetailSheet.dialog.isShowing());
    }

    /** My tab: the blurred picture sits at the top behind the header and, scrolled, moves up as far as the avatar and name, not twice as far. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void blurredPictureScrollsWithTheHeader() throws Exception {
        SignedIn.as("13800000003", "小齐");
        HomeFourFragment my = Screens.home(R.id.bn_profile).homeFourFragment;
        View picture = my.binding.avatarBackground;
        assertEquals(y(my.binding.root), y(picture));
        assertTrue(y(picture) + picture.getHeight() > y(my.binding.avatarImage));
        int picture0 = y(picture), avatar0 = y(my.binding.avatarImage), name0 = y(my.binding.nameText);
        my.binding.scrollerLayout.scrollBy(0, 150);
        Screens.letRun();
        assertEquals(avatar0 - 150, y(my.binding.avatarImage));
        assertEquals(name0 - 150, y(my.binding.nameText));
        assertEquals(picture0 - 150, y(picture));
    }

    private static int y(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** The 评论 row showing the comment. */
    private static View row(HomeFourFragment my) {
        View v = Screens.find(my.commentsPage, "写得真好");
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Long-presses the text's row: the nearest view at or above it that handles a long press. */
    private static void longPress(View root, String text) {
        View v = Screens.find(root, text);
        while (!v.performLongClick()) v = (View) v.getParent();
    }

    /** 阿星 signed in with one own post and one comment (with the pictures given) on 小月's post; the 我的 tab loaded. */
    private static HomeFourFragment myTabWithOwnPostAndComment(String... pictures) throws Exception {
        SignedIn.as("13800000001", "阿星");
        TestAccounts.post("13800000001", "阿星", 2, "我的第一篇帖子");
        int other = TestAccounts.post("13800000002", "小月", 2, "别人的帖子");
        TestAccounts.comment("13800000001", "阿星", other, "写得真好", pictures);
        return Screens.home(R.id.bn_profile).homeFourFragment;
    }
}
