/*
 * Robolectric tests of another user's profile screen. The backend is started before and stopped
 * after each test by hand rather than by a rule. One test reaches the profile by clicking an
 * author's name on the community tab. The others build the intent themselves with the id, name and
 * headImg extras. Screens the profile opens are checked through Robolectric's recorded intents,
 * not launched. Checks cover the post list and the follow label, the picture viewer and its heart,
 * both 私信 entries, the count captions, the badge wall, the share card's colours and the avatar
 * preview's shared element.
 */
package com.galderix.kit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.galderix.kit.R;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.ui.message.MessageActivity;
import com.galderix.kit.widget.NineGridView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;
import server.TestAccounts;
import server.TestResources;

@RunWith(RobolectricTestRunner.class)
public class UserDetailsActivityTest {

    /**
     * Starting the backend here gives each test a fresh backend.
     */
    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @After
    public void stopBackend() {
        // @After runs even when the test fails, so a failed test does not leave the backend
        // running.
        BackendServer.stop();
    }

    /** A post's author opens the author's profile with their posts; following shows 已关注. */
    @Test
    public void authorProfileShowsPostsAndCanBeFollowed() throws Exception {
        SignedIn.as("13800000001", "阿星");
        TestAccounts.post("13800000002", "小月", 2, "今天的天气真好");
        // The community tab is selected by hand, the same steps Screens.home takes.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.bn_community);
        Screens.letRun();
        // The author's name leads to the profile through its nearest clickable ancestor.
        Screens.clickText(home.homeTwoFragment.getView(), "小月");
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull("the profile did not open", open);
        assertEquals(UserDetailsActivity.class.getName(), open.getComponent().getClassName());

        UserDetailsActivity profile = Robolectric.buildActivity(UserDetailsActivity.class, open).setup().get();
        Screens.letRun();
        List<String> shown = Screens.texts(profile.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("小月"));
        assertTrue(shown.toString(), shown.contains("今天的天气真好"));
        assertEquals("关注", profile.binding.floatText.getText().toString());

        // Clicking floatCard sends the follow; after the reply the label changes from 关注 to 已关注.
        profile.binding.floatCard.performClick();
        Screens.letRun();
        assertEquals("已关注", profile.binding.floatText.getText().toString());
    }

    /** A picture of one of the profile's posts opens in the viewer with the post's like count and "1/2" (no second counter); its heart lies over the picture and likes the post; the follow button keeps its label. */
    @Test
    public void aPostPictureOpensInTheViewerAndTheFollowButtonKeepsItsLabel() throws Exception {
        SignedIn.as("13800000001", "阿星");
        // Two pictures make the viewer count read 1/2 when the first one is opened.
        TestResources.avatarPost("13800000002", "小月", "新头像", "upload/a.png", "upload/b.png");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserDetailsActivity.class)
                .putExtra("id", TestAccounts.userId("13800000002")).putExtra("name", "小月").putExtra("headImg", "");
        UserDetailsActivity profile = Robolectric.buildActivity(UserDetailsActivity.class, open).setup().get();
        Screens.letRun();
        // firstGrid returns the first NineGridView that has children, that is, a post whose
        // pictures are laid out.
        NineGridView grid = Screens.firstGrid(profile.getWindow().getDecorView());
        assertNotNull("the post's pictures are not shown", grid);
        grid.getChildAt(0).performClick();
        Screens.letRun();

        // Joined without separators, the texts under viewer_page_layout must be exactly 1/2, so no
        // other text shows there.
        assertEquals("1/2", String.join("", Screens.texts(profile.findViewById(R.id.viewer_page_layout))));
        // The spaced form must appear nowhere on the screen, which catches a second counter.
        assertFalse(Screens.texts(profile.getWindow().getDecorView()).contains("1 / 2"));
        assertEquals("0", profile.binding.headerText.getText().toString());
        // touch dispatches to the window's root at the heart's centre, so the count changes only
        // if the heart lies over the picture and takes the touch.
        Screens.touch(profile.binding.badgeIcon); // a finger on the heart
        assertTrue("the touch closed the viewer", profile.dallaRa.isShowing());
        assertEquals("1", profile.binding.headerText.getText().toString()); // the stand-in's count
        assertEquals("关注", profile.binding.floatText.getText().toString());
    }

    /** On another user's profile the 私信 card, and 私信 in the menu, open the chat with that user. */
    @Test
    public void messageCardAndMenuItemOpenTheChatWithThatUser() throws Exception {
        SignedIn.as("13800000001", "阿星");
        // The other user only needs an account; no posts are seeded.
        TestAccounts.signUp("13800000002", "小月", "pw123456");
        int other = TestAccounts.userId("13800000002");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserDetailsActivity.class)
                .putExtra("id", other).putExtra("name", "小月").putExtra("headImg", "");
        UserDetailsActivity profile = Robolectric.buildActivity(UserDetailsActivity.class, open).setup().get();
        Screens.letRun();

        // First entry point: the 私信 card on the profile itself.
        Screens.clickText(profile.getWindow().getDecorView(), "私信");
        assertOpensChatWith(profile, other);
        profile.binding.promoCard.performClick(); // the top bar's menu
        Screens.letRun();
        // The menu opened by promoCard is the latest dialog, where the second 私信 is found.
        Screens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "私信");
        // getNextStartedActivity takes recorded intents off in order, so this reads the intent
        // started from the menu.
        assertOpensChatWith(profile, other);
    }

    /** Another user's profile: the counts carry 关注/粉丝/获赞, the badge row opens the badge wall, and the share card's targets wear their colours. */
    @Test
    public void countsAreCaptionedBadgesOpenTheWallAndShareTargetsAreColoured() throws Exception {
        UserDetailsActivity profile = anotherUsersProfile();
        List<String> shown = Screens.texts(profile.getWindow().getDecorView());
        // 关注 must appear twice, as the count's caption and as the follow button's label.
        assertTrue(shown.toString(), Collections.frequency(shown, "关注") == 2 && shown.contains("粉丝") && shown.contains("获赞"));

        // frameLayout holds the badge row; tap also checks that it is shown with a size.
        Screens.tap(profile.binding.frameLayout);
        assertEquals(BadgeActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        profile.binding.promoCard.performClick();
        Screens.letRun();
        Dialog card = ShadowDialog.getLatestDialog();
        // The share card opened by promoCard must not carry a 徽章 entry.
        assertFalse(Screens.texts(card.getWindow().getDecorView()).contains("徽章"));
        View wechatIcon = card.findViewById(R.id.decoratedBorder2);
        // getColors is non-null only when a GradientDrawable was given a colour array, so the
        // WeChat icon must sit in btnWechat with a gradient background.
        assertTrue(wechatIcon.getParent() == card.findViewById(R.id.btnWechat) && ((GradientDrawable) wechatIcon.getBackground()).getColors() != null);
    }

    /** A tap on the header's avatar opens its preview, which grows out of that avatar (the shared "avatar_shared" element). */
    @Test
    public void theAvatarPreviewGrowsOutOfTheTappedAvatar() throws Exception {
        UserDetailsActivity profile = anotherUsersProfile();
        // Filled by the exit callback when the transition maps its shared elements by name.
        Map<String, View> shared = new HashMap<>();
        profile.setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> views) {
                shared.putAll(views);
            }
        });

        // coverImage is the header's avatar.
        Screens.tap(profile.binding.coverImage);
        assertEquals(AvatarPreviewActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // The view mapped as avatar_shared must be that same avatar view.
        assertSame(profile.binding.coverImage, shared.get("avatar_shared"));
    }

    /** 阿星 signed in opens 小月's profile. */
    private static UserDetailsActivity anotherUsersProfile() throws Exception {
        SignedIn.as("13800000001", "阿星");
        TestAccounts.signUp("13800000002", "小月", "pw123456");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserDetailsActivity.class)
                .putExtra("id", TestAccounts.userId("13800000002")).putExtra("name", "小月").putExtra("headImg", "");
        UserDetailsActivity profile = Robolectric.buildActivity(UserDetailsActivity.class, open).setup().get();
        Screens.letRun();
        return profile;
    }

    /**
     * Reads the next recorded intent and checks its target and id extra. A missing id reads as 0,
     * so it fails unless userId is 0.
     */
    private static void assertOpensChatWith(UserDetailsActivity profile, int userId) {
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertNotNull("the chat did not open", chat);
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(userId, chat.getIntExtra("id", 0));
    }
}
