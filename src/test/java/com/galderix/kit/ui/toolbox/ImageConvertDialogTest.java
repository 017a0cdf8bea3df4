/*
 * Runs the Base64 tool in both directions on a 64×48 gallery photo: it encodes the photo to a data
 * URI in inputEdit, decodes that back to resultBitmap, then saves it. The mode is switched through
 * choose(), and each step waits on the field the dialog fills when its work ends.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.galderix.kit.ui.tools.ToolBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** 图片转Base64 (ImageConvertDialog): a picked photo to Base64 text, the text back to an image, saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageConvertDialogTest {

    @Test
    public void aPhotoGoesToBase64AndBackAndIsSaved() throws Exception {
        ToolBoxActivity toolBox = Tools.toolBox();
        Tools.gallery(toolBox, Tools.photo("photo.jpg", 64, 48));
        ImageConvertDialog dialog = (ImageConvertDialog) Tools.open(toolBox, "图片转Base64");

        // Encoding with no source picked only shows a toast.
        choose(dialog, 0);
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());

        dialog.imageTouchArea.performClick();
        Tools.pickInSheet(1);
        assertTrue(Tools.waitFor(() -> dialog.sourceBitmap != null));
        assertEquals("源图 64×48", dialog.titleText.getText().toString());

        choose(dialog, 0);
        // The encoded output is a PNG data URI, even though the picked file is a JPEG.
        assertTrue(Tools.waitFor(() -> dialog.inputEdit.getText().toString().startsWith("data:image/png;base64,")));
        // The title reports the character count of the whole data URI, prefix included.
        assertTrue(dialog.titleText.getText().toString().startsWith("Base64 长度 " + dialog.inputEdit.length() + "，"));

        choose(dialog, 1);
        assertTrue(Tools.waitFor(() -> dialog.resultBitmap != null));
        assertEquals("解码成功 64×48", dialog.titleText.getText().toString());
        // Pixel (32, 24) is the centre of a 64×48 image and must still read strongly red after the
        // round trip.
        assertTrue(Color.red(dialog.resultBitmap.getPixel(32, 24)) > 200);

        dialog.shareButton.performClick();
        // The saved file's name starts with b64_, as reported in the toast.
        assertTrue(Tools.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存 b64_")));
    }

    /** Opens the mode list and takes the row at index, as a tap on it does. */
    private static void choose(ImageConvertDialog dialog, int index) {
        // Tapping modeContainer shows the mode list. select(index, true) then acts as a tap on
        // that row, and dismiss closes the list before the idle lets the choice apply.
        dialog.modeContainer.performClick();
        Tools.idle();
        dialog.modeSwitcher.select(index, true);
        dialog.modeSwitcher.dismiss();
        Tools.idle();
    }
}
