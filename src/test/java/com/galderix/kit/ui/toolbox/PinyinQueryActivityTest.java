package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 文字替换 (PinyinQueryActivity in its second mode). */
@RunWith(RobolectricTestRunner.class)
public class PinyinQueryActivityTest {

    @Test
    public void replacesIgnoringCaseUnlessCaseSensitiveIsChecked() {
        PinyinQueryActivity dialog = ToolBox.open("文字替换");
        dialog.inputEditText.setText("Apple apple APPLE");
        dialog.searchButton.performClick();
        assertEquals("请输入查找内容", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.replaceEditText).setText("apple");
        ((EditText) dialog.charView).setText("pear");
        dialog.searchButton.performClick();
        assertEquals("pear pear pear", dialog.resultText.getText().toString());
        assertEquals("替换 3 处", dialog.statusText.getText().toString());

        dialog.caseSensitiveCheckBox.performClick();
        dialog.searchButton.performClick();
        assertEquals("Apple pear APPLE", dialog.resultText.getText().toString());
        assertEquals("替换 1 处", dialog.statusText.getText().toString());
    }
}
