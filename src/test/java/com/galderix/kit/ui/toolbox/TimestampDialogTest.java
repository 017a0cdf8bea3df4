/*
 * Checks the 时间戳转换 tool. It converts seconds since the epoch to a date string and back, both in
 * Shanghai time. The test also covers the toast for empty input, the now and refresh buttons, and
 * the keyboard path. A separate test shows that each zone button owns its own selector popup.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimestampDialogTest {

    @Test
    public void convertsATimestampToADateAndBackInTheShanghaiZone() {
        TimestampDialog dialog = ToolBox.open("时间戳转换");
        // 0xFFFFFFFF is opaque white.
        assertEquals(0xFFFFFFFF, ((android.widget.TextView) dialog.dateButton).getCurrentTextColor());   // on its painted gradient
        assertEquals(0xFFFFFFFF, ((android.widget.TextView) dialog.dateResultButton).getCurrentTextColor());
        tap(dialog.dateButton);
        assertEquals("请输入时间戳", ShadowToast.getTextOfLatestToast());

        dialog.timestampInput.setText("1700000000");
        tap(dialog.dateButton);
        // 1700000000 s is 22:13:20 UTC. The Shanghai offset of eight hours moves that to 06:13:20
        // on the next day.
        assertEquals("2023-11-15 06:13:20", dialog.dateLabel.getText().toString());

        dialog.dateInput.setText("2023-11-15 06:13:20");
        tap(dialog.dateResultButton);
        // Parsing the same text back in the same zone gives the original seconds, so both
        // directions apply the same offset.
        assertEquals("1700000000", dialog.dateResultLabel.getText().toString());

        tap(dialog.nowButton);
        // The now button fills the field with the current time in seconds, which is ten digits
        // long.
        assertEquals(10, dialog.timestampInput.getText().length());
        tap(dialog.refreshButton);
        assertEquals("继续", dialog.currentTimeLabel.getText().toString());
    }

    @Test
    public void eachZoneButtonOpensItsOwnZoneList() {
        TimestampDialog dialog = ToolBox.open("时间戳转换");
        tap(dialog.zoneButton);
        ToolBox.idle();
        // Only the selector behind zoneButton builds its popup layout, while the date side's popup
        // stays null, so the two buttons do not share one list.
        assertNotNull(dialog.zoneSelector.popupLayout);
        assertNull(dialog.dateZoneSelector.popupLayout);
    }

    @Test
    public void aTimestampTypedAndEnteredOnTheKeyboardConverts() throws Exception {
        TimestampDialog dialog = ToolBox.open("时间戳转换");
        // The digits go in through the field's input connection, followed by its editor action, as
        // a soft keyboard would send them, rather than through setText.
        ToolBox.typeAndPressKey(dialog.timestampInput, "1700000000");
        ToolBox.idle();
        tap(dialog.dateButton);
        assertEquals("2023-11-15 06:13:20", dialog.dateLabel.getText().toString());
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
