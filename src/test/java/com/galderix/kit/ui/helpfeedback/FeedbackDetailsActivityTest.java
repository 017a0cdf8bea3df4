/*
 * Drives the feedback details screen against the test backend. Each test either seeds users, a
 * feedback post and comments through TestAccounts or submits feedback through the help board, then
 * clicks the post's row and builds FeedbackDetailsActivity from the intent the board started. The
 * tests check the order of replies, that taps open the reply input dialog or a comment's
 * FeedbackCommentDialog sheet, and that the sheet attaches to a details screen opened a second
 * time. They also check how the picture viewer shows page numbers, likes and comment text. Dialogs
 * are reached through ShadowDialog.getLatestDialog or the static FeedbackCommentDialog.dialog, so
 * each step depends on the step before it having opened the expected window.
 */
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

    /** A comment's replies are listed one under another in its card, and a tap on the card opens the reply input for the comment. */
    @Test
    public void repliesAreListedInTheCardThatTakesAReply() throws Exception {
        // The viewer signs up with one number while the post and comments come from another
        // account, so the listed replies carry that other author's name in front of the text.
        com.galderix.kit.ui.login.VerifyCodeActivityTest.signUp("13800001515");
        int post = TestAccounts.feedback("13800001616", "小溪", "问题反馈", "截图保存失败");
        // The fourth argument is the parent: 0 makes a top-level comment, and the id returned here
        // is passed by the next two calls to put their replies under it.
        int top = TestAccounts.feedbackComment("13800001616", post, 0, "哪个页面？");
        TestAccounts.feedbackComment("13800001616", post, top, "相册页");
        TestAccounts.feedbackComment("13800001616", post, top, "收到");
        HelpAndFeedbackActivity board = Robolectric.buildActivity(HelpAndFeedbackActivity.class,
                new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), HelpAndFeedbackActivity.class)).setup().get();
        // The board fills its list after setup, so the row has to be found before it can be
        // clicked.
        until("feedback not on the board", () -> find(board.getWindow().getDecorView(), "截图保存失败") != null);
        click(board.getWindow().getDecorView(), "截图保存失败");
        FeedbackDetailsActivity details = Robolectric.buildActivity(FeedbackDetailsActivity.class,
                await(board, FeedbackDetailsActivity.class)).setup().get();
        View page = details.getWindow().getDecorView();
        // Waiting for the later reply means both reply rows are bound before their positions are
        // compared.
        until("replies not listed", () -> find(page, "小溪：收到") != null);
        View first = find(page, "小溪：相册页");
        View second = find(page, "小溪：收到");
        // Index 1 of each location is the y coordinate, so the first-posted reply must lie above
        // the second, in posting order one under another.
        int[] a = new int[2], b = new int[2];
        first.getLocationOnScreen(a);
        second.getLocationOnScreen(b);
        org.junit.Assert.assertTrue(a[1] < b[1]);
        // The tap goes to the comment's card, not to a reply row, and the dialog it opens must
        // address the comment's author.
        tap(details.findViewById(com.galderix.kit.R.id.feedback_pl_comment_card));
        idle();
        // getLatestDialog is the input dialog this tap opened, and its EditText hint must be "回复 "
        // plus the author's name and a colon.
        org.junit.Assert.assertEquals("回复 小溪:", ((EditText) ShadowDialog.getLatestDialog().findViewById(2131362230)).getHint().toString());
    }

    /** A board row opens the feedback with its status; a comment written there is listed under it and opens its detail sheet, which takes a reply. */
    @Test
    public void showsFeedbackAndTakesAComment() throws Exception {
        // consent given on the first start, as a signed-in user has
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("privacy_consent", 0).edit().putBoolean("agreed", true).commit();
        // submitFeedback signs up, sends the post and returns the board only once the new row is
        // shown, so the row can be clicked straight away.
        HelpAndFeedbackActivity board = submitFeedback("计算器结果不对");
        click(board.getWindow().getDecorView(), "计算器结果不对");
        FeedbackDetailsActivity details = Robolectric.buildActivity(FeedbackDetailsActivity.class,
                await(board, FeedbackDetailsActivity.class)).setup().get();
        View page = details.getWindow().getDecorView();
        // A newly submitted feedback must show with the status 待处理 alongside its text.
        until("details not shown", () -> find(page, "计算器结果不对") != null && find(page, "待处理") != null);

        // commentInput does not take text itself: the tap opens a dialog, the text goes into that
        // dialog's EditText, and a click on the dialog's other view is followed by the wait for
        // the comment to be listed.
        tap(details.binding.commentInput);
        idle();
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) panel.findViewById(2131362230)).setText("请问是哪个机型？");
        panel.findViewById(2131363282).performClick();
        androidx.recyclerview.widget.RecyclerView list = details.binding.commentList;
        // The adapter's item count and the laid-out row are checked separately, because the
        // adapter can hold the comment before a row with its text exists for find to reach.
        until("comment not listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        until("comment row not laid out", () -> find(page, "请问是哪个机型？") != null);

        // tapping the comment's text opens its detail sheet
        tap(find(page, "请问是哪个机型？"));
        idle();
        // The sheet is read through the static FeedbackCommentDialog.dialog field, which holds the
        // sheet last shown.
        org.junit.Assert.assertTrue(com.galderix.kit.utils.FeedbackCommentDialog.dialog.isShowing());

        // the sheet counts the comment's replies and takes a first reply
        View sheet = com.galderix.kit.utils.FeedbackCommentDialog.dialog.getWindow().getDecorView();
        // With no replies yet, the sheet must show a count of 0 and the empty-list text.
        until("reply count not shown", () -> find(sheet, "回复 0") != null);
        until("no 暂无回复 for the empty list", () -> com.galderix.kit.ui.Screens.find(sheet, "暂无回复") != null);
        // This click opens a second dialog, so from here getLatestDialog returns the reply input
        // and no longer the sheet.
        tap(sheet.findViewById(2131362221));
        idle();
        View input = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) input.findViewById(2131362230)).setText("小米 14");
        input.findViewById(2131363282).performClick();
        // The reply must appear inside the open sheet, and the empty-list text must then be gone,
        // with Screens.find returning null.
        until("reply not shown in the sheet", () -> find(sheet, "小米 14") != null);
        org.junit.Assert.assertNull(com.galderix.kit.ui.Screens.find(sheet, "暂无回复"));
        // after the reply the bar's card shows the hint and opens the input again
        String hint = ((android.widget.TextView) sheet.findViewById(2131362237)).getText().toString();
        tap((View) com.galderix.kit.ui.Screens.find(sheet, hint).getParent());
        idle();
        org.junit.Assert.assertEquals(hint, ((EditText) ShadowDialog.getLatestDialog().findViewById(2131362230)).getHint().toString());
    }

    /** A comment's sheet dragged down, its feedback left and opened again: the comment opens its sheet on the new screen. */
    @Test
    public void commentSheetOpensOnTheFeedbackOpenedAgain() throws Exception {
        com.galderix.kit.ui.login.VerifyCodeActivityTest.signUp("13800001919");
        int post = TestAccounts.feedback("13800002020", "小溪", "问题反馈", "截图保存失败");
        TestAccounts.feedbackComment("13800002020", post, 0, "哪个页面？");
        HelpAndFeedbackActivity board = Robolectric.buildActivity(HelpAndFeedbackActivity.class,
                new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), HelpAndFeedbackActivity.class)).setup().get();
        until("feedback not on the board", () -> find(board.getWindow().getDecorView(), "截图保存失败") != null);
        click(board.getWindow().getDecorView(), "截图保存失败");
        // The same intent is replayed in both rounds, as when the user leaves the feedback and
        // opens it from the board again.
        android.content.Intent open = await(board, FeedbackDetailsActivity.class);
        for (int round = 0; round < 2; round++) {
            org.robolectric.android.controller.ActivityController<FeedbackDetailsActivity> details = Robolectric.buildActivity(FeedbackDetailsActivity.class, open).setup();
            View page = details.get().getWindow().getDecorView();
            until("comment not listed", () -> find(page, "哪个页面？") != null);
            tap(find(page, "哪个页面？"));
            idle();
            // The sheet's window token must be the current round's activity token; in the second
            // round this fails if the static dialog still belongs to the destroyed first screen.
            org.junit.Assert.assertSame(details.get().getWindow().getAttributes().token, com.galderix.kit.utils.FeedbackCommentDialog.dialog.getWindow().getAttributes().token);
            // STATE_HIDDEN is the state a downward drag leaves the bottom sheet in, so the sheet
            // closes without any button.
            com.galderix.kit.utils.FeedbackCommentDialog.dialog.getBehavior().setState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN); // dragged down
            idle();
            details.get().getOnBackPressedDispatcher().onBackPressed();
            // The controller runs the first screen through pause, stop and destroy before the
            // second round builds a new one from the same intent.
            details.pause().stop().destroy();
        }
    }

    /** A post picture opens the viewer with "1/2" at the top and the post's likes beside the heart; a comment picture keeps the comment's author and text showing. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void pictureViewerShowsPageLikesAndTheComment() throws Exception {
        com.galderix.kit.ui.login.VerifyCodeActivityTest.signUp("13800001717");
        int post = TestAccounts.feedback("13800001818", "小河", "问题反馈", "图片打不开");
        int comment = TestAccounts.feedbackComment("13800001818", post, 0, "这三张也打不开");
        // Two post pictures give the viewer's page text 1/2, and the 3 passed here is the only
        // text expected beside the heart.
        server.TestResources.feedbackPictures(post, 3, "https://cdn.app.example/upload/a.jpg", "https://cdn.app.example/upload/b.jpg");
        server.TestResources.feedbackCommentPictures(comment, "https://cdn.app.example/upload/c.jpg", "https://cdn.app.example/upload/d.jpg", "https://cdn.app.example/upload/e.jpg");
        HelpAndFeedbackActivity board = Robolectric.buildActivity(HelpAndFeedbackActivity.class,
                new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), HelpAndFeedbackActivity.class)).setup().get();
        until("feedback not on the board", () -> find(board.getWindow().getDecorView(), "图片打不开") != null);
        click(board.getWindow().getDecorView(), "图片打不开");
        FeedbackDetailsActivity details = Robolectric.buildActivity(FeedbackDetailsActivity.class,
                await(board, FeedbackDetailsActivity.class)).setup().get();
        View page = details.getWindow().getDecorView();
        until("comment not listed", () -> find(page, "这三张也打不开") != null);
        // The first cell of the post's image grid opens the viewer on its first page.
        details.binding.imageGrid.getChildAt(0).performClick();
        com.galderix.kit.ui.Screens.letRun();
        // The texts under the page-number view are joined, and together they must read exactly
        // 1/2.
        org.junit.Assert.assertEquals("1/2", String.join("", com.galderix.kit.ui.Screens.texts(details.findViewById(2131362602))));
        View heart = details.findViewById(2131362607);
        org.junit.Assert.assertTrue(heart.isShown());
        // The heart's parent must contain no text except the like count.
        org.junit.Assert.assertEquals(java.util.List.of("3"), com.galderix.kit.ui.Screens.texts((View) heart.getParent()));
        // fold, back, open again: the text lies below the top bar (× and page number), and the toggle still folds and unfolds
        View toggle = details.findViewById(2131362598), postText = details.findViewById(2131362595);
        // This tap folds the text before back closes the viewer, so the viewer is reopened in the
        // folded state.
        tap(toggle);
        details.getOnBackPressedDispatcher().onBackPressed();
        com.galderix.kit.ui.Screens.letRun();
        details.binding.imageGrid.getChildAt(0).performClick();
        com.galderix.kit.ui.Screens.letRun();
        View bar = (View) details.findViewById(2131362602).getParent();
        int[] t = new int[2], b = new int[2];
        postText.getLocationOnScreen(t);
        bar.getLocationOnScreen(b);
        // With the bar's top at b[1] and its height h, the text's top t[1] must be at least b[1] +
        // h, so no part of the text sits under the bar.
        org.junit.Assert.assertTrue(postText.isShown() && t[1] >= b[1] + bar.getHeight());
        tap(toggle);
        // One tap must hide both the text and the heart, and the next must show both again, so the
        // two fold together.
        org.junit.Assert.assertFalse(postText.isShown() || heart.isShown());
        tap(toggle);
        org.junit.Assert.assertTrue(postText.isShown() && heart.isShown());
        details.getOnBackPressedDispatcher().onBackPressed();
        com.galderix.kit.ui.Screens.letRun();
        // The first grid inside the comment list holds the comment's three pictures, and its first
        // cell opens the viewer for the comment.
        com.galderix.kit.ui.Screens.firstGrid(details.binding.commentList).getChildAt(0).performClick();
        com.galderix.kit.ui.Screens.letRun();
        // The viewer uses the same text view for post and comment, so after a comment picture it
        // must show the comment's text with the author view and heart visible.
        android.widget.TextView text = details.findViewById(2131362595), author = details.findViewById(2131362612);
        org.junit.Assert.assertTrue(text.isShown() && author.isShown() && heart.isShown());
        org.junit.Assert.assertEquals("这三张也打不开", text.getText().toString());
    }
}
