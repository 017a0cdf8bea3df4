/*
 * Builds the finger roulette activity directly and runs one round in tap-to-add mode. Pressing
 * spin with no fingers switches to adding, three touches on the canvas add three participants, and
 * the spin ends on one of them. The title counts participants, and the subtitle shows GO with spin
 * enabled at three participants but not at one. After the spin, the chosen index stays highlighted
 * through a further 10 s until a new round is started.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galderix.kit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 指尖轮盘, in its tap-to-add mode. */
@RunWith(RobolectricTestRunner.class)
public class FingerRouletteActivityTest {

    @Test
    public void tappedParticipantsAreSpunAndOneIsChosen() {
        Context app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so its views are laid out
        // for the size checks in tap.
        FingerRouletteActivity screen = Robolectric.buildActivity(FingerRouletteActivity.class,
                new Intent(app, FingerRouletteActivity.class)).setup().get();
        tap(screen.spinButton);                               // no fingers yet: add by tapping
        ToolBox.idle();
        assertEquals("0 人参与", screen.titleText.getText().toString());
        assertEquals("添加参与者", screen.subtitleText.getText().toString());
        assertEquals("轮流点击屏幕添加参与者（人数不限）", screen.valueText.getText().toString());
        // A touch at (100, 100) on the canvas adds one participant.
        tap(screen, 100, 100);
        assertEquals("1 人参与", screen.titleText.getText().toString());
        assertEquals("添加参与者", screen.subtitleText.getText().toString());
        assertFalse(screen.spinButton.isEnabled());
        tap(screen, 300, 150);
        tap(screen, 200, 300);
        ToolBox.idle();
        assertEquals("3 人参与", screen.titleText.getText().toString());
        assertEquals("GO", screen.subtitleText.getText().toString());
        assertTrue(screen.spinButton.isEnabled());

        tap(screen.spinButton);
        assertTrue(screen.rouletteCanvas.spinning);
        // Ten seconds of idle is enough for the spin to stop and reveal a choice.
        ToolBox.idleFor(10_000);
        assertFalse(screen.rouletteCanvas.spinning);
        assertTrue(screen.rouletteCanvas.revealed);
        int chosen = screen.rouletteCanvas.highlightIndex;
        // highlightIndex is a participant index, so with three participants it is 0, 1 or 2.
        assertTrue(chosen >= 0 && chosen < 3);

        // The result stays until the next round is started.
        ToolBox.idleFor(10_000);
        assertFalse(screen.rouletteCanvas.spinning);
        assertTrue(screen.rouletteCanvas.revealed);
        assertEquals(chosen, screen.rouletteCanvas.highlightIndex);
        // The controls are fully opaque again after the round.
        assertEquals(1f, screen.controlsLayout.getAlpha(), 0f);

        tap(screen.findViewById(R.id.back_button));
        assertTrue(screen.isFinishing());
    }

    /**
     * Both events carry the same down time t, and the up's event time is t + 50 ms; with no move
     * sent, the canvas sees one press and release at (x, y).
     */
    private static void tap(FingerRouletteActivity screen, float x, float y) {
        long t = SystemClock.uptimeMillis();
        screen.rouletteCanvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.rouletteCanvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps a control as a user can: it must be shown with a size. */
    private static void tap(View view) {
        // isShown requires the view and all its ancestors to be visible, and a width and height
        // above zero mean layout gave it room.
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }
}
