package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galderix.kit.ui.tools.ToolBoxActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PinyinQueryActivityTest {

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void chineseTextIsShownInPinyinAndEmptyInputIsRefused() throws Exception {
        BackendServer.start();
        ToolBoxActivity toolBox = Tools.toolBox();
        PinyinQueryActivity dialog = (PinyinQueryActivity) Tools.open(toolBox, "拼音查询");

        dialog.searchButton.performClick();
        assertEquals("请输入汉字", ShadowToast.getTextOfLatestToast());

        dialog.inputEditText.setText("中国");
        dialog.searchButton.performClick();
        assertTrue(Tools.waitFor(() -> dialog.resultLayout.getVisibility() == View.VISIBLE));
        assertEquals("zhōng guó", ((TextView) dialog.caseSensitiveCheckBox).getText().toString());
        assertEquals("zhong guo", ((TextView) dialog.regexCheckBox).getText().toString());
        assertEquals("zg", ((TextView) dialog.clearButton).getText().toString());
    }
}
