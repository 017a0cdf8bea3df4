/*
 * Exercises the teleprompter editor opened through ToolBox.open: starting with empty text,
 * starting with a script and a chosen speed, and the two colour cards that open pickers. The
 * started Intent carries the script and settings as the extras nr, wzys, bjys, dx and sd. The
 * first test then feeds that Intent to TeleprompterDetailsActivity, so both ends must agree on the
 * keys.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galderix.kit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 提词器: the editor and the full-screen script it opens. */
@RunWith(RobolectricTestRunner.class)
public class GradientSettingsActivityTest {

    @Test
    public void startOpensTheScrollingScriptWithTheChosenSettings() {
        GradientSettingsActivity dialog = ToolBox.open("提词器");
        // While inputText is still empty, the start control only shows a toast and starts nothing.
        tap(dialog.findViewById(R.id.reset_button_141));
        assertEquals("请先输入台词", ShadowToast.getTextOfLatestToast());

        dialog.inputText.setText("大家好，欢迎收看。");
        // Progress 10 is expected back unchanged as the sd extra.
        dialog.hueSeekBar.setProgress(10);
        tap(dialog.findViewById(R.id.reset_button_141));
        // Robolectric records the activity started from the application, so the Intent can be
        // inspected without running it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TeleprompterDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("大家好，欢迎收看。", next.getStringExtra("nr"));
        // Colours travel as #RRGGBB strings. When left untouched, the text is white and the
        // background black, and dx stays at 30.
        assertEquals("#FFFFFF", next.getStringExtra("wzys"));
        assertEquals("#000000", next.getStringExtra("bjys"));
        assertEquals(30, next.getIntExtra("dx", 0));
        assertEquals(10, next.getIntExtra("sd", 0));

        // Feeding the captured Intent to the details screen checks that the script survives the
        // hand-off.
        TeleprompterDetailsActivity screen = Robolectric.buildActivity(TeleprompterDetailsActivity.class, next).setup().get();
        assertEquals("大家好，欢迎收看。", ((TextView) screen.findViewById(2131363761)).getText().toString());
    }

    @Test
    public void theColourCardsOpenTheirPickers() {
        GradientSettingsActivity dialog = ToolBox.open("提词器");
        tap(dialog.findViewById(R.id.background_card));
        Dialog picker = ShadowDialog.getLatestDialog();
        // The latest dialog must be showing and contain its title text. It is dismissed afterwards
        // so that the next card's picker becomes the latest dialog.
        assertTrue(picker.isShowing() && ToolBox.texts(picker).contains("选择背景颜色"));
        picker.dismiss();
        tap(dialog.findViewById(R.id.text_color_card_850));
        assertTrue(ToolBox.texts(ShadowDialog.getLatestDialog()).contains("选择文字颜色"));
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
