/*
 * Opens the 字数统计 tool through ToolBox.open, types a mixed Chinese, English and digit text into its
 * input field, and checks each count the dialog shows once the main looper has run. It also checks
 * that the byte count and the word count each sit in the same layout as their captions.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.galderix.kit.R;
import com.galderix.kit.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextStatsDialogTest {

    @Test
    public void countsTheTypedText() {
        TextStatsDialog dialog = ToolBox.open("字数统计");
        ((EditText) dialog.findViewById(R.id.input_field)).setText("你好，world 42!\n\nSecond line");
        // Runs the main looper before any count is read, so any update posted after the text
        // change has taken effect.
        ToolBox.idle();
        // 25 characters: 你好， is 3, world is 5, then the space, 42, !, two line breaks, Second, a
        // space and line. Dropping the two spaces and the two breaks leaves 21 non-blank
        // characters.
        assertEquals("25", ToolBox.text(dialog, R.id.char_count_text));
        assertEquals("21", ToolBox.text(dialog, R.id.non_blank_count_text));
        assertEquals("2", ToolBox.text(dialog, R.id.chinese_count_text));
        assertEquals("4", ToolBox.text(dialog, R.id.word_count_text));
        // The 15 letters are world, Second and line (5 + 6 + 4), and the Chinese characters are
        // not among them. The two punctuation marks are ， and !.
        assertEquals("15", ToolBox.text(dialog, R.id.letter_count_text));
        assertEquals("2", ToolBox.text(dialog, R.id.digit_count_text));
        assertEquals("2", ToolBox.text(dialog, R.id.punctuation_count_text));
        // The empty line between the two breaks counts as a line, giving 3, but it only separates
        // paragraphs, giving 2.
        assertEquals("3", ToolBox.text(dialog, R.id.line_count_text));
        assertEquals("2", ToolBox.text(dialog, R.id.paragraph_count_text));
        // 31 bytes: the three full-width characters take 3 bytes each in UTF-8 (9), and the other
        // 22 characters take one byte each.
        assertEquals("31", ToolBox.text(dialog, R.id.byte_count_text));
        // Each count is shown beside its caption.
        TextView bytes = dialog.findViewById(R.id.byte_count_text);
        assertTrue(bytes.isShown());
        assertEquals(bytes.getParent(), Screens.find(dialog.getWindow().getDecorView(), "字节 (UTF-8)").getParent());
        assertEquals(dialog.wordCountText.getParent(), Screens.find(dialog.getWindow().getDecorView(), "英文单词").getParent());
    }
}
