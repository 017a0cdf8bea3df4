package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** 正则测试. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TextSearchActivityTest {

    @Test
    public void listsTheMatchesWithTheirGroupsAndReportsABadPattern() {
        TextSearchActivity dialog = ToolBox.open("正则测试");
        dialog.findInput.setText("a1 b22 c333");
        dialog.replaceInput.setText("([a-z])(\\d+)");
        dialog.searchButton.performClick();
        ToolBox.idle();
        assertEquals("匹配 3 处", dialog.countText.getText().toString());
        String shown = ToolBox.texts(dialog);
        assertTrue(shown, shown.contains("#3") && shown.contains("[7 - 11]") && shown.contains("c333"));
        assertTrue(shown, shown.contains("333"));

        dialog.replaceInput.setText("(a");
        dialog.searchButton.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("正则语法错误: "));
    }
}
