/*
 * Runs the 倒计时 countdown opened through ToolBox.open. The hour, minute and second wheels set a
 * duration and the toggle button starts it. While it runs, a ring with the time text takes the
 * place of the wheels. The test checks the toast for a zero duration, a countdown that reaches
 * zero and stops, and that reset brings the wheels back.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** 倒计时. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class TimerDialogTest {

    @Test
    public void countsDownThePickedTimeToZeroAndRefusesZero() {
        TimerDialog dialog = ToolBox.open("倒计时");
        // The @Config screen of 360 by 780 dp sets the room the wheels are laid out in. showsWhole
        // compares each wheel's laid-out height with the height it measures when nothing limits
        // it.
        assertTrue("idle shows the wheels, not the ring", dialog.minutePicker.isShown() && !dialog.timeText.isShown());
        for (WheelPickerView wheel : new WheelPickerView[]{dialog.hourPicker, dialog.minutePicker, dialog.secondPicker}) {
            assertTrue("each wheel gets all five rows it asks for", ToolBox.showsWhole(wheel));
        }
        assertEquals(dialog.toggleButton, dialog.toggleIcon.getParent());
        // With the minute wheel at 0, the start is refused with the 请设置倒计时时长 toast.
        dialog.minutePicker.setRange(0, 59, 0);
        tap(dialog.toggleButton);
        assertEquals("请设置倒计时时长", ShadowToast.getTextOfLatestToast());

        dialog.minutePicker.setRange(0, 59, 1);
        tap(dialog.toggleButton);
        assertEquals("00:01:00", dialog.timeText.getText().toString());
        assertEquals("暂停", dialog.toggleText.getText().toString());
        assertTrue("running shows the ring, not the wheels", dialog.progressIndicator.isShown() && !dialog.minutePicker.isShown());
        ToolBox.idleFor(30_000);
        assertEquals("00:00:30", dialog.timeText.getText().toString());
        // The second wait of 31 s makes 61 s in all, one second past the 60 s duration. By then
        // the final tick has run and the toggle reads 开始 again.
        ToolBox.idleFor(31_000);
        assertEquals("00:00:00", dialog.timeText.getText().toString());
        assertEquals("开始", dialog.toggleText.getText().toString());

        // A tap on the finished timer starts it again, so reset is checked from a running state.
        tap(dialog.toggleButton);
        assertEquals("暂停", dialog.toggleText.getText().toString());
        ToolBox.idle();
        tap(dialog.resetButton);
        assertEquals("开始", dialog.toggleText.getText().toString());
        assertTrue("reset returns to the wheels", dialog.minutePicker.isShown() && !dialog.timeText.isShown());
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
