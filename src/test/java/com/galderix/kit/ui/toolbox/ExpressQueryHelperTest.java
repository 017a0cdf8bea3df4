/*
 * Tracks a parcel number on a fixed 360×780 dp screen against a backend started in each test and
 * stopped after it. A search loads a web page carrying the number. The test then plays the page
 * script's part by calling the JS bridge. onError makes the dialog fall back to the tracking
 * source named in sourceText, and onResult with a token shows the parcel's number and trace list.
 * The second test presses the keyboard's search key instead of the button and expects the same
 * page load.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.galderix.kit.ui.tools.ToolBoxActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;

/** Express tracking (快递查询); the search page's script is played by calls on the JS bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ExpressQueryHelperTest {

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void aParcelIsTrackedThroughKuaidi100OnAPageErrorAndThroughThePageToken() throws Exception {
        BackendServer.start();
        ToolBoxActivity toolBox = Tools.toolBox();
        ExpressQueryHelper dialog = (ExpressQueryHelper) Tools.open(toolBox, "快递查询");

        tap(dialog.searchButton);
        // An empty number shows a prompt in messageText.
        assertEquals("请输入快递单号", dialog.messageText.getText().toString());

        dialog.numberInput.setText("SF1234567890123");
        tap(dialog.searchButton);
        // getLastLoadedUrl shows the number placed as the query of the search page.
        assertEquals("https://m.baidu.com/s?word=SF1234567890123", shadowOf(dialog.webView).getLastLoadedUrl());
        // Calling onError reports a page failure to the dialog, as the page's script would.
        dialog.jsBridge.onError("页面加载失败");
        assertTrue(Tools.waitFor(() -> dialog.resultView.getVisibility() == View.VISIBLE));
        assertTrue(dialog.sourceText.getText().toString(), dialog.sourceText.getText().toString().contains("快递100"));
        assertFalse("the message stays beside the result", dialog.messageText.isShown());

        tap(dialog.searchButton);
        // A new search hides the previous result before any answer arrives.
        assertEquals(View.GONE, dialog.resultView.getVisibility());
        // onResult with a token and an empty second argument still yields a shown result with the
        // typed number and a non-empty trace list.
        dialog.jsBridge.onResult("token-1", "");
        assertTrue(Tools.waitFor(() -> dialog.resultView.getVisibility() == View.VISIBLE));
        assertEquals("SF1234567890123", dialog.numberText.getText().toString());
        assertTrue(dialog.traceList.getAdapter().getItemCount() > 0);
    }

    @Test
    public void theKeyboardsSearchKeyLoadsTheSearchPage() throws Exception {
        BackendServer.start();
        ExpressQueryHelper dialog = (ExpressQueryHelper) Tools.open(Tools.toolBox(), "快递查询");
        // typeAndPressKey enters the number and sends the search key through the input, without
        // tapping the button.
        ToolBox.typeAndPressKey(dialog.numberInput, "SF1234567890123");
        assertEquals("https://m.baidu.com/s?word=SF1234567890123", shadowOf(dialog.webView).getLastLoadedUrl());
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
