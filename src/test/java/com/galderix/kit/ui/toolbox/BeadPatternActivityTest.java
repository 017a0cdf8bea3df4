/*
 * Exercises the photo-to-bead-chart tool from end to end. A photo is staged in a fake gallery, and
 * the tool refuses to generate or export before it has its inputs. A photo picked from the sheet
 * becomes a chart whose grid, bead count and colour list are checked. The exported PNG is found in
 * MediaStore, and a custom width typed in a card dialog rebuilds the grid.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.galderix.kit.R;
import com.galderix.kit.ui.tools.ToolBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import common.CardDialog;

/** 图片转拼豆 (BeadPatternActivity): a picked photo becomes a bead chart with its colour list, saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeadPatternActivityTest {

    @Test
    public void aPickedPhotoBecomesABeadChartThatIsSaved() throws Exception {
        ToolBoxActivity toolBox = Tools.toolBox();
        // Stages a 400×300 photo in the fake gallery so the picker sheet can offer it.
        Tools.gallery(toolBox, Tools.photo("photo.jpg", 400, 300));
        BeadPatternActivity dialog = (BeadPatternActivity) Tools.open(toolBox, "图片转拼豆");
        assertEquals("示例色板", dialog.brandText.getText().toString());

        // Both guards are checked before any photo is chosen: generating needs a photo, and
        // exporting needs a generated chart.
        tap(dialog.generateButton);
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());
        tap(dialog.exportButton);
        assertEquals("请先生成拼豆", ShadowToast.getTextOfLatestToast());

        // Here the back button opens the picker sheet, and Tools.pickInSheet(1) chooses from it.
        tap(dialog.backButton);
        Tools.pickInSheet(1);
        // Generation finishes asynchronously as far as the test can see, so it polls for the 生成完成
        // toast instead of asserting at once.
        assertTrue(Tools.waitFor(() -> "生成完成".equals(ShadowToast.getTextOfLatestToast())));
        // A 400×300 photo gives a 78-wide grid whose 59 rows match the photo's 4:3 shape within
        // rounding (78 × 0.75 = 58.5). The bead count is the product, 4602.
        assertEquals("网格：78×59", dialog.gridSizeText.getText().toString());
        assertEquals("拼豆：" + (78 * 59), dialog.beadCountText.getText().toString());
        // The staged photo maps to a single palette colour, listed under the code S03.
        assertEquals("颜色：1", dialog.colorCountText.getText().toString());
        assertEquals(1, dialog.colorList.getAdapter().getItemCount());
        assertTrue(Tools.texts(dialog.colorList).contains("S03"));

        tap(dialog.exportButton);
        // Export is also polled, and only the toast's prefix is compared.
        assertTrue(Tools.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存到相册")));
        // Finds the exported file in MediaStore by its display name and decodes only its bounds. A
        // width above 78 px shows the saved chart is drawn larger than one pixel per bead.
        try (Cursor row = toolBox.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_data"}, "_display_name = ?", new String[] {"perler_result.png"}, null)) {
            assertTrue(row.moveToFirst());
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(row.getString(0), bounds);
            assertTrue(bounds.outWidth > 78);
        }

        // 自定义尺寸 opens a dialog as wide as the others; 40 typed there gives a 40-bead-wide chart.
        tap(dialog.sizeTabs[3]);
        // Lets the custom-size dialog show, so its view has been measured before its width is
        // read.
        Tools.idle();
        EditText input = CardDialog.dialogView.findViewById(R.id.dialog_input);
        // The dialog must be at least 300 dp wide, converted to pixels with the display density.
        assertTrue(CardDialog.dialogView.getWidth() >= 300 * input.getResources().getDisplayMetrics().density);
        input.setText("40");
        // Confirms the dialog. A width of 40 beads on the same 4:3 photo gives 40 × 0.75 = 30
        // rows, so the grid becomes 40×30.
        tap(CardDialog.dialogView.findViewById(R.id.card_open_profile_4f0));
        assertTrue(Tools.waitFor(() -> "网格：40×30".equals(dialog.gridSizeText.getText().toString())));
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
