/*
 * Checks the random generator's two tabs. On the first tab, input_width 1, input_height 3 and
 * input_bitrate 3 with check_capsule toggled must show the values 1, 2 and 3; raising
 * input_bitrate to 4 is refused with a toast. On the second tab, typed candidates with blank lines
 * and padding give two names, and asking for 5 draws both and warns that there were too few.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.galderix.kit.R;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GenerateActivityTest {

    @Test
    public void drawsDistinctNumbersInTheRangeAndRefusesAnImpossibleRange() {
        GenerateActivity dialog = ToolBox.open("随机数生成");
        ((EditText) dialog.findViewById(R.id.input_width)).setText("1");
        ((EditText) dialog.findViewById(R.id.input_height)).setText("3");
        ((EditText) dialog.findViewById(R.id.input_bitrate)).setText("3");
        // check_capsule is toggled before generating; with three draws from 1 to 3, the set check
        // below needs all three values to appear.
        tap(dialog.findViewById(R.id.check_capsule));
        tap(dialog.findViewById(R.id.generate_button));
        ToolBox.idle();
        String[] lines = ToolBox.text(dialog, R.id.text_video_status).split("\n");
        HashSet<String> numbers = new HashSet<>();
        // Each line is cut after the full-width colon '：' so that only the drawn value stays; a
        // line without one is kept whole, because indexOf gives -1 and substring(0) is the whole
        // line.
        for (String line : lines) numbers.add(line.substring(line.indexOf('：') + 1));
        assertEquals(new HashSet<>(Arrays.asList("1", "2", "3")), numbers);

        ((EditText) dialog.findViewById(R.id.input_bitrate)).setText("4");
        // With input_bitrate at 4, the range 1 to 3 has only three values, so no draw without
        // repeats is possible.
        tap(dialog.findViewById(R.id.generate_button));
        assertEquals("范围不足，无法生成不重复的数量", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawsFromTheTypedCandidatesOnTheSecondTab() {
        GenerateActivity dialog = ToolBox.open("随机数生成");
        tap(dialog.findViewById(R.id.generate_option_button2));
        ToolBox.idle();
        assertEquals(View.VISIBLE, dialog.panelSecond.getVisibility());
        assertEquals(View.GONE, dialog.panelFirst.getVisibility());
        ((EditText) dialog.findViewById(R.id.input_frame_rate)).setText("张三\n\n 李四 \n");
        ((EditText) dialog.findViewById(R.id.input_start_number)).setText("5");
        // The typed text gives two candidates once the empty line and the surrounding spaces are
        // dropped, which is fewer than the 5 asked for.
        tap(dialog.findViewById(R.id.generate_button));
        ToolBox.idle();
        assertEquals("候选项不足，已按不重复抽取全部", ShadowToast.getTextOfLatestToast());
        String shown = ToolBox.text(dialog, R.id.text_video_status);
        // Exactly two lines, containing both names, show that each candidate was drawn once.
        assertTrue(shown, shown.contains("张三") && shown.contains("李四") && shown.split("\n").length == 2);
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
