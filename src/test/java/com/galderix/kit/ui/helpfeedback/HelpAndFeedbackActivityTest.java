/*
 * Tests sending feedback from the help board's menu and exposes the whole flow as submitFeedback,
 * which the package's other tests call to get a board that already lists a new post. The flow
 * signs up, opens the menu, starts IssuePostActivity in feedback mode and sends the post. Because
 * the two activities are built separately, the post screen's result is handed to the board by hand
 * with receiveResult before the board is checked.
 */
package com.galderix.kit.ui.helpfeedback;

import static com.galderix.kit.ui.Screens.tap;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.await;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.find;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.idle;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.signUp;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.galderix.kit.ui.IssuePostActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class HelpAndFeedbackActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** The menu's "problem" entry opens the post screen in feedback mode; the sent feedback joins the board. */
    @Test
    public void submitsFeedbackFromTheMenu() throws Exception {
        submitFeedback("扫码工具打不开相机");
    }

    /** Signs up and sends feedback through the help board; the board afterwards. */
    public static HelpAndFeedbackActivity submitFeedback(String text) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The number is fixed, so every caller gets the same signed-in user.
        signUp("13800001515");
        HelpAndFeedbackActivity board = Robolectric.buildActivity(HelpAndFeedbackActivity.class,
                new Intent(app, HelpAndFeedbackActivity.class)).setup().get();
        // The first tap opens the menu, and its view 2131362427 must be visible before the next
        // view inside it is tapped.
        tap(board.findViewById(2131362014));
        idle();
        assertTrue(board.findViewById(2131362427).isShown());
        tap(board.findViewById(2131362973));
        Intent post = await(board, IssuePostActivity.class);
        // The post screen must be launched with from set to feedback and the type 问题反馈.
        assertEquals("feedback", post.getStringExtra("from"));
        assertEquals("问题反馈", post.getStringExtra("feedback_type"));

        IssuePostActivity issue = Robolectric.buildActivity(IssuePostActivity.class, post).setup().get();
        issue.binding.contentInput.setText(text);
        // The click on summaryCard sends the post, and success shows only as the latest toast
        // reading 发布成功.
        issue.binding.summaryCard.performClick();
        ShadowActivity shadow = shadowOf(issue);
        until("feedback not sent", () -> "发布成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The board receives the post screen's RESULT_OK and result intent for the request it
        // started, after which it must list the text.
        shadowOf(board).receiveResult(post, Activity.RESULT_OK, shadow.getResultIntent());
        until("feedback not on the board", () -> find(board.getWindow().getDecorView(), text) != null);
        return board;
    }
}
