package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HashBmiDialogTest {

    @Test
    public void hashesTheTypedTextWithAllOrThePickedAlgorithm() {
        HashBmiDialog dialog = ToolBox.open("哈希生成器");
        ((EditText) dialog.inputView).setText("abc");
        ToolBox.idle();
        String all = dialog.resultText.getText().toString();
        assertEquals("MD5:    900150983CD24FB0D6963F7D28E17F72\n\n"
                + "SHA1:   A9993E364706816ABA3E25717850C26C9CD0D89D\n\n"
                + "SHA256: BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD\n\n"
                + "SHA512: DDAF35A193617ABACC417349AE20413112E6FA4E89A97EA20A9EEEE64B55D39A"
                + "2192992A274FC1A836BA3C23A3FEEBBD454D4423643CE80E2A9AC94FA54CA49F", all.toUpperCase());

        ((DropdownPopupHelper) dialog.pickerSelector).select(0, true);   // MD5
        assertEquals("900150983cd24fb0d6963f7d28e17f72", dialog.resultText.getText().toString().toLowerCase());
    }
}
