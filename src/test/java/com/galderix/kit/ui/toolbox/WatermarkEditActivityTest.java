package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galderix.kit.ui.tools.ToolBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** 图片水印 (WatermarkEditActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkEditActivityTest {

    @Test
    public void aTextWatermarkIsRenderedOnThePickedPhotoAndSaved() throws Exception {
        ToolBoxActivity toolBox = Tools.toolBox();
        Tools.gallery(toolBox, Tools.photo("photo.jpg", 300, 200));
        WatermarkEditActivity dialog = (WatermarkEditActivity) Tools.open(toolBox, "图片水印");

        dialog.fontButton.performClick();
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());

        dialog.placeholderView.performClick();
        Tools.pickInSheet(1);
        assertTrue(Tools.waitFor(() -> dialog.sourceBitmap != null));
        dialog.textInputEdit.setText("KIT");
        dialog.fontButton.performClick();
        assertTrue(Tools.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存水印图")));
    }
}
