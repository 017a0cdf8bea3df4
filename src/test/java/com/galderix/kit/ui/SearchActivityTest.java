/*
 * Robolectric tests of the search screen against the backend that the rule runs. Each test seeds
 * accounts and posts through TestAccounts, signs in with SignedIn, opens search from the community
 * tab's 搜索 button, then searches with the private find, which types a keyword and fires the
 * keyboard's search action. Results are read as visible texts through Screens.texts, or by casting
 * view holders taken from allRecyclerView. Every UI step is followed by Screens.letRun, so
 * main-looper work and backend replies have landed before anything is asserted.
 */
package com.galderix.kit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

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
public class SearchActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** The community's search opens search; a keyword finds the matching post and its author. */
    @Test
    public void searchFindsPostsAndUsers() throws Exception {
        // Sign in before HomeActivity is built, so the home screen starts with a stored user.
        SignedIn.as("13800000001", "阿星");
        // Only this post holds the keyword 猫咪; the second post is the negative case checked below.
        TestAccounts.post("13800000002", "猫咪小月", 2, "我家猫咪会开门");
        TestAccounts.post("13800000003", "大熊", 2, "今天下雨了");
        HomeActivity home = Screens.home(R.id.bn_community);
        // clickText climbs from the 搜索 text to its nearest view with a click listener. Robolectric
        // records the started activity rather than running it, so the intent is read back next.
        Screens.clickText(home.homeTwoFragment.getView(), "搜索");
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull("search did not open", open);
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());

        // The search screen is built from the recorded intent, so it gets whatever extras the home
        // screen put on it.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        Screens.letRun();
        find(search, "猫咪");

        // texts walks the whole decor view, so the post text and the author's name are both found
        // in whichever list shows them.
        List<String> shown = Screens.texts(search.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("我家猫咪会开门"));
        assertTrue(shown.toString(), shown.contains("猫咪小月"));
        assertTrue(shown.toString(), !shown.contains("今天下雨了"));
        // A width above 1 shows the avatar in the user row was laid out at a real size rather than
        // collapsed.
        assertTrue("the user row's avatar has no size", search.findViewById(R.id.avatar_2da).getWidth() > 1);
        // the picture viewer's comment count is the control that opens the post
        assertEquals(search.searchListBinding.filterLayout, search.findViewById(R.id.viewer_reply_count).getParent());
    }

    /** A like (with a users row above the posts) and an unlike (without one) given in the 综合 row's picture viewer show on that row after back. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void viewerLikeShowsOnTheAllRowAfterBack() throws Exception {
        SignedIn.as("13800000001", "阿星");
        server.TestResources.avatarPost("13800000002", "猫咪小月", "我家猫咪会开门", "upload/a.png");
        SearchActivity search = openSearch();
        // Each round holds the keyword, the post row's adapter position and the like count
        // expected after the heart is tapped. With 猫咪 the author's name also matches, so a users
        // row sits at 0 and the post is at 1. With 开门 only the post text matches, so the post is
        // at 0. The second tap undoes the first like, taking the count from 1 back to 0.
        String[][] rounds = {{"猫咪", "1", "1"}, {"开门", "0", "0"}}; // keyword, users row, likes after
        for (String[] round : rounds) {
            find(search, round[0]);
            int at = Integer.parseInt(round[1]);
            ((com.galderix.kit.adapter.PostImageViewHolder) search.allRecyclerView.findViewHolderForAdapterPosition(at)).imageGrid.getChildAt(0).performClick();
            Screens.letRun();
            Screens.tap(search.searchListBinding.tabContainer); // the viewer's heart
            Screens.letRun();
            // Back closes the picture viewer and returns to the 综合 list, where the row is checked.
            search.onBackPressed();
            Screens.letRun();
            // The holder is fetched again at the same position, so the assertions see the row as
            // it is bound after back.
            com.galderix.kit.adapter.PostViewHolder7 row = (com.galderix.kit.adapter.PostViewHolder7) search.allRecyclerView.findViewHolderForAdapterPosition(at);
            assertEquals(round[2], row.shareCountView.getText().toString());
            // getCreatedFromResId names the mipmap the heart was loaded from: ic_post_liked when
            // the count is 1, ic_post_like when it is 0.
            assertEquals("1".equals(round[2]) ? R.mipmap.ic_post_liked : R.mipmap.ic_post_like, shadowOf(row.likeIcon.getDrawable()).getCreatedFromResId());
        }
    }

    /** Deleting one's own post from its 综合 row's sheet takes that row away, as in 帖子. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void ownPostDeletedFromTheAllRowLeavesIt() throws Exception {
        SignedIn.as("13800000001", "阿星");
        TestAccounts.post("13800000002", "猫咪小月", 2, "我家猫咪会开门");
        TestAccounts.post("13800000001", "阿星", 2, "我的猫咪日记");
        SearchActivity search = openSearch();
        find(search, "猫咪");
        // From the exact-text match, the loop below climbs through the parents until one handles
        // the long click, which opens the share sheet.
        android.view.View row = Screens.find(search.allRecyclerView, "我的猫咪日记");
        while (!row.performLongClick()) row = (android.view.View) row.getParent();
        // The 删除 in the sheet held by ShareHelper.dialog is followed by a second 删除 in
        // CardDialog.dialogView, which confirms the deletion.
        Screens.clickText(com.galderix.kit.utils.ShareHelper.dialog.getWindow().getDecorView(), "删除");
        Screens.clickText(common.CardDialog.dialogView, "删除");
        Screens.letRun();
        List<String> shown = Screens.texts(search.allRecyclerView);
        // One post must be gone while the other matching post remains, so a list that was merely
        // emptied fails.
        assertTrue(shown.toString(), !shown.contains("我的猫咪日记") && shown.contains("我家猫咪会开门"));
    }

    /** From the community tab's 搜索 button, as a user opens it. */
    private static SearchActivity openSearch() throws Exception {
        HomeActivity home = Screens.home(R.id.bn_community);
        Screens.clickText(home.homeTwoFragment.getView(), "搜索");
        // The intent recorded when 搜索 was clicked builds the screen, as in
        // searchFindsPostsAndUsers but without its checks.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Screens.letRun();
        return search;
    }

    /** Searches the keyword as the keyboard's search key does. */
    private static void find(SearchActivity search, String keyword) throws Exception {
        EditText input = search.searchListBinding.searchInput;
        input.setText(keyword);
        // TextView.onEditorAction with IME_ACTION_SEARCH runs the field's editor action listener,
        // just as the keyboard key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Lets the search request return and the lists fill before the caller reads them.
        Screens.letRun();
    }
}
