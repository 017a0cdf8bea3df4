/*
 * Drives the AI chat settings screen against a local test backend for a logged-in user. The base
 * URL field is pointed at the backend's address plus "/v1". The connection test is tried first
 * with an empty key, which must be refused with a toast. It is then tried with a key, and the
 * result dialog must show the success text. Finally the settings are saved and read back through
 * AppHelper.loadAiSettings. The test starts the backend itself, and the @After method stops it
 * after each test.
 */
package com.galderix.kit.ui.message;

import static com.galderix.kit.ui.message.MessageActivityTest.logIn;
import static com.galderix.kit.ui.message.MessageActivityTest.texts;
import static com.galderix.kit.ui.message.MessageActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import ai.chat.ChatConfig;
import app.util.AppHelper;
import com.galderix.kit.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AiChatSettingsActivityTest {
    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void connectionTestRepliesAndSaveStoresTheSettings() throws Exception {
        // start() returns the backend's base URL; after saving, baseUrl must come back exactly as
        // typed, url + "/v1".
        String url = BackendServer.start();
        Context app = RuntimeEnvironment.getApplication();
        logIn("Hana");
        // As the AI chat menu opens it (ChatDialogClickListener).
        AiChatSettingsActivity screen = Robolectric.buildActivity(AiChatSettingsActivity.class,
                new Intent(app, AiChatSettingsActivity.class)).setup().get();
        // Drawn as the screen shows: the sliders hold the stored values (4096 tokens, 1.0) in their ranges.
        View shownScreen = screen.getWindow().getDecorView();
        shownScreen.draw(new Canvas(Bitmap.createBitmap(shownScreen.getWidth(), shownScreen.getHeight(), Bitmap.Config.ARGB_8888)));
        ((EditText) screen.findViewById(R.id.base_url_input)).setText(url + "/v1");

        // No key: refused before any request.
        ((EditText) screen.findViewById(R.id.api_key_input)).setText("");
        screen.findViewById(R.id.test_button).performClick();
        // The toast is read right after the click with no waiting, so the empty key must be
        // refused synchronously.
        assertEquals("\u8bf7\u5148\u586b\u5199 API Key", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.api_key_input)).setText("test-key");
        screen.findViewById(R.id.test_button).performClick();
        // The reply comes back later, so waitFor keeps idling the main looper until some dialog
        // has been shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog result = ShadowDialog.getLatestDialog();
        // texts gathers only visible, non-empty TextViews; the joined list is also the failure
        // message.
        String shown = texts(result.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("\u8fde\u63a5\u6210\u529f\uff1a"));

        screen.findViewById(R.id.save_button).performClick();
        // Saving must finish the screen at once. The values are then checked from storage, not
        // from the views.
        assertTrue(screen.isFinishing());
        ChatConfig saved = AppHelper.loadAiSettings(app);
        assertEquals(url + "/v1", saved.baseUrl);
        assertEquals("test-key", saved.apiKey);
    }
}
