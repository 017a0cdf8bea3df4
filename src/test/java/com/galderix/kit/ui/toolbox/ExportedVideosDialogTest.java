/*
 * Runs the mute-video batch once. Starting with no clips only toasts; the clip written to the
 * cache is returned through the picker's result, and starting again runs ffmpeg on it. After
 * loading clears, the single item carries the failure as orientation 3 and an ffmpeg message in
 * mimeType, which the row also shows, and the select button works again.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galderix.kit.ui.tools.ToolBoxActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 视频消音 (ExportedVideosDialog): the batch hands the clip to ffmpeg (its stand-in here, which
 * has no media data for the clip in this host) and the row shows the failure it reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportedVideosDialogTest {

    @Test
    public void aPickedVideoIsMutedByFfmpegAndItsFailureIsShownOnTheRow() throws Exception {
        ToolBoxActivity toolBox = Tools.toolBox();
        ExportedVideosDialog dialog = (ExportedVideosDialog) Tools.open(toolBox, "视频消音");

        // Here selectButton starts the batch and menuButton adds a clip; with nothing added,
        // starting only toasts.
        dialog.selectButton.performClick();
        assertEquals("请先添加视频", ShadowToast.getTextOfLatestToast());

        File clip = new File(toolBox.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), "ftyp".getBytes("US-ASCII"));
        dialog.menuButton.performClick();
        Intent pick = shadowOf(toolBox).getNextStartedActivityForResult().intent;
        assertEquals("video/*", pick.getType());
        shadowOf(toolBox).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        assertTrue(Tools.waitFor(() -> dialog.items.size() == 1));

        dialog.selectButton.performClick();
        // loading turning false marks the batch as finished, whether the clip succeeded or not.
        assertTrue(Tools.waitFor(() -> !dialog.loading));
        ImageItem item = dialog.items.get(0);
        assertEquals(3, item.orientation);                     // failed
        // The item's mimeType field holds the ffmpeg return code and state text, starting with
        // rc=1 state=FAILED.
        assertTrue(item.mimeType, item.mimeType.startsWith("FFmpeg rc=1 state=FAILED"));
        assertTrue(Tools.waitFor(() -> Tools.texts(dialog.videoList).contains("FFmpeg rc=1")));
        // The button is enabled again, so another batch can be started after a failure.
        assertTrue(dialog.selectButton.isEnabled());
    }
}
