/*
 * Checks the random-wheel dialog on a 360×780dp screen, with native graphics for the drawing test.
 * The wheel canvas's top row must stay blank so the pointer is not clipped. The edit card opens
 * with six default options, a single option is refused with a toast, and three typed options
 * replace the list. A spin then shows a rolling label and lands on one of the three.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.galderix.kit.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import common.CardDialog;

/** 随机转盘. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class RouletteDialogTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editedOptionsAreSpunAndOneIsShown() {
        RouletteDialog dialog = ToolBox.open("随机转盘");
        // The canvas is drawn into a fresh bitmap, and every pixel of row 0 must be 0 (fully
        // transparent), so the pointer head sits below the top edge.
        Bitmap drawn = Bitmap.createBitmap(dialog.rouletteCanvas.getWidth(), dialog.rouletteCanvas.getHeight(), Bitmap.Config.ARGB_8888);
        dialog.rouletteCanvas.draw(new Canvas(drawn));
        for (int x = 0; x < drawn.getWidth(); x++) assertEquals("the pointer's head is drawn whole", 0, drawn.getPixel(x, 0));
        tap(dialog.resetCard);
        ToolBox.idle();
        EditText input = CardDialog.dialogView.findViewById(R.id.dialog_input);
        assertEquals("吃火锅 看电影 去运动 宅家里 逛街 去K歌", input.getText().toString());
        // Typed as a keyboard does, over the selected prefill; the window is as wide as the other dialogs.
        InputConnection keyboard = input.onCreateInputConnection(new EditorInfo());
        keyboard.setSelection(0, input.length());
        keyboard.commitText("独苗", 1);
        tap(CardDialog.dialogView.findViewById(R.id.card_open_profile_4f0));
        // 独苗 alone is one option, fewer than the two required. The same input stays open
        // afterwards, so it can be retyped below.
        assertEquals("至少需要 2 个有效选项", ShadowToast.getTextOfLatestToast());
        keyboard.setSelection(0, input.length());
        // Space-separated words become options, three here, kept in the order asserted below.
        keyboard.commitText("苹果 香蕉 西瓜", 1);
        assertTrue(CardDialog.dialogView.getWidth() >= 300 * input.getResources().getDisplayMetrics().density);
        tap(CardDialog.dialogView.findViewById(R.id.card_open_profile_4f0));
        ToolBox.idle();
        assertEquals(Arrays.asList("苹果", "香蕉", "西瓜"), dialog.items);
        assertEquals("-", dialog.resultText.getText().toString());

        tap(dialog.spinCard);
        assertEquals("转动中…", dialog.resultText.getText().toString());
        // 4.5 s of looper time lets the spin finish. The test only requires that the result be one
        // of the items, not which one.
        ToolBox.idleFor(4500);
        String picked = dialog.resultText.getText().toString();
        assertTrue(picked, dialog.items.contains(picked));
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
