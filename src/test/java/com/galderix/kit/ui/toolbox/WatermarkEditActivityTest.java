/*
 * Takes the 图片水印 tool from an empty editor to a saved watermark on a red 300 by 200 gallery photo.
 * The photo is added to the media store first so the picker sheet can list it, and after the pick
 * the source bitmap loads in the background. The test sets the text and the opacity, then draws
 * the preview frame into a bitmap and scans it for the white text before saving.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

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
        // With no photo picked, the font button only shows a toast. Once a photo is loaded, the
        // same button saves.
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());

        dialog.placeholderView.performClick();
        Tools.pickInSheet(1);
        // The bitmap loads off the main thread, so the test waits for it instead of idling once.
        assertTrue(Tools.waitFor(() -> dialog.sourceBitmap != null));
        dialog.textInputEdit.setText("KIT");
        // The sliders start at the editor's values: 80 %, -30°, size 24, spacing 0.5.
        assertEquals(80f, dialog.opacitySlider.getValue(), 0f);
        assertEquals(-30f, dialog.rotationSlider.getValue(), 0f);
        assertEquals(24f, dialog.sizeSlider.getValue(), 0f);
        assertEquals(0.5f, dialog.blurSlider.getValue(), 0f);
        dialog.opacitySlider.setValue(100);
        // Moving the opacity slider updates both its value label and the overlay's opacity field.
        assertEquals("100%", dialog.opacityValueText.getText().toString());
        assertEquals(100, dialog.watermarkOverlay.opacity);
        // The white text is drawn over the red photo in the preview.
        Tools.idle();
        View frame = (View) dialog.previewImage.getParent();
        Bitmap shown = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(shown));
        // Scans only the image rect, on every second pixel, and stops at the first hit. The red
        // JPEG has a green channel near zero, so a pixel with green above 200 can only come from
        // the white text.
        Rect image = dialog.watermarkOverlay.getImageRect();
        boolean textShown = false;
        for (int y = image.top; y < image.bottom && !textShown; y += 2) {
            for (int x = image.left; x < image.right && !textShown; x += 2) {
                textShown = Color.green(shown.getPixel(x, y)) > 200;
            }
        }
        assertTrue(textShown);
        dialog.fontButton.performClick();
        assertTrue(Tools.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存水印图")));
    }
}
