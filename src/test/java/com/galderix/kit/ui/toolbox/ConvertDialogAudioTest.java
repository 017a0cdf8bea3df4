/*
 * Drives the audio conversion mode. Starting with nothing added only gives a toast. A WAV file
 * returned through a faked activity result is added to items, and converting it ends with status 3
 * and a 转换失败 label on its row.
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

/** 音频格式转换 (ConvertDialog mode 0): a conversion that needs an encoder fails, and the row says so. */
@RunWith(RobolectricTestRunner.class)
public class ConvertDialogAudioTest {

    @Test
    public void aPickedSongIsListedAndAFailedConversionIsShownOnItsRow() throws Exception {
        ToolBoxActivity toolBox = Tools.toolBox();
        ConvertDialog dialog = (ConvertDialog) Tools.open(toolBox, "音频格式转换");

        dialog.findViewById(R.id.start_button).performClick();
        assertEquals("请先添加音频", ShadowToast.getTextOfLatestToast());

        File song = new File(toolBox.getCacheDir(), "song.wav");
        // Only RIFF and a zero size field are written, so the file carries no audio to convert.
        Files.write(song.toPath(), new byte[] {'R', 'I', 'F', 'F', 0, 0, 0, 0});
        dialog.findViewById(R.id.add_button).performClick();
        // The add button starts a picker for a result. The test reads that intent, checks it asks
        // for audio and answers it with the file's URI as if a user had chosen it.
        Intent pick = shadowOf(toolBox).getNextStartedActivityForResult().intent;
        assertEquals("audio/*", pick.getType());
        shadowOf(toolBox).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));
        assertTrue(Tools.waitFor(() -> dialog.items.size() == 1));

        dialog.findViewById(R.id.start_button).performClick();
        // Status 3 is checked on the item itself, and the 转换失败 label is checked on the visible
        // list.
        assertTrue(Tools.waitFor(() -> ((AudioItem) dialog.items.get(0)).status == 3));
        assertTrue(Tools.waitFor(() -> Tools.texts(dialog.recyclerView).contains("转换失败")));
    }
}
