/*
 * Compresses an 800×600 photo staged by Tools.convertWithPhoto, then waits for the item's
 * sortOrder to reach 2 and its row to show 压缩后.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertTrue;

import com.galderix.kit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** 压缩图片 (ConvertDialog mode 2). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConvertDialogImageCompressTest {

    @Test
    public void aPhotoPickedFromTheGalleryIsCompressed() throws Exception {
        ConvertDialog dialog = Tools.convertWithPhoto("压缩图片", "big.jpg", 800, 600);

        dialog.findViewById(R.id.start_button).performClick();
        assertTrue(Tools.waitFor(() -> ((CachedImage) dialog.items.get(0)).sortOrder == 2));
        // The list's texts are the assertion message, so a failure shows what the rows actually
        // read.
        assertTrue(Tools.texts(dialog.recyclerView), Tools.waitFor(() -> Tools.texts(dialog.recyclerView).contains("压缩后")));
    }
}
