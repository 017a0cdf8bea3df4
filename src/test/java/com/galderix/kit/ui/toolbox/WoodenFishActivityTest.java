/*
 * Checks the 电子木鱼 tool. The knock sound asset ships with the app, and each tap on the fish adds
 * one to the merit text. The sound toggle starts and stops automatic taps, and the slider sets
 * their interval. The field MAX_MERIT holds that interval in milliseconds, as the slider test
 * shows.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WoodenFishActivityTest {

    @Test
    public void eachTapAddsMeritAndAutoTapKeepsTappingUntilTurnedOff() throws Exception {
        WoodenFishActivity dialog = ToolBox.open("电子木鱼");
        assertTrue("the knock sound ships", dialog.getContext().getAssets().openFd("woodenfish.mp3").getLength() > 0);
        tap(dialog.fishView);
        tap(dialog.fishView);
        tap(dialog.fishView);
        ToolBox.idle();
        assertEquals("功德 3", dialog.meritText.getText().toString());

        tap(dialog.soundToggle);
        // With auto-tap on, just over two intervals take the count from 3 to 6.
        ToolBox.idleFor(dialog.MAX_MERIT * 2L + 100);
        assertEquals("功德 6", dialog.meritText.getText().toString());
        tap(dialog.soundToggle);
        // With auto-tap off, three more intervals add nothing.
        ToolBox.idleFor(dialog.MAX_MERIT * 3L);
        assertEquals("功德 6", dialog.meritText.getText().toString());
    }

    @Test
    public void theSliderSetsTheAutoTapIntervalInMilliseconds() {
        WoodenFishActivity dialog = ToolBox.open("电子木鱼");
        assertEquals(dialog.MAX_MERIT, dialog.volumeSlider.getValue(), 0f);
        // The slider starts at the current interval, and its range lies within 100 to 5000 ms.
        assertTrue(dialog.volumeSlider.getValueFrom() >= 100 && dialog.volumeSlider.getValueTo() <= 5000);
        dialog.volumeSlider.setValue(500);
        assertEquals("500ms", dialog.labelText.getText().toString());
        assertEquals(500, dialog.MAX_MERIT);
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
