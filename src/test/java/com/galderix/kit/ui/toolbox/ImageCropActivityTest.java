/*
 * Opens the grid-cut tool, picks a 400×300 photo and runs the ImageCropActivity it starts for a
 * result with code 1001. Confirming writes a square crop to a file whose path comes back in the
 * crop_path extra. Handing that result back to the tool box makes the grid-cut screen load the
 * same square as its bitmap.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.galderix.kit.ui.tools.ToolBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * ImageCropActivity, as 图片九宫格切割 opens it for the picked photo: 确定 hands back a square crop,
 * which the grid-cut tool then holds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropActivityTest {

    @Test
    public void confirmHandsBackASquareCropOfThePhoto() throws Exception {
        ToolBoxActivity toolBox = Tools.toolBox();
        // The user has agreed to the privacy terms on the start screen, as it stores that.
        toolBox.getApplicationContext().getSharedPreferences("privacy_consent", Context.MODE_PRIVATE)
                .edit().putBoolean("agreed", true).commit();
        Tools.gallery(toolBox, Tools.photo("photo.jpg", 400, 300));
        StitchActivity gridCut = (StitchActivity) Tools.open(toolBox, "图片九宫格切割");
        gridCut.previewImage.performClick();
        Tools.pickInSheet(1);
        ShadowActivity.IntentForResult started = shadowOf(toolBox).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);

        // The activity is built from the recorded Intent, so it opens on the picked photo.
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, started.intent).setup().get();
        // The status text shows the source size once the photo has loaded.
        assertTrue(Tools.waitFor(() -> "400 × 300".equals(crop.statusText.getText().toString())));
        crop.confirmButton.performClick();
        assertTrue(Tools.waitFor(crop::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = shadowOf(crop).getResultIntent().getStringExtra("crop_path");
        Bitmap cropped = BitmapFactory.decodeFile(path);
        assertEquals(cropped.getWidth(), cropped.getHeight());
        // The side of the square can be at most 300, the photo's shorter side; a side above 200
        // means the crop covers most of that side.
        assertTrue(cropped.getWidth() > 200 && cropped.getWidth() <= 300);
        // The centre of the crop must still be strongly red.
        assertTrue(Color.red(cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2)) > 200);

        // Delivers the crop to the tool box as the system would.
        shadowOf(toolBox).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertTrue(Tools.waitFor(() -> gridCut.bitmap != null));
        // The same width shows that the grid cut holds the returned crop, not the 400-wide photo.
        assertEquals(cropped.getWidth(), gridCut.bitmap.getWidth());
    }
}
