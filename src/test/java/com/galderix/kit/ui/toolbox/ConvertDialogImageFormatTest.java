package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.galderix.kit.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** 图片格式转换 (ConvertDialog mode 3). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConvertDialogImageFormatTest {

    @Test
    public void aPhotoPickedFromTheGalleryBecomesAPng() throws Exception {
        ConvertDialog dialog = Tools.convertWithPhoto("图片格式转换", "photo.jpg", 64, 48);
        dialog.optionSelector.select(1, true);

        dialog.findViewById(R.id.start_button).performClick();
        MediaItem item = (MediaItem) dialog.items.get(0);
        assertTrue(Tools.waitFor(() -> item.frameCount == 2 && item.data != null));
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(item.data, 4));
    }
}
