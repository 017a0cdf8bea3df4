/*
 * Checks the regex tester dialog on a tall 360×1600dp screen. findInput holds the text and
 * replaceInput the pattern; search lists each match with its range and groups, and the replace
 * button copies. The case box changes how matching treats case, and a bad pattern gives an error
 * toast. The second test types the pattern through the keyboard helper.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;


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
        tap(dialog.searchButton);
        ToolBox.idle();
        // ([a-z])(\d+) matches a1, b22 and c333, three in all.
        assertEquals("匹配 3 处", dialog.countText.getText().toString());
        String shown = ToolBox.texts(dialog);
        // In "a1 b22 c333", c is at index 7 and the match ends before 11 (end exclusive); 333 is
        // its second group.
        assertTrue(shown, shown.contains("#3") && shown.contains("[7 - 11]") && shown.contains("c333"));
        assertTrue(shown, shown.contains("333"));
        tap(dialog.replaceButton);
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        dialog.findInput.setText("Cat cat CAT");
        dialog.replaceInput.setText("cat");
        tap(dialog.searchButton);
        // Matching is case-sensitive at first, so only the lowercase cat of the three matches.
        assertEquals("匹配 1 处", dialog.countText.getText().toString());
        tap(dialog.caseSensitiveBox);   // its ticking makes matching ignore case, and its label says so
        tap(dialog.searchButton);
        assertEquals("匹配 3 处", dialog.countText.getText().toString());
        assertEquals("忽略大小写", dialog.caseSensitiveBox.textView.getText().toString());

        // "(a" leaves a group unclosed, so compiling fails and the toast starts with the
        // syntax-error prefix.
        dialog.replaceInput.setText("(a");
        tap(dialog.searchButton);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("正则语法错误: "));
    }

    @Test
    public void aPatternTypedAndEnteredOnTheKeyboardMatchesAsTyped() throws Exception {
        TextSearchActivity dialog = ToolBox.open("正则测试");
        dialog.findInput.setText("a1 b22 c333");
        // The backslash reaches the pattern as typed, so \d+ finds the three digit runs 1, 22 and
        // 333.
        ToolBox.typeAndPressKey(dialog.replaceInput, "\\d+");
        ToolBox.idle();
        tap(dialog.searchButton);
        assertEquals("匹配 3 处", dialog.countText.getText().toString());
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
