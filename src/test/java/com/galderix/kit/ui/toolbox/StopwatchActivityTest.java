/*
 * Checks the two-team scoreboard dialog. Plus and minus buttons change each team's score, and a
 * minus of 5 from 2 stops at 0. Tapping a team name opens a rename dialog whose text is saved
 * trimmed. The clock ticks in looper time, reset clears the clock and both scores, and a board
 * that is cancelled and shown again keeps the same clock running.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.galderix.kit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import common.CardDialog;

/** 记分牌 (two-team scoreboard). */
@RunWith(RobolectricTestRunner.class)
public class StopwatchActivityTest {

    @Test
    public void keepsScoresNeverBelowZeroAndRenamesATeam() {
        // Team A reaches 2 and team B 1; minus 5 from 2 would be −3, so the expected 0 shows the
        // floor.
        StopwatchActivity dialog = ToolBox.open("记分牌");
        tap(dialog.findViewById(R.id.stopwatch_plus_a_1));
        tap(dialog.findViewById(R.id.stopwatch_plus_a_1));
        tap(dialog.findViewById(R.id.stopwatch_plus_b_1));
        assertEquals("2", dialog.scoreTextA.getText().toString());
        assertEquals("1", dialog.scoreTextB.getText().toString());
        tap(dialog.findViewById(R.id.stopwatch_minus_a_5));
        assertEquals("0", dialog.scoreTextA.getText().toString());

        tap(dialog.nameTextA);
        ToolBox.idle();
        // Typed as a keyboard does (over the selected 队伍A); the window is as wide as the other dialogs.
        EditText input = CardDialog.dialogView.findViewById(R.id.dialog_input);
        InputConnection keyboard = input.onCreateInputConnection(new EditorInfo());
        keyboard.setSelection(0, input.length());
        // Spaces are typed on both sides so the saved 红队 shows the name is trimmed.
        keyboard.commitText(" 红队 ", 1);
        assertTrue(CardDialog.dialogView.getWidth() >= 300 * input.getResources().getDisplayMetrics().density);
        tap(CardDialog.dialogView.findViewById(R.id.card_open_profile_4f0));
        ToolBox.idle();
        assertEquals("红队", dialog.nameTextA.getText().toString());
    }

    @Test
    public void theClockRunsAndResetClearsClockAndScores() {
        StopwatchActivity dialog = ToolBox.open("记分牌");
        tap(dialog.findViewById(R.id.stopwatch_plus_b_1));
        tap(dialog.findViewById(R.id.stopwatch_toggle));
        // The toggle's label flips to pause once the clock runs.
        assertEquals("暂停", dialog.playText.getText().toString());
        ToolBox.idleFor(3_000);
        // Three seconds of looper time give 03, so the clock advances with the scheduler the test
        // drives.
        assertEquals("03", dialog.secondsText.getText().toString());

        tap(dialog.findViewById(R.id.stopwatch_reset));
        assertEquals("开始", dialog.playText.getText().toString());
        assertEquals("00", dialog.secondsText.getText().toString());
        assertEquals("0", dialog.scoreTextB.getText().toString());
    }

    @Test
    public void theClockKeepsRunningWhenTheBoardIsShownAgain() {
        StopwatchActivity dialog = ToolBox.open("记分牌");
        tap(dialog.findViewById(R.id.stopwatch_toggle));
        ToolBox.idleFor(1_000);
        dialog.cancel();
        ToolBox.idleFor(2_000);
        dialog.show();   // the tool tapped again shows the same board
        ToolBox.idleFor(1_000);
        // 1 s running, 2 s cancelled and 1 s shown again total 4 s, so 04 shows the clock kept
        // counting while hidden.
        assertEquals("04", dialog.secondsText.getText().toString());
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
