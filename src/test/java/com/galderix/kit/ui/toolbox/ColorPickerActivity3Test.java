/*
 * Checks the RGB palette tool. Moving a slider rewrites the ARGB hex field and the value label,
 * and a hex typed and entered on the keyboard moves the sliders and the alpha label. Tapping the
 * preview copies the hex. The sliders keep the colour through a full measure, layout and draw, and
 * a hex field that is cleared and left gets the current colour back.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** RGB调色板. */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerActivity3Test {

    @Test
    public void slidersAndTypedHexSetTheColour() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);   // a phone used by touch
        ColorPickerActivity3 dialog = ToolBox.open("RGB调色板");
        // The start colour is #FF2979FF; setting red to 0 changes only its red byte, to 00.
        assertEquals("#FF2979FF", dialog.hexInput.getText().toString());
        dialog.redSlider.setValue(0);
        assertEquals("#FF0079FF", dialog.hexInput.getText().toString());
        assertEquals("0", dialog.redValue.getText().toString());

        ToolBox.typeAndPressKey(dialog.hexInput, "80ff0000");   // the keyboard's key applies the typed hex
        ToolBox.idle();
        assertEquals("#80FF0000", dialog.hexInput.getText().toString());
        // Alpha 0x80 shows as 128, and red 0xFF puts the red slider at 255.
        assertEquals("128", dialog.alphaValue.getText().toString());
        assertEquals(255f, dialog.redSlider.getValue(), 0f);

        dialog.preview.performClick();
        assertEquals("已复制 #80FF0000", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theScreenDrawsWithTheSlidersAtTheColour() {
        ColorPickerActivity3 dialog = ToolBox.open("RGB调色板");
        View screen = dialog.getWindow().getDecorView();
        // Measures, lays out and draws the whole window at 720×1560 px. Afterwards the blue slider
        // must still read 255, the 0xFF blue byte of the start colour.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1560, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1560);
        screen.draw(new Canvas(Bitmap.createBitmap(720, 1560, Bitmap.Config.ARGB_8888)));
        assertEquals(255f, dialog.blueSlider.getValue(), 0f);
    }

    @Test
    public void aClearedHexFieldGetsTheColourBackWhenLeft() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ColorPickerActivity3 dialog = ToolBox.open("RGB调色板");
        // Entering an empty field restores #FF2979FF instead of leaving it blank.
        ToolBox.typeAndPressKey(dialog.hexInput, "");
        ToolBox.idle();
        assertEquals("#FF2979FF", dialog.hexInput.getText().toString());
    }
}
