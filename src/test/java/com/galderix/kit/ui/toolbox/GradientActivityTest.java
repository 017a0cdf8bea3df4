/*
 * Drives the gradient tool, opened by name through ToolBox.open. The tests add and remove colour
 * rows, type hex into each row and read the CSS line the tool writes into hexInput. The expected
 * CSS strings list the rows from top to bottom, so they change if the default colours or the row
 * order change.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.galderix.kit.R;
import com.google.android.material.textfield.TextInputEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 渐变色调色. */
@RunWith(RobolectricTestRunner.class)
public class GradientActivityTest {

    @Test
    public void addsAndRemovesColoursAndWritesTheCssCode() {
        GradientActivity dialog = ToolBox.open("渐变色调色");
        // The preview must both have a laid-out height and still sit inside previewLayout, so a
        // gradient is actually visible.
        assertTrue(dialog.previewView.getHeight() > 0 && dialog.previewView.getParent() == dialog.previewLayout);   // the gradient is seen
        assertEquals(android.graphics.Color.WHITE, ((android.widget.TextView) dialog.randomButton).getCurrentTextColor());   // on the painted blue
        // The dialog starts with two rows, so one click gives three, and the label and the row
        // count in colorListLayout must agree.
        dialog.addColorButton.performClick();
        assertEquals("3个颜色", dialog.colorCountLabel.getText().toString());
        assertEquals(3, dialog.colorListLayout.getChildCount());

        // randomButton is the control that generates the CSS line and shows its toast.
        tap(dialog.randomButton);
        assertEquals("CSS 代码已生成", ShadowToast.getTextOfLatestToast());
        // The stops appear in row order, joined by commas after a fixed 90deg angle.
        assertEquals("background: linear-gradient(90deg, #2979FF, #5E35B1, #E53935);",
                dialog.hexInput.getText().toString());

        // Removing row 1 drops the middle colour, #5E35B1, so the next CSS keeps only the first
        // and last stops.
        dialog.colorListLayout.getChildAt(1).findViewById(R.id.btn_remove).performClick();
        assertEquals("2个颜色", dialog.colorCountLabel.getText().toString());
        tap(dialog.randomButton);
        assertEquals("background: linear-gradient(90deg, #2979FF, #E53935);", dialog.hexInput.getText().toString());
        // undoButton produces the Android form of the code; only its toast is checked here.
        tap(dialog.undoButton);
        assertEquals("Android 代码已生成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hexTypedInEachRowAndSentWithTheKeyboardKeyIsApplied() throws Exception {
        // Touch mode is set before the dialog opens, so its fields behave as they would on a
        // device used by touch.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);   // a phone used by touch
        GradientActivity dialog = ToolBox.open("渐变色调色");
        String[] typed = {"#112233", "#12G", "#445566"};   // the bad hex changes nothing
        // These are the expected swatch colours as opaque ARGB: a valid #RRGGBB becomes
        // 0xFFRRGGBB, so #112233 gives 0xFF112233. Row 1 must keep its earlier #5E35B1.
        int[] shown = {0xFF112233, 0xFF5E35B1, 0xFF445566};
        tap(dialog.addColorButton);
        ToolBox.idleFor(100);   // the new row is laid out
        for (int i = 0; i < 3; i++) {
            View row = dialog.colorListLayout.getChildAt(i);
            TextInputEditText field = row.findViewById(R.id.edit_hex);
            ToolBox.typeAndPressKey(field, typed[i]);
            ToolBox.idle();
            // The swatch background is a GradientDrawable, and the default colour of its
            // ColorStateList is the colour applied to the row.
            assertEquals(shown[i], ((GradientDrawable) row.findViewById(R.id.view_swatch).getBackground()).getColor().getDefaultColor());
        }
        tap(dialog.randomButton);
        // Typed hex appears in the CSS exactly as entered, and the rejected entry leaves the
        // middle stop unchanged.
        assertEquals("background: linear-gradient(90deg, #112233, #5E35B1, #445566);", dialog.hexInput.getText().toString());
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
