/*
 * Creates a post by the user and a like on it from another account, then opens 赞和收藏 from the inbox
 * tab and checks the like notice. The row must name the liker and use the post's text as its
 * title. The list must start below the top bar's views, and tapping emptyIcon must close the page.
 */
package com.galderix.kit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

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
public class LikeNotifyActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** Inbox → 赞和收藏: the like on one's own post is listed with who liked it and the post, below the titled top bar; back closes. */
    @Test
    public void likesOfOwnPostAreListed() throws Exception {
        SignedIn.as("13800000001", "阿星");
        // post returns the id of the new post, which like then uses to target it.
        int post = TestAccounts.post("13800000001", "阿星", 2, "海边的日落");
        TestAccounts.signUp("13800000004", "小鹿", "pw123456");
        TestAccounts.like("13800000004", post);
        HomeActivity home = Screens.home(R.id.bn_inbox);

        home.homeThreeFragment.getView().findViewById(R.id.notify_entry_like).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull("the likes page did not open", open);
        assertEquals(LikeNotifyActivity.class.getName(), open.getComponent().getClassName());
        LikeNotifyActivity likes = Robolectric.buildActivity(LikeNotifyActivity.class, open).setup().get();
        Screens.letRun();
        List<String> shown = Screens.texts(likes.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("小鹿"));
        assertTrue(shown.toString(), shown.contains("海边的日落"));
        // The row's title is the liked post's text (<text> in the notice).
        assertEquals("海边的日落", ((TextView) likes.binding.listView.getChildAt(0).findViewById(R.id.title_view_447)).getText().toString());
        Screens.tap(likes.binding.listView.getChildAt(0).findViewById(R.id.avatar_view_2df)); // the avatar has a size
        assertTrue(shown.toString(), shown.contains("赞和收藏"));
        int[] list = new int[2];
        likes.binding.listView.getLocationInWindow(list);
        // The list's top in window coordinates must be at least the combined height of loadingView
        // and emptyIcon, so the bar does not cover the first row.
        assertTrue(list[1] >= likes.binding.loadingView.getHeight() + likes.binding.emptyIcon.getHeight());
        Screens.tap(likes.binding.emptyIcon);
        assertTrue(likes.isFinishing());
    }
}
