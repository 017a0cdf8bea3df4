/*
 * Checks the solid-colour image tool, which starts at 1080×1080. pickColour enters a hex into the
 * picker opened from the preview card, and the height slider and swap button change the size label
 * at once. save presses the display view, waits for the saved toast and reads the image back from
 * MediaStore under the file name the toast reports. Each saved bitmap's size and pixel colour can
 * then be compared with the settings of that moment.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.galderix.kit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 纯色图制作 (CanvasSizeActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasSizeActivityTest {

    @Test
    public void thePickedColourAndSizeAreSavedToTheGallery() throws Exception {
        CanvasSizeActivity dialog = ToolBox.open("纯色图制作");
        assertEquals("1080×1080", dialog.sizeText.getText().toString());

        pickColour(dialog, "#FF00FF00");
        // The size label follows the slider without an idle step.
        dialog.heightSlider.setValue(540);
        assertEquals("1080×540", dialog.sizeText.getText().toString());
        Bitmap first = save(dialog);
        assertEquals(1080, first.getWidth());
        assertEquals(540, first.getHeight());
        // #FF00FF00 is opaque green, so any sampled pixel must equal Color.GREEN.
        assertEquals(Color.GREEN, first.getPixel(10, 10));

        // A second image with other settings is saved as it now stands, not as the first one was.
        pickColour(dialog, "#FF0000FF");
        // Swap exchanges width and height: 1080×540 becomes 540×1080.
        dialog.swapButton.performClick();
        assertEquals("540×1080", dialog.sizeText.getText().toString());
        Bitmap second = save(dialog);
        assertEquals(540, second.getWidth());
        assertEquals(1080, second.getHeight());
        // #FF0000FF is opaque blue.
        assertEquals(Color.BLUE, second.getPixel(10, 10));
    }

    /**
     * Opens the picker dialog from the preview card, types the hex into its text field and
     * confirms with the positive button. The idle then lets the chosen colour reach the tool.
     */
    private static void pickColour(CanvasSizeActivity dialog, String hex) {
        tap(dialog.previewCard);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.edit_text_item)).setText(hex);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ToolBox.idle();
    }

    private static Bitmap save(CanvasSizeActivity dialog) throws Exception {
        // Clears earlier toasts, so the wait below cannot be met by the previous save's toast.
        ShadowToast.reset();
        dialog.findViewById(R.id.display).performClick();
        assertTrue(Tools.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存到相册 ")));
        // The toast carries the saved file's display name after the prefix and its space. That
        // name is the key for the MediaStore lookup.
        String name = ShadowToast.getTextOfLatestToast().substring("已保存到相册 ".length());
        try (Cursor row = dialog.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_data"}, "_display_name = ?", new String[] {name}, null)) {
            assertTrue(row.moveToFirst());
            // Decodes the full image from the _data path of the first matching row.
            return BitmapFactory.decodeFile(row.getString(0));
        }
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
