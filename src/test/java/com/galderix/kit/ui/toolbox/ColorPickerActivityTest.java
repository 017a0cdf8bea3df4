/*
 * Checks the colour code converter, whose HEX, R, G, B, H, S and V fields update each other
 * whenever one is set. Tapping the preview copies the hex. RGB values typed and entered with the
 * keyboard's key also set the hex.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;

import com.google.android.material.textfield.TextInputEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 颜色码转换. */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerActivityTest {

    @Test
    public void hexRgbAndHsvFollowEachOther() {
        ColorPickerActivity dialog = ToolBox.open("颜色码转换");
        assertEquals("HEX R G B H S V", dialog.hexInput.getHint() + " " + dialog.redInput.getHint() + " " + dialog.greenInput.getHint() + " "
                + dialog.blueInput.getHint() + " " + dialog.hueInput.getHint() + " " + dialog.saturationInput.getHint() + " " + dialog.valueInput.getHint());
        // #FF8000 is read as red 255, green 128 and blue 0, which gives hue 30 with full
        // saturation and value.
        dialog.hexInput.setText("#FF8000");
        assertEquals("255", dialog.redInput.getText().toString());
        assertEquals("128", dialog.greenInput.getText().toString());
        assertEquals("0", dialog.blueInput.getText().toString());
        assertEquals("30", dialog.hueInput.getText().toString());
        assertEquals("100", dialog.saturationInput.getText().toString());
        assertEquals("100", dialog.valueInput.getText().toString());

        // With red at 0 only green 128 is left: hue 120 and hex #FF008000. The hex gains an FF
        // alpha even though the typed hex had none.
        dialog.redInput.setText("0");
        assertEquals("#FF008000", dialog.hexInput.getText().toString());
        assertEquals("120", dialog.hueInput.getText().toString());

        // Hue 240 moves the same 128 level into blue, giving #FF000080.
        dialog.hueInput.setText("240");
        assertEquals("#FF000080", dialog.hexInput.getText().toString());

        tap(dialog.previewView);
        assertEquals("已复制HEX: #FF000080", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rgbTypedAndEnteredOnTheKeyboardSetTheHex() throws Exception {
        ColorPickerActivity dialog = ToolBox.open("颜色码转换");
        String[] typed = {"200", "100", "48"};
        TextInputEditText[] fields = {dialog.redInput, dialog.greenInput, dialog.blueInput};
        // Each field is typed and entered in turn, with an idle after each so its update lands
        // before the next field.
        for (int i = 0; i < 3; i++) {
            ToolBox.typeAndPressKey(fields[i], typed[i]);
            ToolBox.idle();
        }
        // 200, 100 and 48 are C8, 64 and 30 in hex, after an opaque FF alpha.
        assertEquals("#FFC86430", dialog.hexInput.getText().toString());
    }
}
