package com.galderix.kit.ui.helpfeedback;

import static com.galderix.kit.ui.Screens.tap;
import static com.galderix.kit.ui.helpfeedback.HelpAndFeedbackActivityTest.submitFeedback;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.await;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.click;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.find;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.idle;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.until;

import android.view.View;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDetailsActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** A board row opens the feedback with its status; a comment written there is listed under it and opens its detail sheet. */
    @Test
    public void showsFeedbackAndTakesAComment() throws Exception {
        HelpAndFeedbackActivity board = submitFeedback("计算器结果不对");
        click(board.getWindow().getDecorView(), "计算器结果不对");
        FeedbackDetailsActivity details = Robolectric.buildActivity(FeedbackDetailsActivity.class,
                await(board, FeedbackDetailsActivity.class)).setup().get();
        View page = details.getWindow().getDecorView();
        until("details not shown", () -> find(page, "计算器结果不对") != null && find(page, "待处理") != null);

        tap(details.binding.commentInput);
        idle();
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) panel.findViewById(2131362230)).setText("请问是哪个机型？");
        panel.findViewById(2131363282).performClick();
        androidx.recyclerview.widget.RecyclerView list = details.binding.commentList;
        until("comment not listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        until("comment row not laid out", () -> find(page, "请问是哪个机型？") != null);

        // tapping the comment's text opens its detail sheet
        tap(find(page, "请问是哪个机型？"));
        idle();
        org.junit.Assert.assertTrue(com.galderix.kit.utils.FeedbackCommentDialog.dialog.isShowing());
    }
}
