package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;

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
        StopwatchActivity dialog = ToolBox.open("记分牌");
        dialog.findViewById(R.id.stopwatch_plus_a_1).performClick();
        dialog.findViewById(R.id.stopwatch_plus_a_1).performClick();
        dialog.findViewById(R.id.stopwatch_plus_b_1).performClick();
        assertEquals("2", dialog.scoreTextA.getText().toString());
        assertEquals("1", dialog.scoreTextB.getText().toString());
        dialog.findViewById(R.id.stopwatch_minus_a_5).performClick();
        assertEquals("0", dialog.scoreTextA.getText().toString());

        dialog.nameTextA.performClick();
        ToolBox.idle();
        ((EditText) CardDialog.dialogView.findViewById(R.id.dialog_input)).setText(" 红队 ");
        CardDialog.dialogView.findViewById(R.id.card_open_profile_4f0).performClick();
        ToolBox.idle();
        assertEquals("红队", dialog.nameTextA.getText().toString());
    }
}
