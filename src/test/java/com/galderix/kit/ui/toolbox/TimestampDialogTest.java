package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimestampDialogTest {

    @Test
    public void convertsATimestampToADateAndBackInTheShanghaiZone() {
        TimestampDialog dialog = ToolBox.open("时间戳转换");
        dialog.dateButton.performClick();
        assertEquals("请输入时间戳", ShadowToast.getTextOfLatestToast());

        dialog.timestampInput.setText("1700000000");
        dialog.dateButton.performClick();
        assertEquals("2023-11-15 06:13:20", dialog.dateLabel.getText().toString());

        dialog.dateInput.setText("2023-11-15 06:13:20");
        dialog.dateResultButton.performClick();
        assertEquals("1700000000", dialog.dateResultLabel.getText().toString());
    }

    @Test
    public void eachZoneButtonOpensItsOwnZoneList() {
        TimestampDialog dialog = ToolBox.open("时间戳转换");
        dialog.zoneButton.performClick();
        ToolBox.idle();
        assertNotNull(dialog.zoneSelector.popupLayout);
        assertNull(dialog.dateZoneSelector.popupLayout);
    }
}
