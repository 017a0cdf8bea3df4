package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** RGB调色板. */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerActivity3Test {

    @Test
    public void slidersAndTypedHexSetTheColour() {
        ColorPickerActivity3 dialog = ToolBox.open("RGB调色板");
        assertEquals("#FF2979FF", dialog.hexInput.getText().toString());
        dialog.redSlider.setValue(0);
        assertEquals("#FF0079FF", dialog.hexInput.getText().toString());
        assertEquals("0", dialog.redValue.getText().toString());

        dialog.hexInput.setText("80ff0000");
        dialog.hexInput.getOnFocusChangeListener().onFocusChange(dialog.hexInput, false);
        assertEquals("#80FF0000", dialog.hexInput.getText().toString());
        assertEquals("128", dialog.alphaValue.getText().toString());
        assertEquals(255f, dialog.redSlider.getValue(), 0f);

        dialog.preview.performClick();
        assertEquals("已复制 #80FF0000", ShadowToast.getTextOfLatestToast());
    }
}
