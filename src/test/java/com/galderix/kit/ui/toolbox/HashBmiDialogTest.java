/*
 * Covers both modes of HashBmiDialog, each opened by its tool name: text hashing, where a change
 * to the input refreshes resultText, and the BMI calculator driven by two ScaleRulerView rulers.
 * The same fields hold different views in each mode: inputView is an EditText for hashing and the
 * height ruler for BMI. The casts here therefore depend on which mode was opened.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galderix.kit.widget.ScaleRulerView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 哈希生成器 and BMI计算 (the two modes of HashBmiDialog). */
@RunWith(RobolectricTestRunner.class)
public class HashBmiDialogTest {

    @Test
    public void hashesTheTypedTextWithAllOrThePickedAlgorithm() {
        HashBmiDialog dialog = ToolBox.open("哈希生成器");
        // In hash mode pickerContainer holds the generate button. In BMI mode the same field is
        // the category TextView.
        assertEquals(android.graphics.Color.WHITE, com.galderix.kit.ui.Screens.find(dialog.pickerContainer, "生成").getCurrentTextColor());   // on the painted blue
        ((EditText) dialog.inputView).setText("abc");
        // Hashing follows the text change, so the main loop is idled before the result is read.
        ToolBox.idle();
        String all = dialog.resultText.getText().toString();
        // The text is compared upper-cased, so the test does not depend on the hex case the dialog
        // prints. Each entry is a label, padding and the digest, and entries are separated by a
        // blank line.
        assertEquals("MD5:    900150983CD24FB0D6963F7D28E17F72\n\n"
                + "SHA1:   A9993E364706816ABA3E25717850C26C9CD0D89D\n\n"
                + "SHA256: BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD\n\n"
                + "SHA512: DDAF35A193617ABACC417349AE20413112E6FA4E89A97EA20A9EEEE64B55D39A"
                + "2192992A274FC1A836BA3C23A3FEEBBD454D4423643CE80E2A9AC94FA54CA49F", all.toUpperCase());

        ((DropdownPopupHelper) dialog.pickerSelector).select(0, true);   // MD5
        // After MD5 is picked alone, only that digest remains. It is compared lower-cased for the
        // same reason.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", dialog.resultText.getText().toString().toLowerCase());
        tap(dialog.secondaryView);
        ToolBox.idle();
        // In hash mode, tapping secondaryView opens the algorithm dropdown, whose popupLayout is
        // then built.
        assertNotNull(((DropdownPopupHelper) dialog.pickerSelector).popupLayout);
    }

    @Test
    public void showsTheBmiOfTheRulerValuesAndFollowsADrag() {
        HashBmiDialog dialog = ToolBox.open("BMI计算");
        ScaleRulerView height = (ScaleRulerView) dialog.inputView;
        ScaleRulerView weight = (ScaleRulerView) dialog.secondaryView;
        // Worked value: 60 / (1.70 × 1.70) = 60 / 2.89 ≈ 20.76, shown to one decimal as 20.8.
        assertEquals("20.8", dialog.valueText.getText().toString());         // 60 kg at 170 cm
        assertEquals("正常", ((TextView) dialog.pickerContainer).getText().toString());

        drag(weight, -400);                                                  // finger left: heavier
        ToolBox.idleFor(1000);
        // The drag only has to move the weight away from its 60 kg start.
        assertNotEquals(60f, weight.getValue(), 0.01f);
        // Height is in cm, so dividing by 100 gives metres for weight / m².
        float m = height.getValue() / 100f;
        assertEquals(String.format(Locale.getDefault(), "%.1f", weight.getValue() / (m * m)),
                dialog.valueText.getText().toString());
        // resultText mirrors the weight to one decimal.
        assertEquals(String.format(Locale.getDefault(), "%.1f", weight.getValue()), dialog.resultText.getText().toString());
    }

    /**
     * Sends a horizontal swipe through the view's own touch dispatch: down at its centre, ten
     * moves 50 ms apart each covering a tenth of dx, then up at the full offset 600 ms in. For dx
     * = -400 the moves land 40, 80 … 400 px left of centre.
     */
    private static void drag(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
