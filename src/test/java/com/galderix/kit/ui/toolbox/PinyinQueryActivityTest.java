/*
 * One activity serves two tools, opened by different labels, and its fields play different parts
 * in each mode. In pinyin mode, the view named as a check box shows the full pinyin and the clear
 * button shows the initials. In replace mode, the replace and char fields hold the search text and
 * its replacement. Pinyin lookups go to a local backend started per test and stopped afterwards.
 * Replacement needs no backend and counts its matches, ignoring case unless the check box is
 * ticked.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** 拼音查询 and 文字替换 (the two modes of PinyinQueryActivity). */
@RunWith(RobolectricTestRunner.class)
public class PinyinQueryActivityTest {

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void showsThePinyinOfTypedChinese() throws Exception {
        BackendServer.start();
        PinyinQueryActivity dialog = ToolBox.open("拼音查询");
        dialog.inputEditText.setText("中文");
        tap(dialog.searchButton);
        // The pinyin comes back from the backend, so the result panel is polled until it is
        // visible.
        assertTrue(Tools.waitFor(() -> dialog.resultLayout.getVisibility() == View.VISIBLE));
        // In this mode the field named as the case check box shows the tone-marked pinyin, and the
        // clear button shows the initials.
        assertEquals("zhōng wén", ((TextView) dialog.caseSensitiveCheckBox).getText().toString());
        assertEquals("zw", ((TextView) dialog.clearButton).getText().toString());
        assertFalse(dialog.resultText.isShown());   // the idle hint's panel is hidden
        assertEquals(dialog.clearButton.getParent(), com.galderix.kit.ui.Screens.find(dialog.getWindow().getDecorView(), "首字母").getParent());
    }

    @Test
    public void theKeyboardsSearchKeyShowsThePinyin() throws Exception {
        BackendServer.start();
        PinyinQueryActivity dialog = ToolBox.open("拼音查询");
        ToolBox.typeAndPressKey(dialog.inputEditText, "中文");
        assertTrue(Tools.waitFor(() -> dialog.resultLayout.getVisibility() == View.VISIBLE));
        assertEquals("zhōng wén", ((TextView) dialog.caseSensitiveCheckBox).getText().toString());
    }

    @Test
    public void replacesIgnoringCaseUnlessCaseSensitiveIsChecked() {
        PinyinQueryActivity dialog = ToolBox.open("文字替换");
        assertFalse(dialog.statusText.isShown());   // the result panel starts hidden
        dialog.inputEditText.setText("Apple apple APPLE");
        tap(dialog.searchButton);
        // With the find field empty, the replace is refused with this toast.
        assertEquals("请输入查找内容", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.replaceEditText).setText("apple");
        ((EditText) dialog.charView).setText("pear");
        // Case is ignored by default, so all three spellings of apple match and are replaced.
        tap(dialog.searchButton);
        assertEquals("pear pear pear", dialog.resultText.getText().toString());
        assertEquals("替换 3 处", dialog.statusText.getText().toString());
        assertTrue(dialog.statusText.isShown() && dialog.resultText.isShown());
        // In replace mode the clear button copies the result, which the toast confirms.
        tap(dialog.clearButton);
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        // Ticking case sensitivity leaves only the lower-case "apple" to match, so one
        // replacement.
        dialog.caseSensitiveCheckBox.performClick();
        tap(dialog.searchButton);
        assertEquals("Apple pear APPLE", dialog.resultText.getText().toString());
        assertEquals("替换 1 处", dialog.statusText.getText().toString());
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
