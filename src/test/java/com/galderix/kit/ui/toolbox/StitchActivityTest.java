package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.galderix.kit.ui.tools.ToolBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** 图片拼接 (StitchActivity mode 1). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StitchActivityTest {

    @Test
    public void twoPhotosAreStitchedSideBySideAndThenOneAboveTheOther() throws Exception {
        ToolBoxActivity toolBox = Tools.toolBox();
        Tools.gallery(toolBox, Tools.photo("a.jpg", 200, 100), Tools.photo("b.jpg", 200, 100));
        StitchActivity dialog = (StitchActivity) Tools.open(toolBox, "图片拼接");

        dialog.actionLayout.performClick();
        Tools.pickInSheet(2);
        assertTrue(Tools.waitFor(() -> ((java.util.List) dialog.content).size() == 2));

        dialog.horizontalButton.performClick();
        assertTrue(Tools.waitFor(() -> dialog.bitmap != null));
        Bitmap sideBySide = dialog.bitmap;
        assertEquals(sideBySide.getWidth(), 4 * sideBySide.getHeight());

        dialog.tipText.performClick();
        dialog.horizontalButton.performClick();
        assertTrue(Tools.waitFor(() -> dialog.bitmap != sideBySide && dialog.bitmap != null));
        assertEquals(dialog.bitmap.getWidth(), dialog.bitmap.getHeight());
    }
}
