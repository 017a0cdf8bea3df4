/*
 * Follows the 视频转GIF tool from picking a clip to saving its GIF. Robolectric's media reader is
 * given a fake clip's metadata and one blue frame, and the pick is answered through the activity's
 * result. Tools.waitFor lets the background work finish before each check. The produced file is
 * then read back with ImageIO to count its frames.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;

import com.galderix.kit.ui.tools.ToolBoxActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** 视频转GIF (ToolboxScreenJ): a picked one-second clip becomes a GIF of its frames, saved to the gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolboxScreenJTest {

    @Test
    public void aPickedClipBecomesAGifThatIsSaved() throws Exception {
        ToolBoxActivity toolBox = Tools.toolBox();
        ToolboxScreenJ dialog = (ToolboxScreenJ) Tools.open(toolBox, "视频转GIF");
        dialog.shareButton.performClick();
        // Before any video is picked, the share button only shows a toast.
        assertEquals("请先选择视频", ShadowToast.getTextOfLatestToast());
        tap(dialog.qualityPanel);
        ToolBox.idle();
        // A tap on the quality panel builds the quality picker's popup.
        assertNotNull(dialog.qualityPicker.popupLayout);

        // A 200 KB clip of one second at 320×240, as the device's media reader reports it.
        File clip = new File(toolBox.getCacheDir(), "clip.mp4");
        // The file holds zeros. Its 204800 bytes give the 200.0 KB shown in the label (204800 /
        // 1024).
        Files.write(clip.toPath(), new byte[200 * 1024]);
        Uri uri = Uri.fromFile(clip);
        DataSource source = DataSource.toDataSource(toolBox, uri);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        ShadowMediaMetadataRetriever.addFrame(source, 0, frame);

        dialog.pickImageButton.performClick();
        // The pick button starts an activity for a result. The test takes that intent and answers
        // it with the clip's URI, as a system picker would.
        Intent pick = shadowOf(toolBox).getNextStartedActivityForResult().intent;
        assertEquals("video/*", pick.getType());
        shadowOf(toolBox).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(Tools.waitFor(() -> dialog.sizeLabel.getText().toString().startsWith("视频 ")));
        // 320×240 and 1.0 s come from the registered width, height and 1000 ms duration.
        assertEquals("视频 320×240 / 时长 1.0s / 约 200.0KB", dialog.sizeLabel.getText().toString());

        // 高质量 takes 15 frames a second: 1000 ms in steps of 66 ms gives 16 frames.
        dialog.shareButton.performClick();
        assertTrue(Tools.waitFor(() -> dialog.progressText.getText().toString().startsWith("生成完成")));
        assertEquals("生成完成 16/16 帧，可保存到相册", dialog.progressText.getText().toString());
        byte[] gif = Files.readAllBytes(dialog.compressedFile.toPath());
        // A GIF starts with the six ASCII bytes GIF89a and ends with the trailer byte 0x3B,
        // checked below, which shows the whole file was written.
        assertEquals("GIF89a", new String(gif, 0, 6, "US-ASCII"));
        javax.imageio.ImageReader reader = javax.imageio.ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(javax.imageio.ImageIO.createImageInputStream(new java.io.ByteArrayInputStream(gif)));
        // Passing true lets the reader scan the whole stream to count the images.
        assertEquals(16, reader.getNumImages(true));
        assertEquals(0x3B, gif[gif.length - 1]);

        dialog.saveButton.performClick();
        // Saving also runs off the main thread, so the test waits for the toast. String.valueOf
        // turns a missing toast into text, so startsWith simply fails until the toast appears.
        assertTrue(Tools.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存到相册 Pictures/")));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(".gif"));
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
