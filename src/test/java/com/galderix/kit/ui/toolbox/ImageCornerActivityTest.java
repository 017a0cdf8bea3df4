/*
 * Tests both modes of ImageCornerActivity on a 400×300 gallery photo. For rounded corners, the
 * test checks the result pixels and how the preview fits the result. For blur, it checks only as
 * far as the picked source. Rendering uses native graphics on a fixed 360×780 dp screen, so the
 * screenshot and preview geometry checks depend on that size.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.galderix.kit.ui.tools.ToolBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** 图片圆角 (ImageCornerActivity mode 1) and 图片高斯模糊 (mode 0). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCornerActivityTest {

    @Test
    public void aPickedPhotoGetsTransparentRoundedCorners() throws Exception {
        ToolBoxActivity toolBox = Tools.toolBox();
        Tools.gallery(toolBox, Tools.photo("photo.jpg", 400, 300));
        ImageCornerActivity dialog = (ImageCornerActivity) Tools.open(toolBox, "图片圆角");
        tap(dialog.roundButton); // bookmarked: the heart is tinted and stands out from the header around it
        View screen = dialog.getWindow().getDecorView();
        // Draws the whole window into a bitmap so the test can sample what the user sees.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        int[] at = new int[2];
        dialog.roundButton.getLocationInWindow(at);
        // Samples the button's centre and a point 2 px left of its left edge, which lies on the
        // header.
        int heart = shot.getPixel(at[0] + dialog.roundButton.getWidth() / 2, at[1] + dialog.roundButton.getHeight() / 2), header = shot.getPixel(at[0] - 2, at[1] + dialog.roundButton.getHeight() / 2);
        // The summed channel differences must exceed 150. For example, white (255,255,255) against
        // (41,121,255) gives 214 + 134 + 0 = 348.
        assertTrue(Integer.toHexString(heart) + " on " + Integer.toHexString(header), Math.abs(Color.red(heart) - Color.red(header)) + Math.abs(Color.green(heart) - Color.green(header)) + Math.abs(Color.blue(heart) - Color.blue(header)) > 150);

        // Before a photo is picked, the result card only shows a toast.
        dialog.resultCard.performClick();
        assertEquals("请先选择图片", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        dialog.pickImageView.performClick();
        Tools.pickInSheet(1);
        assertTrue(Tools.waitFor(() -> dialog.sourceBitmap != null));
        dialog.resultCard.performClick();
        assertTrue(Tools.waitFor(() -> dialog.resultBitmap != null));
        // Corner pixel (0, 0) is cut away to full transparency, while the centre stays opaque and
        // red.
        assertEquals(Color.TRANSPARENT, dialog.resultBitmap.getPixel(0, 0));
        int middle = dialog.resultBitmap.getPixel(dialog.resultBitmap.getWidth() / 2, dialog.resultBitmap.getHeight() / 2);
        assertEquals(255, Color.alpha(middle));
        assertTrue(Color.red(middle) > 200);
        // The result of this wait is not asserted; the next lines need the drawable and a measured
        // view.
        Tools.waitFor(() -> dialog.previewImage.getDrawable() != null && dialog.previewImage.getWidth() > 0);
        // Mapping the drawable bounds through the image matrix gives where the picture lands in
        // view pixels.
        android.graphics.RectF shown = new android.graphics.RectF(dialog.previewImage.getDrawable().getBounds());
        dialog.previewImage.getImageMatrix().mapRect(shown); // the whole picture, all four corners, lies inside the preview
        assertTrue(shown.toString(), shown.left >= 0 && shown.top >= 0 && shown.right <= dialog.previewImage.getWidth() && shown.bottom <= dialog.previewImage.getHeight());
    }

    @Test
    public void theBlurScreenOpensAndTakesAPickedPhoto() throws Exception {
        ToolBoxActivity toolBox = Tools.toolBox();
        Tools.gallery(toolBox, Tools.photo("photo.jpg", 400, 300));
        ImageCornerActivity dialog = (ImageCornerActivity) Tools.open(toolBox, "图片高斯模糊");
        // The blur strength label starts at 30.
        assertEquals("强度 30", dialog.radiusLabel.getText().toString());

        dialog.pickImageView.performClick();
        Tools.pickInSheet(1);
        assertTrue(Tools.waitFor(() -> dialog.sourceBitmap != null));
        // The hint reports the source size once the photo has loaded.
        assertEquals("源 400×300，拖动滑块、松手应用模糊", dialog.hintText.getText().toString());
    }
}
