/*
 * Checks the 文本对比 compare tool. The divider view acts as the compare button, and empty inputs give
 * a toast. The comparison runs off the main thread while the computing flag is set. It then marks
 * deleted characters in the left text with strikethrough spans and inserted characters in the
 * right text with background-colour spans.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 文本对比. */
@RunWith(RobolectricTestRunner.class)
public class ToolDialogBTest {

    @Test
    public void marksDeletedAndInsertedCharacters() throws Exception {
        ToolDialogB dialog = ToolBox.open("文本对比");
        assertEquals(0xFFFFFFFF, ((android.widget.TextView) dialog.divider).getCurrentTextColor());   // on its painted blue
        tap(dialog.divider);
        assertEquals("请输入要对比的文本", ShadowToast.getTextOfLatestToast());

        dialog.leftInput.setText("今天天气很好");
        dialog.rightInput.setText("今天天气真好!");
        tap(dialog.divider);
        // Polls the computing flag up to 100 times, 20 ms apart, about two seconds in all. It
        // idles the looper on each pass so the result posted back to the main thread can run.
        for (int i = 0; i < 100 && dialog.computing; i++) {
            Thread.sleep(20);
            ToolBox.idle();
        }
        ToolBox.idle();
        // Comparing 今天天气很好 with 今天天气真好!, only 很 is missing on the right, and 真 and ! are new
        // there.
        assertEquals("很", marked(dialog.leftInput.getText(), StrikethroughSpan.class));
        assertEquals("真!", marked(dialog.rightInput.getText(), BackgroundColorSpan.class));
    }

    private static String marked(CharSequence text, Class<?> span) {
        Spanned spanned = (Spanned) text;
        StringBuilder out = new StringBuilder();
        // Joins the text under each span of the given class, in the order getSpans returns them,
        // so two separate inserts read as one string.
        for (Object s : spanned.getSpans(0, spanned.length(), span)) {
            out.append(spanned.subSequence(spanned.getSpanStart(s), spanned.getSpanEnd(s)));
        }
        return out.toString();
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
