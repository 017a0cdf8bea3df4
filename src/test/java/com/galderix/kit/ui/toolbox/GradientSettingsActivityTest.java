package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 提词器: the editor and the full-screen script it opens. */
@RunWith(RobolectricTestRunner.class)
public class GradientSettingsActivityTest {

    @Test
    public void startOpensTheScrollingScriptWithTheChosenSettings() {
        GradientSettingsActivity dialog = ToolBox.open("提词器");
        dialog.resetButton.performClick();
        assertEquals("请先输入台词", ShadowToast.getTextOfLatestToast());

        dialog.inputText.setText("大家好，欢迎收看。");
        dialog.hueSeekBar.setProgress(10);
        dialog.resetButton.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TeleprompterDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("大家好，欢迎收看。", next.getStringExtra("nr"));
        assertEquals("#FFFFFF", next.getStringExtra("wzys"));
        assertEquals("#000000", next.getStringExtra("bjys"));
        assertEquals(30, next.getIntExtra("dx", 0));
        assertEquals(10, next.getIntExtra("sd", 0));

        TeleprompterDetailsActivity screen = Robolectric.buildActivity(TeleprompterDetailsActivity.class, next).setup().get();
        assertEquals("大家好，欢迎收看。", ((TextView) screen.findViewById(2131363761)).getText().toString());
    }
}
