/*
 * Robolectric tests of the topic screen that opens from the home tab's daily-topic banner. The
 * first test checks the cover's placement and size and posts an opinion and then a reply, each
 * with a small avatar. It then sends with the backend address set to an unreachable port and
 * closes the screen by its back arrow. The second test checks that the opinion input opens on the
 * current topic screen's window after an earlier screen was finished. Text is entered through the
 * dialog held in the static SearchPanel.dialog, so each step relies on that field holding the
 * dialog opened by the latest sectionDivider click.
 */
package com.galderix.kit.ui;

import static com.galderix.kit.ui.login.VerifyCodeActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.screens.SearchPanel;
import org.robolectric.shadows.ShadowToast;

import com.galderix.kit.R;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.utils.UserManager;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.BackendRoute;
import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /**
     * The home tab's daily-topic banner opens the topic with its text and its cover along the top;
     * an opinion and a reply posted there by a user with an avatar show their text beside a small
     * avatar; the top bar's back arrow (no avatar on it) closes the screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void dailyTopicOpensFromHome() throws Exception {
        // The avatar URL goes both to the backend account and to the locally saved user, so the
        // screen and the backend agree on it.
        String avatar = "https://cdn.app.example/upload/avatar.png";
        User me = SignedIn.as("13800000001", "阿星");
        TestAccounts.avatar("13800000001", avatar);
        me.setHeadimg(avatar);
        // Saving again replaces the user that SignedIn stored with this one, which now has headimg
        // set.
        new UserManager(RuntimeEnvironment.getApplication()).saveUser(me);
        // No tab is selected, so the banner is looked for in homeOneFragment.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Screens.letRun();
        Screens.clickText(home.homeOneFragment.getView(), "每日一问：你最常用的工具是哪个？");
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull("the topic did not open", open);
        assertEquals(TopicActivity.class.getName(), open.getComponent().getClassName());

        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, open).setup().get();
        Screens.letRun();
        List<String> shown = Screens.texts(topic.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("每日一问：你最常用的工具是哪个？"));
        // The cover must start at y 0, be at least the screen's width, have a height of width /
        // 1.26 within 2 px, and have a drawable. For a screen 360 px wide, that height is about
        // 285.7, so 284 to 287 pass.
        ImageView cover = (ImageView) topic.binding.coverView;
        int[] at = new int[2];
        cover.getLocationOnScreen(at);
        int width = topic.getResources().getDisplayMetrics().widthPixels;
        assertTrue("cover " + at[1] + " " + cover.getWidth() + "x" + cover.getHeight(),
                at[1] == 0 && cover.getWidth() >= width && Math.abs(cover.getHeight() - width / 1.26f) <= 2 && cover.getDrawable() != null);

        // The click opens the opinion input in SearchPanel.dialog. Of the two ids looked up there,
        // one is cast to the EditText that takes the text and the other is clicked to send.
        topic.binding.sectionDivider.performClick();
        ((EditText) SearchPanel.dialog.findViewById(2131362230)).setText("我最常用计算器");
        SearchPanel.dialog.findViewById(2131363282).performClick();
        // The request and the list refresh finish asynchronously, so the test waits until both the
        // toast and the posted text are present.
        until("comment not sent and shown", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast())
                && Screens.texts(topic.getWindow().getDecorView()).contains("我最常用计算器"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        shown = Screens.texts(topic.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("我最常用计算器"));
        // small is 40dp in pixels: 40 at density 1, 80 at density 2.
        float small = 40 * topic.getResources().getDisplayMetrics().density;
        TextView posted = Screens.find(topic.getWindow().getDecorView(), "我最常用计算器");
        // The avatar is looked up in the same parent as the posted text, so it belongs to that
        // item.
        ImageView postedAvatar = ((View) posted.getParent()).findViewById(R.id.ljj);
        assertTrue("comment " + posted.getHeight() + " avatar " + postedAvatar.getHeight(),
                posted.getHeight() > 0 && postedAvatar.getHeight() <= small && postedAvatar.getDrawable() != null);

        // Clicking the opinion opens its reply panel, the SearchPanel held in binding.payload.
        Screens.clickText(topic.getWindow().getDecorView(), "我最常用计算器");
        Screens.letRun();
        SearchPanel panel = (SearchPanel) topic.binding.payload;
        Screens.tap((View) panel.context);
        ((EditText) SearchPanel.dialog.findViewById(2131362230)).setText("我也是");
        SearchPanel.dialog.findViewById(2131363282).performClick();
        Screens.letRun();
        // The reply is looked up inside panel.inputView, so only a copy shown in the panel counts.
        TextView reply = Screens.find(panel.inputView, "我也是");
        ImageView replyAvatar = ((View) reply.getParent()).findViewById(R.id.avatar);
        assertTrue("reply " + reply.getHeight() + " avatar " + replyAvatar.getHeight(),
                reply.getHeight() > 0 && replyAvatar.getHeight() <= small && replyAvatar.getDrawable() != null);

        Screens.tap(panel.cardView);
        Screens.letRun();
        // with the backend out of reach, a sent opinion tells of the network fault
        System.setProperty(BackendRoute.SETTING, "http://127.0.0.1:1");
        topic.binding.sectionDivider.performClick();
        ((EditText) SearchPanel.dialog.findViewById(2131362230)).setText("没网也想说");
        SearchPanel.dialog.findViewById(2131363282).performClick();
        until("no network toast", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        // The back arrow is the first child of infoLayout. Its drawable must not be a
        // BitmapDrawable, which rules out a loaded avatar picture there.
        ImageView back = (ImageView) ((ViewGroup) topic.binding.infoLayout).getChildAt(0);
        assertTrue(String.valueOf(back.getDrawable()), !(back.getDrawable() instanceof BitmapDrawable));
        Screens.tap(back);
        // isFinishing is true once the tap has called finish.
        assertTrue(topic.isFinishing());
    }

    /**
     * An opinion input closed unsent on one topic screen, which is then left, opens again as a
     * window of the next topic screen, not of the finished one (a device refuses that window).
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void opinionInputOpensOnTheNextTopicScreen() throws Exception {
        SignedIn.as("13800000001", "阿星");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Screens.letRun();
        Screens.clickText(home.homeOneFragment.getView(), "每日一问：你最常用的工具是哪个？");
        Intent open = shadowOf(home).getNextStartedActivity();
        // The controller is kept so that this first screen can later be taken through pause, stop
        // and destroy.
        ActivityController<TopicActivity> first = Robolectric.buildActivity(TopicActivity.class, open).setup();
        first.get().binding.sectionDivider.performClick();
        // touch_outside is the area outside a Material bottom sheet; clicking it cancels the input
        // unsent.
        SearchPanel.dialog.findViewById(com.google.android.material.R.id.touch_outside).performClick();
        Screens.tap(((ViewGroup) first.get().binding.infoLayout).getChildAt(0));
        first.pause().stop().destroy();

        // The same intent builds a second topic screen after the first was destroyed.
        TopicActivity next = Robolectric.buildActivity(TopicActivity.class, open).setup().get();
        Screens.letRun();
        next.binding.sectionDivider.performClick();
        // Identical window tokens show that the dialog window was made for the new screen, not the
        // destroyed one.
        assertSame(next.getWindow().getAttributes().token, SearchPanel.dialog.getWindow().getAttributes().token);
    }
}
