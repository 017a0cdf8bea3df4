/*
 * Runs the noise meter against a fake microphone that fills every read buffer with one constant
 * sample, with record-audio permission granted. It first checks that each value view shares a
 * parent with its caption. It then starts measuring, waits for the current level to read 70, and
 * stops. After stopping, the live reading drops to 0.0 dB while the maximum keeps 70. The fake
 * source is cleared after each test so it cannot feed later tests.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Color;
import android.view.View;

import com.galderix.kit.ui.Screens;
import com.galderix.kit.ui.tools.ToolBoxActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/** The noise meter (噪音测量) on a microphone that hears a steady tone of a tenth of full scale. */
@RunWith(RobolectricTestRunner.class)
public class NoiseMeterActivityTest {

    @After
    public void clearMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void theSoundLevelIsMeasuredUntilStopped() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // 3277 is about 32767 / 10; every sample in the requested range gets that value.
                Arrays.fill(data, offset, offset + size, (short) 3277);
                // Returning size reports a full read, so the meter never sees a short or failed
                // buffer.
                return size;
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the tool opens and before measuring starts.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ToolBoxActivity toolBox = Tools.toolBox();
        NoiseMeterActivity dialog = (NoiseMeterActivity) Tools.open(toolBox, "噪音测量");
        assertEquals(Color.WHITE, dialog.toggleButton.getCurrentTextColor());   // on its blue pill
        View screen = dialog.getWindow().getDecorView();
        // Each value view must share its parent with its caption, so every number sits in its own
        // labelled cell.
        assertEquals(dialog.currentText.getParent(), Screens.find(screen, "当前 (dB)").getParent());
        assertEquals(dialog.maxText.getParent(), Screens.find(screen, "最大 (dB)").getParent());
        assertEquals(dialog.avgText.getParent(), Screens.find(screen, "平均 (dB)").getParent());

        Screens.tap(dialog.toggleButton);
        assertEquals("停止", dialog.toggleButton.getText().toString());
        // The level is polled with waitFor rather than asserted at once, since the readings arrive
        // over time after starting.
        assertTrue(Tools.waitFor(() -> "70".equals(dialog.currentText.getText().toString())));
        assertEquals("70.0 dB", dialog.dbText.getText().toString());

        dialog.toggleButton.performClick();
        assertEquals("开始", dialog.toggleButton.getText().toString());
        assertEquals("0.0 dB", dialog.dbText.getText().toString());
        assertEquals("70", dialog.maxText.getText().toString());
    }
}
