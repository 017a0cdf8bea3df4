/*
 * Checks image format conversion on a 64×48 photo, with frameCount used as the item's state: 2
 * after success, 3 after failure. Option 1 yields PNG bytes. Option 4 fails on its row while no
 * HEVC encoder exists. After a fake HEVC encoder is registered with Robolectric's codec list, the
 * same item converts.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.galderix.kit.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/** 图片格式转换 (ConvertDialog mode 3). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConvertDialogImageFormatTest {

    @Test
    public void aPhotoPickedFromTheGalleryBecomesAPng() throws Exception {
        ConvertDialog dialog = Tools.convertWithPhoto("图片格式转换", "photo.jpg", 64, 48);
        // Option 1 is the PNG target.
        dialog.optionSelector.select(1, true);

        dialog.findViewById(R.id.start_button).performClick();
        MediaItem item = (MediaItem) dialog.items.get(0);
        assertTrue(Tools.waitFor(() -> item.frameCount == 2 && item.data != null));
        // A PNG starts with the signature 0x89 'P' 'N' 'G'.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(item.data, 4));
    }

    @Test
    public void heicGoesThroughTheDevicesHevcEncoderAndFailsInTheRowWithoutOne() throws Exception {
        ConvertDialog dialog = Tools.convertWithPhoto("图片格式转换", "photo.jpg", 64, 48);
        dialog.optionSelector.select(4, true);
        MediaItem item = (MediaItem) dialog.items.get(0);

        dialog.findViewById(R.id.start_button).performClick();
        assertTrue(Tools.waitFor(() -> item.frameCount == 3));
        // The progress line counts 0 done and 1 failed out of 1.
        assertEquals("已完成 0/1 · 失败 1", dialog.progressText.getText().toString());

        // A device HEVC encoder (here one that passes the YUV picture through as its output).
        MediaFormat hevc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, 64, 48);
        // Clears the codec list first, so the only encoder is the one added here.
        ShadowMediaCodecList.reset();
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.hevc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(hevc).setIsEncoder(true)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        // The fake encoder copies its input buffer to its output. Its buffers of 64×48×2 bytes are
        // large enough for one YUV 4:2:0 frame.
        ShadowMediaCodec.addEncoder("test.hevc.encoder", new ShadowMediaCodec.CodecConfig(64 * 48 * 2, 64 * 48 * 2, (in, out) -> out.put(in)));
        // The same item is converted again without being re-added.
        dialog.findViewById(R.id.start_button).performClick();
        assertTrue(Tools.waitFor(() -> item.frameCount == 2));
        // Because the encoder passes input through, the data is exactly one YUV 4:2:0 frame: 3072
        // luma bytes plus half as many chroma bytes, 64×48×3/2 = 4608.
        assertEquals(64 * 48 * 3 / 2, item.data.length);
    }
}
