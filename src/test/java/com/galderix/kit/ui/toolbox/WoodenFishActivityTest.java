package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WoodenFishActivityTest {

    @Test
    public void eachTapAddsMeritAndAutoTapKeepsTappingUntilTurnedOff() {
        WoodenFishActivity dialog = ToolBox.open("电子木鱼");
        dialog.fishView.performClick();
        dialog.fishView.performClick();
        dialog.fishView.performClick();
        ToolBox.idle();
        assertEquals("功德 3", dialog.meritText.getText().toString());

        dialog.soundToggle.performClick();
        ToolBox.idleFor(dialog.MAX_MERIT * 2L + 100);
        assertEquals("功德 6", dialog.meritText.getText().toString());
        dialog.soundToggle.performClick();
        ToolBox.idleFor(dialog.MAX_MERIT * 3L);
        assertEquals("功德 6", dialog.meritText.getText().toString());
    }
}
