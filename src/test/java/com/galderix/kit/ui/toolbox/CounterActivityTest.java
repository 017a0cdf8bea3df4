package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 抛硬币. */
@RunWith(RobolectricTestRunner.class)
public class CounterActivityTest {

    @Test
    public void eachFlipLandsOnOneSideAndIsTalliedUntilReset() {
        CounterActivity dialog = ToolBox.open("抛硬币");
        for (int i = 0; i < 3; i++) {
            dialog.cardView.performClick();
            dialog.cardView.performClick();   // ignored while the coin is in the air
            assertEquals("...", dialog.titleText.getText().toString());
            ToolBox.idleFor(1500);
            String side = dialog.titleText.getText().toString();
            assertTrue(side, side.equals("正") || side.equals("反"));
        }
        int heads = Integer.parseInt(dialog.countOneText.getText().toString());
        int tails = Integer.parseInt(dialog.countTwoText.getText().toString());
        assertEquals(3, heads + tails);
        assertEquals("3", dialog.countThreeText.getText().toString());

        dialog.resetView.performClick();
        assertEquals("0", dialog.countThreeText.getText().toString());
        assertEquals("点击开始", dialog.titleText.getText().toString());
    }
}
