/*
 * Checks the "my feedback" screen. After submitFeedback leaves a post on the board, a click on the
 * board's view 2131362522 must start MyFeedbackActivity, and that screen must list the post.
 * Clicking the row must start FeedbackDetailsActivity with the post as the Parcelable extra
 * feedbackPost, and a tap on the screen's view 2131362207 must finish the screen.
 */
package com.galderix.kit.ui.helpfeedback;

import static com.galderix.kit.ui.helpfeedback.HelpAndFeedbackActivityTest.submitFeedback;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.await;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.click;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.find;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.galderix.kit.bean.FeedbackPost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class MyFeedbackActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** The avatar on the board opens "my feedback", which lists the user's own feedback; a row opens its details. */
    @Test
    public void listsOwnFeedbackAndOpensDetails() throws Exception {
        HelpAndFeedbackActivity board = submitFeedback("截图工具保存失败");
        board.findViewById(2131362522).performClick();
        MyFeedbackActivity mine = Robolectric.buildActivity(MyFeedbackActivity.class,
                await(board, MyFeedbackActivity.class)).setup().get();
        until("own feedback not listed", () -> find(mine.getWindow().getDecorView(), "截图工具保存失败") != null);

        click(mine.getWindow().getDecorView(), "截图工具保存失败");
        Intent details = await(mine, FeedbackDetailsActivity.class);
        // The details screen is handed the whole FeedbackPost object, not an id, and its content
        // must match the submitted text.
        assertEquals("截图工具保存失败", ((FeedbackPost) details.getParcelableExtra("feedbackPost")).getContent());
        com.galderix.kit.ui.Screens.tap(mine.findViewById(2131362207));
        // Only isFinishing is checked, because under Robolectric finish() alone does not move the
        // activity to destroyed.
        org.junit.Assert.assertTrue(mine.isFinishing());
    }
}
