package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.ExifInterface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.ui.tools.ToolBoxActivity;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** 图片信息编辑 (ExifEditDialog mode 1). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExifEditDialogTest {

    @Test
    public void thePickedPhotosTagsAreListedAndAnUnchangedSaveIsRefused() throws Exception {
        ToolBoxActivity toolBox = Tools.toolBox();
        File photo = Tools.photo("camera.jpg", 120, 80);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "KitCam");
        exif.saveAttributes();
        Tools.gallery(toolBox, photo);
        ExifEditDialog dialog = (ExifEditDialog) Tools.open(toolBox, "图片信息编辑");

        dialog.actionView.performClick();
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());

        dialog.pickButton.performClick();
        Tools.pickInSheet(1);
        assertTrue(Tools.waitFor(() -> dialog.selectedValue != null));
        assertEquals("KitCam", ((Map) dialog.exifTags).get(ExifInterface.TAG_MAKE));
        assertTrue(dialog.sourceLabel.getText().toString().contains("120×80"));
        assertTrue(Tools.waitFor(() -> Tools.texts((RecyclerView) dialog.tagList).contains("KitCam")));

        dialog.actionView.performClick();
        assertEquals("没有修改，无需保存", ShadowToast.getTextOfLatestToast());
    }
}
