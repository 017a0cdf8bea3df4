package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;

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
        dialog.resetButton.performClick();           // start
        assertEquals("暂停", dialog.playLabel.getText().toString());
        ToolBox.idleFor(61_250);
        dialog.resetButton.performClick();           // pause
        assertEquals("开始", dialog.playLabel.getText().toString());
        assertEquals("01", dialog.minuteText.getText().toString());
        assertEquals("01", dialog.secondText.getText().toString());
        ToolBox.idleFor(5_000);
        assertEquals("01", dialog.secondText.getText().toString());

        dialog.shareButton.performClick();           // reset
        assertEquals("00", dialog.minuteText.getText().toString());
        assertEquals("00", dialog.secondText.getText().toString());
        assertEquals("00", dialog.hundredthsText.getText().toString());
    }
}
