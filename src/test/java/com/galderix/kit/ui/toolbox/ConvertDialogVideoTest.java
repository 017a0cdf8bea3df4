/*
 * Drives the video compression dialog from the tool box through one round. Starting with no clips
 * only shows a toast. A clip written to the cache is then returned through the picker's result,
 * and starting again leaves the clip's row marked failed. Each waitFor result is asserted true, so
 * the test fails if the dialog's items never reach the state being checked.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galderix.kit.R;
import com.galderix.kit.ui.tools.ToolBoxActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 视频压缩 (ConvertDialog): re-encoding needs an encoder the device lacks here, and the row says it failed. */
@RunWith(RobolectricTestRunner.class)
public class ConvertDialogVideoTest {

    @Test
    public void aPickedFileIsListedAndAFailedEncodeIsShownOnItsRow() throws Exception {
        ToolBoxActivity toolBox = Tools.toolBox();
        ConvertDialog dialog = (ConvertDialog) Tools.open(toolBox, "视频压缩");

        dialog.findViewById(R.id.start_button).performClick();
        assertEquals("请先添加视频", ShadowToast.getTextOfLatestToast());

        File clip = new File(toolBox.getCacheDir(), "clip.mp4");
        // The file holds only four ASCII bytes: enough to exist and be picked, but not a playable
        // clip.
        Files.write(clip.toPath(), "ftyp".getBytes("US-ASCII"));
        dialog.findViewById(R.id.add_button).performClick();
        Intent pick = shadowOf(toolBox).getNextStartedActivityForResult().intent;
        assertEquals("video/*", pick.getType());
        // The picker is answered with RESULT_OK and a file URI for the clip, as a user's pick
        // would be.
        shadowOf(toolBox).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        // The pick is handled asynchronously, so the list size is polled until it holds the one
        // clip.
        assertTrue(Tools.waitFor(() -> dialog.items.size() == 1));

        dialog.findViewById(R.id.start_button).performClick();
        // The first item is cast to CompressImageInfo and its status must reach 3; the row's
        // visible text is then checked for 失败.
        assertTrue(Tools.waitFor(() -> ((CompressImageInfo) dialog.items.get(0)).status == 3));
        assertTrue(Tools.waitFor(() -> Tools.texts(dialog.recyclerView).contains("失败")));
    }
}
