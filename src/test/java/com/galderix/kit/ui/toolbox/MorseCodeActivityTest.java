package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;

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

        dialog.inputField.setText("... --- ... / .... ..");
        ToolBox.idle();
        assertEquals("SOS HI", dialog.outputView.getText().toString());
        assertEquals("文本", dialog.rightModeLabel.getText().toString());
    }
}
