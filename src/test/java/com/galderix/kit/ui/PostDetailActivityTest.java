package com.galderix.kit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galderix.kit.R;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.ui.home.HomeActivity;

import app.screens.SearchPanel;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** A post opened from the community list shows its text and comments; a new comment is sent and shown. */
    @Test
    public void openPostFromCommunityAndComment() throws Exception {
        SignedIn.as("13800000001", "阿星");
        int post = TestAccounts.post("13800000002", "小月", 2, "今天的天气真好");
        TestAccounts.comment("13800000003", "大熊", post, "确实不错");
        HomeActivity home = Screens.home(R.id.bn_community);
        Screens.clickText(home.homeTwoFragment.getView(), "今天的天气真好");
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull("the post did not open", open);
        assertEquals(PostDetailActivity.class.getName(), open.getComponent().getClassName());

        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, open).setup().get();
        Screens.letRun();
        View screen = detail.getWindow().getDecorView();
        List<String> shown = Screens.texts(screen);
        assertTrue(shown.toString(), shown.contains("今天的天气真好"));
        assertTrue(shown.toString(), shown.contains("确实不错"));
        assertEquals("评论 1", detail.binding.commentTitle.getText().toString());
        com.galderix.kit.adapter.PostViewHolder4 row = (com.galderix.kit.adapter.PostViewHolder4) detail.binding.commentList.findViewHolderForAdapterPosition(0);
        Screens.tap(row.imageLayout); // the comment's like button
        Screens.letRun();
        assertEquals("1", row.contentView.getText().toString());
        assertEquals(0xFF333A43, detail.binding.inputText.getCurrentHintTextColor()); // readable on the grey box
        assertNotNull(Screens.find(detail.binding.followCard, "+ 关注"));
        Screens.tap(detail.binding.followCard);
        Screens.letRun();
        assertNotNull(Screens.find(detail.binding.followCard, "已关注"));

        detail.binding.inputLayout.performClick();
        ((EditText) SearchPanel.dialog.findViewById(2131362230)).setText("我也觉得");
        SearchPanel.dialog.findViewById(2131363282).performClick();
        com.galderix.kit.ui.login.VerifyCodeActivityTest.until("comment not sent and shown", () -> TestAccounts.comments(post).contains("我也觉得")
                && Screens.texts(screen).contains("我也觉得"));

        assertTrue(TestAccounts.comments(post).contains("我也觉得"));
        shown = Screens.texts(screen);
        assertTrue(shown.toString(), shown.contains("我也觉得"));
    }

    /** The post's heart pops amber when liked, then shows its own picture again: after a like and an unlike no tint is left. The picture viewer's heart counts beside itself; closed, the bar's heart shows that like. The input keeps its hint. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void likeThenUnlikeLeavesNoTintOnTheHeart() throws Exception {
        SignedIn.as("13800000001", "阿星");
        server.TestResources.avatarPost("13800000002", "小月", "今天的天气真好", "upload/a.png");
        PostDetailActivity detail = openFromCommunity("今天的天气真好");
        android.content.res.ColorStateList before = detail.binding.likeIcon.getImageTintList();
        Screens.tap(detail.binding.likeLayout);
        Screens.letRun();
        assertEquals(before, detail.binding.likeIcon.getImageTintList());
        Screens.tap(detail.binding.likeLayout);
        Screens.letRun();
        assertEquals("0", detail.binding.likeCount.getText().toString());
        assertEquals(before, detail.binding.likeIcon.getImageTintList());
        detail.binding.imageGrid.getChildAt(0).performClick();
        Screens.letRun();
        Screens.tap(detail.binding.actionRow); // the viewer's heart
        Screens.letRun();
        assertEquals("1", ((TextView) detail.findViewById(2131362601)).getText().toString());
        detail.getOnBackPressedDispatcher().onBackPressed(); // closed, the bar's heart shows the like too
        Screens.letRun();
        assertEquals("1", detail.binding.likeCount.getText().toString());
        assertNotEquals(R.mipmap.ic_post_like, shadowOf(detail.binding.likeIcon.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.ic_post_liked, shadowOf(detail.binding.iconImage.getDrawable()).getCreatedFromResId());
        detail.binding.imageGrid.getChildAt(0).performClick();
        Screens.letRun();
        Screens.tap(detail.binding.actionRow);
        Screens.letRun();
        assertEquals("0", ((TextView) detail.findViewById(2131362601)).getText().toString());
        assertEquals("", detail.binding.inputText.getText().toString()); // 说点什么吧 stays
    }

    /** The post's picture viewer folded with its toggle, closed and opened again: the text lies below the × and the page number, and the toggle still unfolds. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void viewerTextStaysBelowTheTopBarAfterAFold() throws Exception {
        SignedIn.as("13800000001", "阿星");
        server.TestResources.avatarPost("13800000002", "小月", "今天的天气真好", "upload/a.png", "upload/b.png");
        PostDetailActivity detail = openFromCommunity("今天的天气真好");
        detail.binding.imageGrid.getChildAt(0).performClick();
        Screens.letRun();
        Screens.tap(detail.binding.detailMask); // the toggle folds
        detail.getOnBackPressedDispatcher().onBackPressed();
        Screens.letRun();
        detail.binding.imageGrid.getChildAt(0).performClick();
        Screens.letRun();
        int[] text = new int[2], page = new int[2], close = new int[2];
        detail.binding.detailContentLayout.getLocationInWindow(text);
        detail.binding.detailPageLayout.getLocationInWindow(page);
        detail.binding.detailClose.getLocationInWindow(close);
        assertTrue(text[1] + " over the top bar", detail.binding.detailContentLayout.isShown()
                && text[1] >= Math.max(page[1] + detail.binding.detailPageLayout.getHeight(), close[1] + detail.binding.detailClose.getHeight()));
        Screens.tap(detail.binding.detailMask); // folds again, then unfolds the text and the bar
        Screens.tap(detail.binding.detailMask);
        assertTrue(detail.binding.detailRow.isShown() && detail.binding.detailContentLayout.isShown());
    }

    /** A reply sent to a comment; the comment's reply rows open the detail sheet, which lists the reply on one line across the row; its avatar opens the profile. So does a reply to that reply. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void replyToACommentAndOpenItsDetailSheet() throws Exception {
        SignedIn.as("13800000001", "阿星");
        int post = TestAccounts.post("13800000002", "小月", 2, "今天的天气真好");
        TestAccounts.comment("13800000003", "大熊", post, "确实不错");
        PostDetailActivity detail = openFromCommunity("今天的天气真好");
        View screen = detail.getWindow().getDecorView();
        Screens.clickText(screen, "确实不错");
        assertEquals("说点什么吧…", detail.binding.inputText.getText().toString()); // the reset draft shows the placeholder
        ((EditText) SearchPanel.dialog.findViewById(2131362230)).setText("同意，光线很好看");
        SearchPanel.dialog.findViewById(2131363282).performClick();
        Screens.letRun();

        com.galderix.kit.adapter.PostViewHolder4 row = (com.galderix.kit.adapter.PostViewHolder4) detail.binding.commentList.findViewHolderForAdapterPosition(0);
        assertNotNull(Screens.find(row.likeCard, "阿星：同意，光线很好看"));
        Screens.tap(row.likeCard); // the comment's reply card
        Screens.letRun();
        View sheet = com.galderix.kit.utils.CommentDetailSheet.dialog.getWindow().getDecorView();
        TextView reply = Screens.find(sheet, "同意，光线很好看");
        assertTrue(Screens.texts(sheet).toString(), reply != null && reply.getLineCount() == 1);
        assertNotNull("reply count", Screens.find(sheet, "回复 1"));
        Screens.tap(((View) reply.getParent().getParent().getParent()).findViewById(R.id.avatar));
        assertEquals(UserDetailsActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // a reply to the reply is listed under it, on one line across its row; its avatar opens the profile
        Screens.clickText(sheet, "同意，光线很好看");
        ((EditText) SearchPanel.dialog.findViewById(2131362230)).setText("楼中楼的回复");
        SearchPanel.dialog.findViewById(2131363282).performClick();
        Screens.letRun();
        TextView nested = Screens.find(sheet, "楼中楼的回复");
        assertTrue(Screens.texts(sheet).toString(), nested != null && nested.getLineCount() == 1);
        Screens.tap(((View) nested.getParent().getParent().getParent()).findViewById(R.id.icon));
        assertEquals(UserDetailsActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** 我的 → 评论: the picture of one's comment that has no replies opens its detail sheet (暂无回复), which takes a first reply with a picture, then a draft. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void firstReplyWithAPictureInTheSheetOfACommentWithoutReplies() throws Exception {
        SignedIn.as("13800000001", "阿星");
        int post = TestAccounts.post("13800000002", "小月", 2, "今天的天气真好");
        TestAccounts.comment("13800000001", "阿星", post, "拍到了彩虹", "https://cdn.app.example/upload/rainbow.jpg");
        Screens.gallery("sky.jpg");
        HomeActivity home = Screens.home(R.id.bn_profile);
        home.homeFourFragment.binding.tabLayout.getTabAt(1).select();
        Screens.letRun();
        ((ViewGroup) home.homeFourFragment.commentsPage.findViewById(R.id.imageGrid)).getChildAt(0).performClick();
        Screens.letRun();
        Screens.tap(home.binding.bodyLayout); // the viewer's bar: the comment's reply count opens its sheet
        Screens.letRun();
        View sheet = com.galderix.kit.utils.CommentDetailSheet.dialog.getWindow().getDecorView();
        assertNotNull("empty notice", Screens.find(sheet, "暂无回复"));
        Screens.tap(sheet.findViewById(2131363282));
        Screens.letRun();
        Screens.tap(SearchPanel.dialog.findViewById(R.id.comment_pick_image));
        Screens.letRun();
        RecyclerView grid = ImagePickerSheet.sheetDialog.findViewById(R.id.image_list);
        ((com.galderix.kit.adapter.PlateViewHolder) grid.findViewHolderForAdapterPosition(0)).card.performClick();
        ImagePickerSheet.sheetDialog.findViewById(R.id.done_button).performClick();
        ((EditText) SearchPanel.dialog.findViewById(2131362230)).setText("彩虹在东边");
        SearchPanel.dialog.findViewById(2131363282).performClick();
        com.galderix.kit.ui.login.VerifyCodeActivityTest.until("picture reply not sent and shown",
                () -> org.robolectric.shadows.ShadowToast.showedToast("上传成功") && Screens.find(sheet, "彩虹在东边") != null
                        && Screens.find(sheet, "暂无回复") == null);   // the list reloaded with the reply
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("上传成功"));
        assertNotNull(Screens.texts(sheet).toString(), Screens.find(sheet, "彩虹在东边"));
        assertEquals(null, Screens.find(sheet, "暂无回复"));
        // then the bar's 回复 card opens the input again; a draft left there shows on the input card, which reopens it to send
        Screens.tap(sheet.findViewById(2131362221));
        ((EditText) SearchPanel.dialog.findViewById(2131362230)).setText("第二条");
        SearchPanel.dialog.dismiss();
        Screens.letRun();
        View list = sheet.findViewById(R.id.comment_reply_list_1bb), draft = sheet.findViewById(2131363282);
        int[] at = new int[2], card = new int[2];
        list.getLocationInWindow(at);
        draft.getLocationInWindow(card);
        assertTrue(at[1] + list.getHeight() + " runs under the draft card at " + card[1], draft.isShown() && at[1] + list.getHeight() <= card[1]);
        Screens.tap((View) Screens.find(sheet, "第二条").getParent());
        SearchPanel.dialog.findViewById(2131363282).performClick();
        com.galderix.kit.ui.login.VerifyCodeActivityTest.until("reply not sent", () -> TestAccounts.comments(post).contains("第二条"));
        assertTrue(TestAccounts.comments(post).contains("第二条"));
    }

    /** A comment's picture in post detail opens the viewer; its reply count opens that comment's detail sheet. */
    @Test
    public void commentPictureViewerOpensTheCommentSheet() throws Exception {
        SignedIn.as("13800000001", "阿星");
        int post = TestAccounts.post("13800000002", "小月", 2, "今天的天气真好");
        TestAccounts.comment("13800000003", "大熊", post, "雨后的天空", "https://cdn.app.example/upload/sky.jpg");
        PostDetailActivity detail = openFromCommunity("今天的天气真好");
        ((com.galderix.kit.adapter.PostViewHolder4) detail.binding.commentList.findViewHolderForAdapterPosition(0)).imageGrid.getChildAt(0).performClick();
        Screens.letRun();
        assertEquals(detail.binding.detailCommentLayout, detail.binding.detailReplyCount.getParent()); // the 回复 count opens the sheet
        assertTrue("the overlay lies under the picture", detail.binding.root.indexOfChild(detail.binding.rightPanel) > detail.binding.root.indexOfChild(detail.dallaRa));
        Screens.tap(detail.binding.detailCommentLayout);
        Screens.letRun();
        assertNotNull(Screens.find(com.galderix.kit.utils.CommentDetailSheet.dialog.getWindow().getDecorView(), "雨后的天空"));
    }

    /** The comment input's emoji button opens the sheet: an emoji added to 我的表情 shows there and in 公共表情; picking it attaches it. Published, another user adds it through the picture's 分享 → 添加表情. */
    @Test
    public void emojiSheetAddsAndPicksAnEmoji() throws Exception {
        SignedIn.as("13800000001", "阿星");
        TestAccounts.post("13800000002", "小月", 2, "今天的天气真好");
        Screens.gallery("smile.jpg");
        PostDetailActivity detail = openFromCommunity("今天的天气真好");
        Screens.tap(detail.binding.inputCard); // the bar's emoji card opens the input
        SearchPanel.dialog.findViewById(R.id.comment_sheet_arrow).performClick();
        Screens.letRun();
        SearchPanel.dialog.findViewById(R.id.comment_emoji_mine).performClick();
        Screens.letRun();
        emojiPage(1).findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.letRun();
        RecyclerView grid = ImagePickerSheet.sheetDialog.findViewById(R.id.image_list);
        ((com.galderix.kit.adapter.PlateViewHolder) grid.findViewHolderForAdapterPosition(0)).card.performClick();
        ImagePickerSheet.sheetDialog.findViewById(R.id.done_button).performClick();
        Screens.letRun();
        assertEquals(2, emojiPage(1).getAdapter().getItemCount()); // the add cell and the new emoji
        SearchPanel.dialog.findViewById(R.id.comment_emoji_public).performClick();
        Screens.letRun();
        assertEquals(1, emojiPage(0).getAdapter().getItemCount());
        SearchPanel.dialog.findViewById(R.id.comment_pick_image).performClick(); // a photo first, then the emoji
        Screens.letRun();
        grid = ImagePickerSheet.sheetDialog.findViewById(R.id.image_list);
        ((com.galderix.kit.adapter.PlateViewHolder) grid.findViewHolderForAdapterPosition(0)).card.performClick();
        ImagePickerSheet.sheetDialog.findViewById(R.id.done_button).performClick();
        emojiPage(0).findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.letRun();
        RecyclerView attached = SearchPanel.dialog.findViewById(R.id.comment_image_list);
        assertEquals(2, attached.getAdapter().getItemCount());

        // published: another user's 分享 on the emoji offers 添加表情, which lands in their 我的表情; the author's and the photo's offer none
        SearchPanel.dialog.findViewById(2131363282).performClick();
        Screens.letRun();
        assertEquals(null, Screens.find(sharePicture(detail, 1), "添加表情"));
        SignedIn.as("13800000003", "大熊");
        detail = Robolectric.buildActivity(PostDetailActivity.class, detail.getIntent()).setup().get();
        Screens.letRun();
        assertEquals(null, Screens.find(sharePicture(detail, 0), "添加表情"));
        Screens.clickText(sharePicture(detail, 1), "添加表情");
        Screens.letRun();
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("已添加到我的表情"));
        Screens.tap(detail.binding.inputCard);
        SearchPanel.dialog.findViewById(R.id.comment_sheet_arrow).performClick();
        SearchPanel.dialog.findViewById(R.id.comment_emoji_mine).performClick();
        Screens.letRun();
        assertEquals(2, emojiPage(1).getAdapter().getItemCount()); // the add cell and the emoji from the comment
    }

    /** A like notice opens the post with its likers sheet; a liker's page and a post of theirs, liked and closed, leave the sheet open on the first post, where following the liker and liking still work. */
    @Test
    public void theLikersSheetOutlivesAnotherPostOpenedFromIt() throws Exception {
        SignedIn.as("13800000001", "阿星");
        int post = TestAccounts.post("13800000001", "阿星", 2, "海边的日落");
        TestAccounts.post("13800000004", "小鹿", 2, "小鹿的花");
        TestAccounts.like("13800000004", post);
        HomeActivity home = Screens.home(R.id.bn_inbox);
        home.homeThreeFragment.getView().findViewById(R.id.notify_entry_like).performClick();
        LikeNotifyActivity likes = Robolectric.buildActivity(LikeNotifyActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Screens.letRun();
        likes.binding.listView.getChildAt(0).performClick();
        Screens.letRun();
        PostDetailActivity first = Robolectric.buildActivity(PostDetailActivity.class, shadowOf(likes).getNextStartedActivity()).setup().get();
        Screens.letRun();
        android.app.Dialog sheet = com.galderix.kit.utils.AppUtils.praiseDialog;
        Screens.clickText(sheet.getWindow().getDecorView(), "小鹿"); // the liker's page
        UserDetailsActivity profile = Robolectric.buildActivity(UserDetailsActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        Screens.letRun();
        Screens.clickText(profile.getWindow().getDecorView(), "小鹿的花");
        org.robolectric.android.controller.ActivityController<PostDetailActivity> other = Robolectric.buildActivity(PostDetailActivity.class, shadowOf(profile).getNextStartedActivity()).setup();
        Screens.letRun();
        Screens.tap(other.get().binding.likeLayout);
        Screens.letRun();
        assertEquals("1", other.get().binding.likeCount.getText().toString());
        other.get().finish();
        other.pause().stop().destroy(); // back to the liker's page, then to the first post
        Screens.letRun();

        assertTrue(sheet.isShowing());
        Screens.clickText(sheet.getWindow().getDecorView(), "关注");
        Screens.letRun();
        assertTrue(Screens.texts(sheet.getWindow().getDecorView()).toString(), Screens.texts(sheet.getWindow().getDecorView()).contains("已关注"));
        Screens.tap(first.binding.likeLayout);
        Screens.letRun();
        assertEquals("2", first.binding.likeCount.getText().toString());
    }

    /** A comment's sheet left open for its author's page opens again on the author's post opened there, and no longer on the screen left. */
    @Test
    public void commentSheetOpensOnThePostOpenedFromItsAuthorsPage() throws Exception {
        SignedIn.as("13800000001", "阿星");
        int post = TestAccounts.post("13800000002", "小月", 2, "今天的天气真好");
        TestAccounts.comment("13800000002", "小月", post, "楼主补充一句");
        PostDetailActivity first = openFromCommunity("今天的天气真好");
        Screens.clickText(first.getWindow().getDecorView(), "楼主补充一句");
        ((EditText) SearchPanel.dialog.findViewById(2131362230)).setText("同意");
        SearchPanel.dialog.findViewById(2131363282).performClick();
        Screens.letRun();
        Screens.tap(((com.galderix.kit.adapter.PostViewHolder4) first.binding.commentList.findViewHolderForAdapterPosition(0)).likeCard);
        Screens.letRun();
        android.app.Dialog left = com.galderix.kit.utils.CommentDetailSheet.dialog;
        Screens.tap(com.galderix.kit.utils.CommentDetailSheet.instance.commentAvatar); // the author's page
        UserDetailsActivity profile = Robolectric.buildActivity(UserDetailsActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        Screens.letRun();
        Screens.clickText(profile.postsPageView, "今天的天气真好");
        PostDetailActivity next = Robolectric.buildActivity(PostDetailActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        Screens.letRun();
        Screens.tap(((com.galderix.kit.adapter.PostViewHolder4) next.binding.commentList.findViewHolderForAdapterPosition(0)).likeCard);
        Screens.letRun();
        assertTrue(next.getWindow().getAttributes().token == com.galderix.kit.utils.CommentDetailSheet.dialog.getWindow().getAttributes().token && !left.isShowing());
    }

    /** Opens the post with the title from the community tab, as a user does. */
    private static PostDetailActivity openFromCommunity(String title) throws Exception {
        HomeActivity home = Screens.home(R.id.bn_community);
        Screens.clickText(home.homeTwoFragment.getView(), title);
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Screens.letRun();
        return detail;
    }

    /** Opens the first comment's picture at index in the viewer, then its 分享 sheet; returns the sheet. */
    private static View sharePicture(PostDetailActivity detail, int index) throws InterruptedException {
        ((com.galderix.kit.adapter.PostViewHolder4) detail.binding.commentList.findViewHolderForAdapterPosition(0)).imageGrid.getChildAt(index).performClick();
        Screens.letRun();
        Screens.tap(detail.binding.detailReplyLayout);
        Screens.letRun();
        return com.galderix.kit.utils.ShareHelper.dialog.getWindow().getDecorView();
    }

    /** The list on the emoji sheet's page (0 公共表情, 1 我的表情). */
    private static RecyclerView emojiPage(int page) {
        ViewPager2 pager = SearchPanel.dialog.findViewById(R.id.comment_emoji_viewpager);
        View pageView = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(page).itemView;
        return list(pageView);
    }

    private static RecyclerView list(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
