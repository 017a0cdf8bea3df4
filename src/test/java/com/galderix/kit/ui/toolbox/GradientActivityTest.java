package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;

import com.galderix.kit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 渐变色调色. */
@RunWith(RobolectricTestRunner.class)
public class GradientActivityTest {

    @Test
    public void addsAndRemovesColoursAndWritesTheCssCode() {
        GradientActivity dialog = ToolBox.open("渐变色调色");
        dialog.addColorButton.performClick();
        assertEquals("3个颜色", dialog.colorCountLabel.getText().toString());
        assertEquals(3, dialog.colorListLayout.getChildCount());

        dialog.randomButton.performClick();
        assertEquals("CSS 代码已生成", ShadowToast.getTextOfLatestToast());
        assertEquals("background: linear-gradient(90deg, #2979FF, #5E35B1, #E53935);",
                dialog.hexInput.getText().toString());

        dialog.colorListLayout.getChildAt(1).findViewById(R.id.btn_remove).performClick();
        assertEquals("2个颜色", dialog.colorCountLabel.getText().toString());
        dialog.randomButton.performClick();
        assertEquals("background: linear-gradient(90deg, #2979FF, #E53935);", dialog.hexInput.getText().toString());
    }
}
