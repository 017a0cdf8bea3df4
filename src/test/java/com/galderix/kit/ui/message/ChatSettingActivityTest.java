/*
 * Exercises the chat settings screen for one peer on a 360x780 dp configuration, with accounts
 * served by the TestAccounts.backend rule. In each test one user is logged in and a second is
 * signed up through the MessageActivityTest helpers, and then open builds the screen with the
 * extras the chat header passes. The tests cover four things: a remark that breaks the length rule
 * is refused, and a valid one is trimmed and shown; chat records written straight into the message
 * database can be found by search; system back leaves search mode before closing; and a report
 * needs a reason and sends two photos picked one after the other.
 */
package com.galderix.kit.ui.message;

import static com.galderix.kit.ui.message.MessageActivityTest.logIn;
import static com.galderix.kit.ui.message.MessageActivityTest.signUp;
import static com.galderix.kit.ui.message.MessageActivityTest.texts;
import static com.galderix.kit.ui.message.MessageActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.message.db.MessageDatabaseHelper;
import bindings.ChatSettingSearchBinding;

import com.galderix.kit.R;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.Screens;
import com.galderix.kit.utils.ImagePickerSheet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.screens.FormBinding;
import common.CardDialog;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ChatSettingActivityTest {
    @Rule
    public final TestRule backend = TestAccounts.backend();

    /**
     * The activity is built with setup(), so it is created, started and resumed before any caller
     * touches its views.
     */
    private static ChatSettingActivity open(User peer) {
        Context app = RuntimeEnvironment.getApplication();
        // As the chat header opens it (MessageClickListener).
        Intent intent = new Intent(app, ChatSettingActivity.class);
        // id and name come from the peer. headimg and u_content are empty strings and sex is -1.
        intent.putExtra("id", peer.getId());
        intent.putExtra("headimg", "");
        intent.putExtra("name", peer.getName());
        intent.putExtra("sex", -1);
        intent.putExtra("u_content", "");
        return Robolectric.buildActivity(ChatSettingActivity.class, intent).setup().get();
    }

    @Test
    public void remarkIsSetOnTheServerAndShown() throws Exception {
        logIn("Dora");
        User peer = signUp("Evan");
        ChatSettingActivity screen = open(peer);

        ((android.view.View) screen.views.listContainer).performClick();
        // Waiting gives the dialog layout passes. The assert that follows fails if the input never
        // grew past 200 px.
        waitFor(() -> CardDialog.currentDialog.inputText.getWidth() > 200); // the card's 300 dp, not squeezed
        assertTrue(CardDialog.currentDialog.inputText.getWidth() > 200);
        // This is 21 characters, so the save click must be refused with the toast checked below.
        CardDialog.currentDialog.inputText.setText("123456789012345678901");
        CardDialog.currentDialog.secondaryCard.performClick();
        assertEquals("\u5907\u6ce8\u540d\u6700\u5927\u4e0d\u80fd\u8d85\u8fc720\u5b57", ShadowToast.getTextOfLatestToast());

        // The spaces at both ends are expected to be trimmed. contains matches whole TextView
        // texts, so the screen must show exactly "Evan from work".
        CardDialog.currentDialog.inputText.setText("  Evan from work ");
        CardDialog.currentDialog.secondaryCard.performClick();
        // The remark is set on the server before it is shown, so the test polls until the text
        // appears.
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("Evan from work"));
        assertTrue(texts(screen.getWindow().getDecorView()).toString(),
                texts(screen.getWindow().getDecorView()).contains("Evan from work"));
    }

    @Test
    public void chatRecordsSearchFindsTheMessage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        User me = logIn("Fay");
        User peer = signUp("Gus");
        String meJson = "{\"id\":" + me.getId() + ",\"name\":\"Fay\",\"headimg\":\"\"}";
        String peerJson = "{\"id\":" + peer.getId() + ",\"name\":\"Gus\",\"headimg\":\"\"}";
        // Seconds since the epoch, as a string: the time value both inserted rows are given.
        String now = String.valueOf(System.currentTimeMillis() / 1000L);
        // Stored as the chat socket stores private messages.
        MessageDatabaseHelper.insertMessage(app, 501, peer.getId(), peerJson, me.getId(), meJson, "pmess", "see you at the harbour", 1, now);
        // The second row goes the other way, from me to the peer. Only the first row contains
        // "harbour", so the search must find exactly one record.
        MessageDatabaseHelper.insertMessage(app, 502, me.getId(), meJson, peer.getId(), peerJson, "pmess", "ok, at noon", 1, now);
        ChatSettingActivity screen = open(peer);

        // clickText finds a view by its visible text and clicks it, putting the screen into search
        // mode.
        Screens.clickText(screen.getWindow().getDecorView(), "\u67e5\u627e\u804a\u5929\u8bb0\u5f55");
        ((ChatSettingSearchBinding) screen.views.sliderTwo).searchInput.setText("harbour");
        RecyclerView records = ((ChatSettingSearchBinding) screen.views.sliderTwo).recordList;
        // Both checks are needed: the adapter may still be null, or still empty, when the search
        // starts.
        waitFor(() -> records.getAdapter() != null && records.getAdapter().getItemCount() > 0);
        assertEquals(1, records.getAdapter().getItemCount());
        // The found record is on the screen as drawn, not under the picture viewer.
        View shownScreen = screen.getWindow().getDecorView();
        shownScreen.draw(new Canvas(Bitmap.createBitmap(shownScreen.getWidth(), shownScreen.getHeight(), Bitmap.Config.ARGB_8888)));
        // dallaRa must be GONE after the search so that it lies over nothing.
        assertEquals(View.GONE, screen.dallaRa.getVisibility());
        TextView found = Screens.find(records, "Gus");
        // getGlobalVisibleRect returns true only if part of the view is on screen, so this fails
        // when the found row is clipped away or laid out off-screen.
        assertTrue(String.valueOf(Screens.texts(records)), found != null && found.getGlobalVisibleRect(new Rect()));
        assertTrue(Screens.texts(records).toString().contains("at the harbour"));
    }

    @Test
    public void systemBackLeavesSearchModeBeforeClosing() throws Exception {
        logIn("Lia");
        ChatSettingActivity screen = open(signUp("Max"));
        Screens.clickText(screen.getWindow().getDecorView(), "\u67e5\u627e\u804a\u5929\u8bb0\u5f55");
        // actionActive marks search mode. The first back press must clear it and keep the activity
        // alive; only the second back press finishes it.
        assertTrue(screen.actionActive);
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(!screen.actionActive && !screen.isFinishing());
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void reportNeedsAReasonAndIsSent() throws Exception {
        logIn("Jon");
        User peer = signUp("Kim");
        // Two gallery entries are set up before the screen opens so that the picker has images to
        // list.
        Screens.gallery("a.jpg", "b.jpg");
        ChatSettingActivity screen = open(peer);
        FormBinding form = (FormBinding) screen.views.valueSlider;
        // The report flow is started by a click on form.dividerView.
        form.dividerView.performClick();
        // No photo yet: only the first slot shows, as the add tile, which opens the picker.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.send_photoAdd1).getVisibility());
        // With no photo yet, slot 1 shows its add tile and slot 2 is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.send_photoSlot2).getVisibility());
        screen.findViewById(R.id.send_photoSlot1).performClick();
        assertTrue(ImagePickerSheet.sheetDialog.isShowing());
        ImagePickerSheet.sheetDialog.dismiss();
        // With no reason picked, form.cancelButton must be refused with the toast below. The same
        // button sends the finished report at the end of the test.
        form.cancelButton.performClick();
        assertEquals("\u8bf7\u9009\u62e9\u4e3e\u62a5\u539f\u56e0", ShadowToast.getTextOfLatestToast());

        form.cardContainer.performClick();
        // shown lays the option list out so its view holders exist; the holder at adapter position
        // 6 is then tapped.
        MessageActivityTest.shown(screen, form.optionList);
        com.galderix.kit.ui.Screens.tap(((MessageViewHolder2) form.optionList.findViewHolderForAdapterPosition(6)).itemLayout);
        form.inputField.setText("keeps sending adverts");
        form.submitButton.performClick(); // 下一步: description and photos
        // Round i taps the slot FRAME_IDS[i], picks gallery item i and confirms with done, so slot
        // 0 gets the first image and slot 1 the second. letRun before and after the tap lets the
        // sheet open and lay out.
        for (int i = 0; i < 2; i++) { // two photos, one after the other, each through the next slot's add tile
            Screens.letRun();
            Screens.tap(screen.findViewById(ChatSettingActivity.FRAME_IDS[i]));
            Screens.letRun();
            ((com.galderix.kit.adapter.PlateViewHolder) ((RecyclerView) ImagePickerSheet.sheetDialog.findViewById(R.id.image_list)).findViewHolderForAdapterPosition(i)).card.performClick();
            ImagePickerSheet.sheetDialog.findViewById(R.id.done_button).performClick();
        }
        form.cancelButton.performClick();
        // Sending goes through the backend, so the test waits until the success toast is the
        // latest one.
        waitFor(() -> "\u4e3e\u62a5\u5df2\u63d0\u4ea4\uff0c\u611f\u8c22\u60a8\u7684\u53cd\u9988".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("\u4e3e\u62a5\u5df2\u63d0\u4ea4\uff0c\u611f\u8c22\u60a8\u7684\u53cd\u9988", ShadowToast.getTextOfLatestToast());
        // The first report recorded by TestAccounts must split on commas into two parts, one per
        // picked photo.
        assertEquals(2, TestAccounts.reports().get(0).split(",").length); // both photos sent
    }
}
