/*
 * Drives the 秒表 stopwatch opened through ToolBox.open. A tap on one button toggles between start
 * and pause, and playLabel shows which state the stopwatch is in. A tap on another button clears
 * the minute, second and hundredths fields.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galderix.kit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 秒表 (the stopwatch sheet). */
@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {

    @Test
    public void startsPausesAndResets() {
        TimerActivity dialog = ToolBox.open("秒表");
        assertEquals("开始", dialog.playLabel.getText().toString());
        tap(dialog.findViewById(R.id.action_reset));     // start
        assertEquals("暂停", dialog.playLabel.getText().toString());
        // 61.25 s of looper time runs before the pause. The display shows this as 01 minute and 01
        // second.
        ToolBox.idleFor(61_250);
        tap(dialog.findViewById(R.id.action_reset));     // pause
        assertEquals("开始", dialog.playLabel.getText().toString());
        assertEquals("01", dialog.minuteText.getText().toString());
        assertEquals("01", dialog.secondText.getText().toString());
        // Five more seconds pass while paused, and the seconds stay at 01, so paused time is not
        // counted.
        ToolBox.idleFor(5_000);
        assertEquals("01", dialog.secondText.getText().toString());

        tap(dialog.findViewById(R.id.action_share));     // reset
        assertEquals("00", dialog.minuteText.getText().toString());
        assertEquals("00", dialog.secondText.getText().toString());
        assertEquals("00", dialog.hundredthsText.getText().toString());
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
