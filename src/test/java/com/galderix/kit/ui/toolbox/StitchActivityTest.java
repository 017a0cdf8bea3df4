/*
 * Checks the photo stitching and grid-cut dialogs with native graphics. The first test seeds two
 * 200×100 photos and drives the image picker sheet's full-screen preview: ticking, unticking,
 * closing, and opening from the strip of picked photos. It then stitches the two side by side,
 * checks the bitmap's shape and the preview's red middle, and stitches again after tapping
 * tipText. The second test opens the grid-cut tool and compares the drawn top colour of its three
 * tabs.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.R;
import com.galderix.kit.ui.Screens;
import com.galderix.kit.ui.tools.ToolBoxActivity;
import com.galderix.kit.utils.ImagePickerSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** 图片拼接 (StitchActivity mode 1). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StitchActivityTest {

    @Test
    public void twoPhotosAreStitchedSideBySideAndThenOneAboveTheOther() throws Exception {
        ToolBoxActivity toolBox = Tools.toolBox();
        Tools.gallery(toolBox, Tools.photo("a.jpg", 200, 100), Tools.photo("b.jpg", 200, 100));
        StitchActivity dialog = (StitchActivity) Tools.open(toolBox, "图片拼接");

        // This opens ImagePickerSheet, whose dialog and selection are read below through static
        // fields of that class.
        dialog.actionLayout.performClick();
        // In a photo's full-screen preview the tick selects and deselects it and the × closes it.
        RecyclerView grid = ImagePickerSheet.sheetDialog.findViewById(R.id.image_list);
        // Grid cells bind after the photos load, so the test polls for the first holder before
        // tapping it.
        assertTrue(Tools.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null));
        Screens.tap(grid.findViewHolderForAdapterPosition(0).itemView);
        Screens.letRun();
        android.view.View tick = ImagePickerSheet.sheetDialog.findViewById(R.id.preview_check_card);
        android.widget.TextView done = ImagePickerSheet.sheetDialog.findViewById(R.id.done_text);
        Screens.tap(tick);
        // The done label shows the picked count over a limit of nine.
        assertEquals("确认(1/9)", done.getText().toString());
        Screens.touch(tick);
        assertEquals("确认(0/9)", done.getText().toString());
        Screens.touch(ImagePickerSheet.sheetDialog.findViewById(R.id.preview_close));
        assertFalse(((com.galderix.kit.dallara.DallaRa) ImagePickerSheet.sheetDialog.findViewById(R.id.image_watcher)).isShowing());
        // With two photos ticked, tapping the second in the strip under the grid opens the preview on it.
        for (int i = 0; i < 2; i++) Screens.tap(((com.galderix.kit.adapter.PlateViewHolder) grid.findViewHolderForAdapterPosition(i)).card);
        RecyclerView strip = ImagePickerSheet.sheetDialog.findViewById(R.id.selected_image_list);
        Tools.idle();
        Screens.tap(strip.findViewHolderForAdapterPosition(1).itemView);
        Screens.letRun();
        com.galderix.kit.dallara.DallaRa watcher = ImagePickerSheet.sheetDialog.findViewById(R.id.image_watcher);
        assertTrue(watcher.isShowing() && ImagePickerSheet.sheetDialog.findViewById(R.id.preview_close).isShown());
        // (the second ticked: a.jpg or b.jpg, as the grid orders them)
        String second = ((com.galderix.kit.bean.Image) ImagePickerSheet.selectedImages.get(1)).getName();
        // The grid may order the photos either way, so the shown URI's first letter is compared
        // with the second selected image's name.
        assertTrue(watcher.getDisplayingUri().getLastPathSegment().startsWith(second.substring(0, 1)));
        Screens.touch(ImagePickerSheet.sheetDialog.findViewById(R.id.preview_close));
        assertFalse(watcher.isShowing());
        Screens.tap(ImagePickerSheet.sheetDialog.findViewById(R.id.done_button));
        // Done hands the two picks back, and content fills asynchronously, so the test polls for
        // size 2.
        assertTrue(Tools.waitFor(() -> ((java.util.List) dialog.content).size() == 2));

        dialog.horizontalButton.performClick();
        assertTrue(Tools.waitFor(() -> dialog.bitmap != null));
        Bitmap sideBySide = dialog.bitmap;
        // Two 200×100 photos side by side give 400×100, so the width is four times the height.
        assertEquals(sideBySide.getWidth(), 4 * sideBySide.getHeight());
        // The preview shows the stitched picture on screen: its middle is the photos' red.
        Tools.idle();
        Rect visible = new Rect();
        assertTrue(dialog.previewImage.getGlobalVisibleRect(visible));
        // The visible rect covering the full height shows the preview is not clipped by the
        // dialog.
        assertEquals(dialog.previewImage.getHeight(), visible.height());
        Bitmap preview = Bitmap.createBitmap(dialog.previewImage.getWidth(), dialog.previewImage.getHeight(), Bitmap.Config.ARGB_8888);
        dialog.previewImage.draw(new Canvas(preview));
        int middle = preview.getPixel(preview.getWidth() / 2, preview.getHeight() / 2);
        assertTrue(Color.red(middle) > 200 && Color.green(middle) < 60);

        dialog.tipText.performClick();
        dialog.horizontalButton.performClick();
        // The test waits for a bitmap that differs from the first, so the side-by-side result is
        // not checked twice. Two 200×100 photos stacked give 200×200, hence width equals height.
        assertTrue(Tools.waitFor(() -> dialog.bitmap != sideBySide && dialog.bitmap != null));
        assertEquals(dialog.bitmap.getWidth(), dialog.bitmap.getHeight());
    }

    /** 图片九宫格切割 → 四宫格: the two unchosen tabs look alike, and unlike the chosen one. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void unchosenGridTabsShareOneLook() throws Exception {
        StitchActivity gridCut = (StitchActivity) Tools.open(Tools.toolBox(), "图片九宫格切割");
        Screens.tap(gridCut.statusText);
        // statusText was just tapped and is the chosen tab; the other two are unchosen.
        android.widget.TextView[] tabs = {gridCut.statusText, gridCut.selectHintText, (android.widget.TextView) gridCut.verticalButton};
        int[] look = new int[3];
        for (int i = 0; i < 3; i++) {
            Bitmap tab = Bitmap.createBitmap(tabs[i].getWidth(), tabs[i].getHeight(), Bitmap.Config.ARGB_8888);
            tabs[i].draw(new Canvas(tab));
            // Sampling at mid-width, 4 px from the top, reads the tab background above its label
            // text.
            look[i] = tab.getPixel(tab.getWidth() / 2, 4);
        }
        assertEquals(look[1], look[2]);
        assertTrue(look[0] != look[1]);
    }
}
