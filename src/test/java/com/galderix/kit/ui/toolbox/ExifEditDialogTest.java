/*
 * Runs the photo-info editor end to end with native graphics. A 120×80 JPEG is given a camera make
 * tag, put in the gallery and picked through the sheet. Its listed make is then emptied and saved
 * as a new gallery copy. Acting before a pick, and saving without edits, each only toast. The
 * final check finds the saved file's path in the media store by display name and confirms that the
 * tag is gone.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.R;
import com.galderix.kit.ui.tools.ToolBoxActivity;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import common.CardDialog;

/** 图片信息编辑 (ExifEditDialog mode 1). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExifEditDialogTest {

    @Test
    public void thePickedPhotosTagsAreListedEditedAndSavedWithTheEdit() throws Exception {
        ToolBoxActivity toolBox = Tools.toolBox();
        // ExifInterface writes the make into the file before the gallery sees it, so the pick
        // reads KitCam back.
        File photo = Tools.photo("camera.jpg", 120, 80);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "KitCam");
        exif.saveAttributes();
        Tools.gallery(toolBox, photo);
        ExifEditDialog dialog = (ExifEditDialog) Tools.open(toolBox, "图片信息编辑");
        assertEquals(((View) dialog.pickButton.getParent()).getPaddingTop(), dialog.pickButton.getTop());   // no empty room above 选择图片
        assertEquals(View.GONE, dialog.imageView.getVisibility());
        assertTrue(dialog.pickButton.getParent() == dialog.sourcePicker && dialog.actionView.getParent() == dialog.container);   // in the painted views

        tap(dialog.actionView);
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());

        tap(dialog.pickButton);
        Tools.pickInSheet(1);
        // selectedValue turning non-null marks the picked photo as loaded; the checks on its tags
        // and size follow from there.
        assertTrue(Tools.waitFor(() -> dialog.selectedValue != null));
        // exifTags is read as a Map keyed by ExifInterface tag names.
        assertEquals("KitCam", ((Map) dialog.exifTags).get(ExifInterface.TAG_MAKE));
        // The source label carries the picture's size as width×height.
        assertTrue(dialog.sourceLabel.getText().toString().contains("120×80"));
        assertTrue(Tools.waitFor(() -> Tools.texts((RecyclerView) dialog.tagList).contains("KitCam")));
        assertTrue(dialog.imageView.getHeight() > 0 && dialog.targetLabel.isShown());

        tap(dialog.actionView);
        assertEquals("没有修改，无需保存", ShadowToast.getTextOfLatestToast());

        // Empty the camera make and save: the copy in the gallery no longer carries the tag.
        RecyclerView list = (RecyclerView) dialog.tagList;
        // The row whose texts contain KitCam is clicked, which opens the edit card for that tag.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Tools.texts(list.getChildAt(i)).contains("KitCam")) list.getChildAt(i).performClick();
        }
        Tools.idle();
        ((EditText) CardDialog.dialogView.findViewById(R.id.dialog_input)).setText("");
        // After the input is cleared, card_open_profile_4f0 in the card is clicked so that the
        // emptied value is taken before saving.
        CardDialog.dialogView.findViewById(R.id.card_open_profile_4f0).performClick();
        tap(dialog.actionView);
        assertTrue(Tools.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存到相册 ")));
        // The toast text after the 已保存到相册 prefix is the saved file's display name, which ends in
        // _exif.jpg.
        String saved = ShadowToast.getTextOfLatestToast().substring("已保存到相册 ".length());
        assertTrue(saved.endsWith("_exif.jpg"));
        // The _data column gives the file path for that display name, so the saved file's EXIF can
        // be opened directly.
        try (Cursor row = toolBox.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_data"}, "_display_name = ?", new String[] {saved}, null)) {
            assertTrue(row.moveToFirst());
            // A null make shows that the emptied tag was removed rather than written as an empty
            // string.
            assertEquals(null, new ExifInterface(row.getString(0)).getAttribute(ExifInterface.TAG_MAKE));
        }
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
