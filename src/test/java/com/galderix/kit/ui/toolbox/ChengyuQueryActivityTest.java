/*
 * Runs the idiom search against a local BackendServer that each test starts and the @After method
 * stops. A pinyin abbreviation or full pinyin in the keyword field returns one idiom in the result
 * list. An unknown word instead shows the server's message in the message layout.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galderix.kit.R;
import com.galderix.kit.ui.tools.ToolBoxActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;

/**
 * Runs on a 360×780 dp screen, so the isShown and visibility checks see a phone-sized layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ChengyuQueryActivityTest {

    @After
    public void stopBackend() {
        // Stops the server after every test, so a server started by one test is not left running
        // into the next.
        BackendServer.stop();
    }

    @Test
    public void anIdiomIsFoundByItsPinyinAndAnUnknownWordShowsTheServerMessage() throws Exception {
        BackendServer.start();
        ToolBoxActivity toolBox = Tools.toolBox();
        ChengyuQueryActivity dialog = (ChengyuQueryActivity) Tools.open(toolBox, "成语查询");

        dialog.keywordInput.setText("szdt");
        // In this dialog the view with the id back_button is what starts the search.
        dialog.findViewById(R.id.back_button).performClick();
        assertTrue(Tools.waitFor(() -> dialog.resultList.getVisibility() == View.VISIBLE));
        assertEquals("共匹配 1 条结果", dialog.resultCount.getText().toString());
        assertEquals(1, dialog.resultAdapter.getItemCount());
        // While results are listed, the message text must be hidden.
        assertFalse("the hint stays above the results", dialog.messageText.isShown());

        dialog.keywordInput.setText("不存在的词");
        dialog.findViewById(R.id.back_button).performClick();
        assertTrue(Tools.waitFor(() -> dialog.messageLayout.getVisibility() == View.VISIBLE));
        assertEquals("未找到相关成语", dialog.messageText.getText().toString());
    }

    @Test
    public void theKeyboardsSearchKeyShowsTheResults() throws Exception {
        BackendServer.start();
        ChengyuQueryActivity dialog = (ChengyuQueryActivity) Tools.open(Tools.toolBox(), "成语查询");
        // No button is pressed here; the keyboard's search key alone must start the query.
        ToolBox.typeAndPressKey(dialog.keywordInput, "shouzhudaitu");   // pinyin as a keyboard types it
        assertTrue(Tools.waitFor(() -> dialog.resultList.getVisibility() == View.VISIBLE));
        assertEquals(1, dialog.resultAdapter.getItemCount());
    }
}
