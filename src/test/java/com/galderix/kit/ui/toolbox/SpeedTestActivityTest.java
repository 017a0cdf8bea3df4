/*
 * Checks the reaction-time dialog. The average and grade values sit beside their labels, and a tap
 * before green is refused with a toast. Five timed rounds give an average near the wait between
 * green and tap, plus the top grade, and retest clears the result. The second test plays six
 * rounds to see that a tap after the fifth starts a fresh round 1.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 反应力测试. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestActivityTest {

    @Test
    public void fiveTimedRoundsGiveAnAverageAndAGradeAndAnEarlyTapIsRefused() throws Exception {
        SpeedTestActivity dialog = ToolBox.open("反应力测试");
        View page = dialog.getWindow().getDecorView();
        // Parents are compared, so each value must share a row with its label text.
        assertEquals(dialog.averageView.getParent(), com.galderix.kit.ui.Screens.find(page, "平均反应时间").getParent());
        assertEquals(dialog.gradeView.getParent(), com.galderix.kit.ui.Screens.find(page, "评级").getParent());
        tap(dialog.card);
        assertEquals("等待变绿…别点！", dialog.hintView.getText().toString());
        tap(dialog.card);
        assertEquals("点太早啦！重新开始", ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < 5; i++) {
            tap(dialog.card);      // wait for green
            // Four seconds of looper time are enough for the card to turn; the hint assertion
            // confirms it did.
            ToolBox.idleFor(4000);
            assertEquals("快点击！", dialog.hintView.getText().toString());
            Thread.sleep(220);               // the page times with the wall clock
            tap(dialog.card);      // react
        }
        String average = dialog.averageView.getText().toString();
        long ms = Long.parseLong(average.replace(" ms", ""));
        // Each reaction is at least the 220 ms sleep, so the average is at least 220; the 250
        // ceiling allows for tap overhead.
        assertTrue(average, ms >= 220 && ms < 250);
        assertEquals("完成！平均 " + ms + " ms\n点击再来一次", dialog.hintView.getText().toString());
        assertEquals("⚡ 闪电", dialog.gradeView.getText().toString());

        dialog.retestButton.performClick();
        assertEquals("尚未开始测试", dialog.resultView.getText().toString());
    }

    @Test
    public void playingAgainStartsFiveNewRounds() {
        SpeedTestActivity dialog = ToolBox.open("反应力测试");
        for (int i = 0; i < 6; i++) {
            tap(dialog.card);      // wait for green
            ToolBox.idleFor(4000);
            tap(dialog.card);      // react
        }
        String hint = dialog.hintView.getText().toString();
        assertTrue(hint, hint.startsWith("第 1 轮："));
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
