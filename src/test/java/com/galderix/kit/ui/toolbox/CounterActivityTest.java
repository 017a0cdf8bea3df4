/*
 * Opens the coin-flip screen, checks its layout and colours, then flips three times and resets.
 * Each flip shows "..." at once and a side only after 1.5 s of idle time. A second tap during the
 * flight must not count, so the totals come to exactly 3 before the reset clears them.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;


import com.galderix.kit.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 抛硬币. */
@RunWith(RobolectricTestRunner.class)
public class CounterActivityTest {

    @Test
    public void eachFlipLandsOnOneSideAndIsTalliedUntilReset() {
        CounterActivity dialog = ToolBox.open("抛硬币");
        assertEquals(Color.WHITE, Screens.find(dialog.cardView, "抛硬币").getCurrentTextColor());   // on the blue coin
        // The total count and the 总次数 label share one parent, so the number sits in the same row
        // as its caption.
        assertEquals(dialog.countThreeText.getParent(), Screens.find(dialog.getWindow().getDecorView(), "总次数").getParent());
        assertEquals(0, ((ViewGroup) dialog.backgroundView.getParent()).indexOfChild(dialog.backgroundView));   // painted gradient behind all
        // The background must reach at least the reset control's bottom edge, and the clickable
        // card must have been laid out with a height.
        assertTrue(dialog.backgroundView.getHeight() >= dialog.resetView.getBottom() && dialog.clickableCard.getHeight() > 0);
        assertEquals(Color.WHITE, dialog.titleText.getCurrentTextColor());
        assertTrue(((com.google.android.material.card.MaterialCardView) dialog.cardView).getStrokeWidth() > 0);   // the card stands out from the blue
        for (int i = 0; i < 3; i++) {
            tap(dialog.cardView);
            tap(dialog.cardView);   // ignored while the coin is in the air
            assertEquals("...", dialog.titleText.getText().toString());
            // 1500 ms of idle time lets the flip finish; the title then holds 正 or 反.
            ToolBox.idleFor(1500);
            String side = dialog.titleText.getText().toString();
            assertTrue(side, side.equals("正") || side.equals("反"));
        }
        // Heads plus tails coming to 3 rather than 6 shows that the second tap in each round added
        // no flip.
        int heads = Integer.parseInt(dialog.countOneText.getText().toString());
        int tails = Integer.parseInt(dialog.countTwoText.getText().toString());
        assertEquals(3, heads + tails);
        assertEquals("3", dialog.countThreeText.getText().toString());

        // Reset sets the total back to 0 and the title back to 点击开始.
        tap(dialog.resetView);
        assertEquals("0", dialog.countThreeText.getText().toString());
        assertEquals("点击开始", dialog.titleText.getText().toString());
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
