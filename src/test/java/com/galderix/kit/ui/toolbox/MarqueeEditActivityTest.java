package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galderix.kit.R;
import com.galderix.kit.widget.MarqueeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 手持弹幕: the editor and the full-screen text it opens. */
@RunWith(RobolectricTestRunner.class)
public class MarqueeEditActivityTest {

    @Test
    public void previewOpensTheFullScreenTextWithTheChosenSettings() {
        MarqueeEditActivity dialog = ToolBox.open("手持弹幕");
        dialog.findViewById(R.id.preview_button).performClick();
        assertEquals("请先输入要展示的文字", ShadowToast.getTextOfLatestToast());

        dialog.contentInput.setText("生日快乐");
        dialog.sizeSeekBar.setProgress(40);
        dialog.findViewById(R.id.preview_button).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarqueeDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("生日快乐", next.getStringExtra("nr"));
        assertEquals("#FFFFFF", next.getStringExtra("wzys"));
        assertEquals("#000000", next.getStringExtra("bjys"));
        assertEquals(100, next.getIntExtra("dx", 0));
        assertEquals(10, next.getIntExtra("sd", 0));

        MarqueeDetailsActivity screen = Robolectric.buildActivity(MarqueeDetailsActivity.class, next).setup().get();
        assertEquals("生日快乐", ((MarqueeView) screen.binding.target).content);
    }
}
