/*
 * Types into the Morse translator and checks both the output and the direction label. Plain text
 * is encoded with spaces between letters and a slash between words, and Morse input is decoded to
 * upper-case text. After the clear area is tapped, the input field holds the decoded text.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MorseCodeActivityTest {

    @Test
    public void encodesTextAndDecodesMorse() {
        MorseCodeActivity dialog = ToolBox.open("摩斯电码翻译");
        dialog.inputField.setText("SOS hi");
        ToolBox.idle();
        assertEquals("... --- ... / .... ..", dialog.outputView.getText().toString());
        assertEquals("摩斯电码", dialog.rightModeLabel.getText().toString());

        // The same field takes Morse with no mode switch tapped, and the label turns to text from
        // the input alone.
        dialog.inputField.setText("... --- ... / .... ..");
        ToolBox.idle();
        assertEquals("SOS HI", dialog.outputView.getText().toString());
        assertEquals("文本", dialog.rightModeLabel.getText().toString());
        tap(dialog.clearLayout);
        assertEquals("SOS HI", dialog.inputField.getText().toString());
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
