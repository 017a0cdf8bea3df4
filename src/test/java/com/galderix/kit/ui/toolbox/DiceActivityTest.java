/*
 * Rolls dice on a fixed 360×780 dp screen. The count wheel is set to 3 and the start card is
 * tapped; after 2 s of idle the board holds three dice, and their values, sum and sum expression
 * are shown. Tapping the roll card afterwards clears the result to 0 and empties the board.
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

/** 抛筛子. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class DiceActivityTest {

    @Test
    public void rollsThePickedNumberOfDiceAndShowsTheSum() {
        DiceActivity dialog = ToolBox.open("抛筛子");
        assertTrue(dialog.topBackground.getHeight() >= dialog.board.getHeight() && dialog.bottomBackground.getHeight() >= dialog.rollLabel.getBottom());   // painted behind board and button
        assertEquals(android.graphics.Color.WHITE, dialog.rollLabel.getCurrentTextColor());
        assertTrue("the wheel gets all five rows it asks for", ToolBox.showsWhole(dialog.countPicker));
        // setRange(1, 6, 3) allows one to six dice and selects three.
        dialog.countPicker.setRange(1, 6, 3);
        tap(dialog.startCard);
        assertEquals("投掷中…", dialog.rollLabel.getText().toString());
        // Two seconds of idle lets the roll end; until then the label reads 投掷中….
        ToolBox.idleFor(2000);

        assertEquals(3, dialog.board.getChildCount());
        int a = dialog.diceValues.get(0), b = dialog.diceValues.get(1), c = dialog.diceValues.get(2);
        assertEquals(String.valueOf(a + b + c), dialog.resultView.getText().toString());
        // With values 2, 5 and 4, the hint reads 2 + 5 + 4 = 11 and the result reads 11.
        assertEquals(a + " + " + b + " + " + c + " = " + (a + b + c), dialog.hintTextView.getText().toString());
        assertEquals("再扔一次", dialog.rollLabel.getText().toString());

        tap(dialog.rollCard);
        assertEquals("0", dialog.resultView.getText().toString());
        assertEquals(0, dialog.board.getChildCount());
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
