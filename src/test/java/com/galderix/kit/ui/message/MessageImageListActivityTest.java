/*
 * Drives the path from chat settings to the chat image list and checks what that list shows, under
 * Robolectric. Three private messages go straight into the local message database: two image
 * messages a day apart and one plain text. The settings screen is built from the extras the chat
 * header uses, its media card is clicked, and the recorded intent builds MessageImageListActivity.
 * The test then checks the grid and its day labels, the full-screen viewer and back, and that the
 * view with id 2131361934 finishes the screen, calling Screens.letRun after each step so queued
 * work runs first.
 */
package com.galderix.kit.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.bean.User;
import com.galderix.kit.ui.Screens;
import com.galderix.kit.ui.SignedIn;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.message.db.MessageDatabaseHelper;
import bindings.ChatSettingSearchBinding;
import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class MessageImageListActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** Chat settings → 聊天图片: the images of the conversation, grouped by day, and no text messages. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void chatImagesAreListedByDay() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The signed-in user is sender or receiver of all three stored messages, so every one of
        // them belongs to the conversation with the peer.
        User me = SignedIn.as("13800000001", "阿星");
        TestAccounts.signUp("13800000007", "小鱼", "pw123456");
        int peer = TestAccounts.userId("13800000007");
        String meJson = "{\"id\":" + me.getId() + ",\"name\":\"阿星\",\"headimg\":\"\"}";
        String peerJson = "{\"id\":" + peer + ",\"name\":\"小鱼\",\"headimg\":\"\"}";
        // Timestamps are in seconds: with now = 1,000,000 the messages are stamped 913,600 (a day
        // back), 999,940 and 1,000,000, so the two images fall on different days.
        long now = System.currentTimeMillis() / 1000L;
        // Stored as the chat socket stores private messages.
        MessageDatabaseHelper.insertMessage(app, 601, peer, peerJson, me.getId(), meJson, "pmess",
                "<img>https://cdn.app.example/upload/chat/a.png</img>", 1, String.valueOf(now - 86400L));
        // The plain-text message sits between the two images in time; with three messages stored,
        // the grid below must still hold only two entries.
        MessageDatabaseHelper.insertMessage(app, 602, me.getId(), meJson, peer, peerJson, "pmess", "好看", 1, String.valueOf(now - 60L));
        MessageDatabaseHelper.insertMessage(app, 603, me.getId(), meJson, peer, peerJson, "pmess",
                "<img>https://cdn.app.example/upload/chat/b.png</img>", 1, String.valueOf(now));

        // As the chat header opens the settings (MessageClickListener).
        Intent settings = new Intent(app, ChatSettingActivity.class);
        // The id extra carries the peer's user id, the same value the messages were stored under.
        settings.putExtra("id", peer);
        settings.putExtra("headimg", "");
        settings.putExtra("name", "小鱼");
        settings.putExtra("sex", -1);
        settings.putExtra("u_content", "");
        ChatSettingActivity screen = Robolectric.buildActivity(ChatSettingActivity.class, settings).setup().get();
        Screens.letRun();
        // The media card lives in the search page's binding, so the search page is opened first
        // and the card must be VISIBLE before performClick.
        Screens.clickText(screen.getWindow().getDecorView(), "查找聊天记录");
        Screens.letRun();
        View card = (View) ((ChatSettingSearchBinding) screen.views.sliderTwo).mediaCard;
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        // Robolectric records started activities instead of launching them, so the captured
        // intent, with whatever extras the settings screen put in it, is what the image list is
        // built from.
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the chat images did not open", open);
        assertEquals(MessageImageListActivity.class.getName(), open.getComponent().getClassName());

        MessageImageListActivity images = Robolectric.buildActivity(MessageImageListActivity.class, open).setup().get();
        Screens.letRun();
        RecyclerView grid = (RecyclerView) images.binding.second;
        // Three messages stored, two entries expected; the shown text must carry both day labels,
        // 今天 and 昨天.
        assertEquals(2, grid.getAdapter().getItemCount());
        List<String> shown = MessageActivityTest.shown(images, grid);
        assertTrue(shown.toString(), shown.contains("今天") && shown.contains("昨天"));

        // A picture opens the viewer over the whole screen; the grid stays where it was, and back shows it again.
        grid.requestLayout();
        Screens.letRun();
        int[] gridAt = new int[2];
        grid.getLocationInWindow(gridAt);
        Screens.tap((View) ((ChatViewHolder) grid.findViewHolderForAdapterPosition(0)).binding.primaryView);
        Screens.letRun();
        assertTrue(images.dallaRa.isShowing());
        // A viewer as tall as the content view covers the whole content area, not just the grid.
        assertEquals(images.findViewById(android.R.id.content).getHeight(), images.dallaRa.getHeight());
        int[] openAt = new int[2];
        grid.getLocationInWindow(openAt);
        // The grid's top must stay put while the viewer is shown, and again after back hides it.
        assertEquals(gridAt[1], openAt[1]);
        images.getOnBackPressedDispatcher().onBackPressed();
        Screens.letRun();
        assertTrue(!images.dallaRa.isShowing() && grid.isShown());
        grid.getLocationInWindow(openAt);
        assertEquals(gridAt[1], openAt[1]);

        // The title 图片 is checked before the view with id 2131361934 is tapped, after which the
        // activity must be finishing.
        assertTrue(Screens.texts(images.getWindow().getDecorView()).contains("图片"));
        Screens.tap(images.findViewById(2131361934));
        assertTrue(images.isFinishing());
    }
}
