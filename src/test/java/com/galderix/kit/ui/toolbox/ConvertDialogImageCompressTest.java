package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertTrue;

import com.galderix.kit.R;
import com.galderix.kit.ui.tools.ToolBoxActivity;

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
        ToolBoxActivity toolBox = Tools.toolBox();
        Tools.gallery(toolBox, Tools.photo("big.jpg", 800, 600));
        ConvertDialog dialog = (ConvertDialog) Tools.open(toolBox, "压缩图片");

        dialog.findViewById(R.id.add_button).performClick();
        Tools.pickInSheet(1);
        assertTrue(Tools.waitFor(() -> dialog.items.size() == 1));

        dialog.findViewById(R.id.start_button).performClick();
        assertTrue(Tools.waitFor(() -> ((CachedImage) dialog.items.get(0)).sortOrder == 2));
        assertTrue(Tools.texts(dialog.recyclerView), Tools.waitFor(() -> Tools.texts(dialog.recyclerView).contains("压缩后")));
    }
}
