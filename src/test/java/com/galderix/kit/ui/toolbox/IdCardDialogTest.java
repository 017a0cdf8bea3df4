/*
 * Walks the ID scan tool from start to finish: two gallery photos are picked, one per slot, each
 * goes through CardScanActivity, and the two results are combined and saved to MediaStore as one
 * A4 page. The tool box starts the scan screen for a result, so scan() builds that screen from the
 * recorded Intent and passes its result back by hand. The slots are handled in order, because each
 * scan() consumes the next started activity. Native graphics mode lets the drawn crop view and the
 * saved file be inspected pixel by pixel.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;

import com.galderix.kit.R;
import com.galderix.kit.adapter.PlateViewHolder;
import com.galderix.kit.ui.tools.ToolBoxActivity;
import com.galderix.kit.utils.ImagePickerSheet;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** 证件扫描 (IdCardDialog): front and back, each through the scan screen, on one A4 page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class IdCardDialogTest {

    @Test
    public void frontAndBackAreScannedAndComposedOntoOneA4Page() throws Exception {
        // A user who reached the tool box has agreed to the privacy terms (as MainActivity stores it).
        RuntimeEnvironment.getApplication().getSharedPreferences("privacy_consent", 0).edit().putBoolean("agreed", true).commit();
        ToolBoxActivity toolBox = Tools.toolBox();
        // Two 400×252 photos are put in the gallery, one for each side of the card.
        Tools.gallery(toolBox, Tools.photo("front.jpg", 400, 252), Tools.photo("back.jpg", 400, 252));
        IdCardDialog dialog = (IdCardDialog) Tools.open(toolBox, "证件扫描");
        for (String painted : new String[] {"证件扫描", "合成 A4 并保存"}) {   // white on the code's gradients
            // Each painted label, found by its text, must be white.
            assertEquals(Color.WHITE, com.galderix.kit.ui.Screens.find(dialog.getWindow().getDecorView(), painted).getCurrentTextColor());
        }

        // With no side scanned yet, composing is refused with a toast.
        dialog.previewCard.performClick();
        assertEquals("请先添加身份证人像面和国徽面", ShadowToast.getTextOfLatestToast());

        for (int slot = 0; slot < 2; slot++) {
            dialog.frames[slot].performClick();
            // Picks the photo whose position in the sheet equals the slot.
            pickInSheetAt(slot);
            scan(toolBox);
            // The slot is copied into an effectively final local so the lambda below can use it.
            int side = slot;
            assertTrue(Tools.waitFor(() -> dialog.bitmaps[side] != null));
        }
        assertEquals("正反面已就绪，点击下方按钮按 A4 尺寸合成并保存", dialog.hintText.getText().toString());

        dialog.previewCard.performClick();
        // Saving finishes later, and the toast carries the saved display name after a fixed
        // prefix.
        assertTrue(Tools.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存到相册 ")));
        String saved = ShadowToast.getTextOfLatestToast().substring("已保存到相册 ".length());
        // Looks the file up by its display name to get its path from the _data column.
        try (Cursor row = toolBox.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_data"}, "_display_name = ?", new String[] {saved}, null)) {
            assertTrue(row.moveToFirst());
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Only the dimensions are decoded, not the pixels.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(row.getString(0), bounds);
            // A4 at 300 dpi: 210 mm / 25.4 × 300 ≈ 2480 px wide and 297 mm / 25.4 × 300 ≈ 3508 px
            // high.
            assertEquals(2480, bounds.outWidth);
            assertEquals(3508, bounds.outHeight);
        }
    }

    /** In the picker sheet: ticks the photo at index and taps done. */
    private static void pickInSheetAt(int index) throws InterruptedException {
        RecyclerView grid = ImagePickerSheet.sheetDialog.findViewById(R.id.image_list);
        // Waits until the grid has an adapter and a bound holder at index before tapping that
        // holder's card.
        assertTrue(Tools.waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(index) != null));
        ((PlateViewHolder) grid.findViewHolderForAdapterPosition(index)).card.performClick();
        ImagePickerSheet.sheetDialog.findViewById(R.id.done_button).performClick();
        Tools.idle();
    }

    /** Runs the scan screen the picker started, confirms the crop and hands its result back. */
    private static void scan(ToolBoxActivity toolBox) throws InterruptedException {
        // Consumes the recorded start, so each call sees the scan for the slot just picked, which
        // must use request code 1002.
        ShadowActivity.IntentForResult started = shadowOf(toolBox).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(1002, started.requestCode);
        CardScanActivity screen = Robolectric.buildActivity(CardScanActivity.class, started.intent).setup().get();
        // The crop view is drawn only after its bitmap has loaded and the progress view is gone.
        assertTrue(Tools.waitFor(() -> screen.bitmap != null && screen.progressView.getVisibility() != android.view.View.VISIBLE));
        Bitmap drawn = Bitmap.createBitmap(screen.cropView.getWidth(), screen.cropView.getHeight(), Bitmap.Config.ARGB_8888);
        screen.cropView.draw(new Canvas(drawn));   // the selection's blue lines and anchors stay inside the view
        int blue = 0, w = drawn.getWidth(), h = drawn.getHeight();
        // Any pixel bluer than it is red counts as part of the selection overlay. Each such pixel
        // must lie at least one pixel inside every edge, and at least one must exist.
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) if (Color.blue(drawn.getPixel(x, y)) > Color.red(drawn.getPixel(x, y))) {
            assertTrue("selection painted at the view's edge " + x + "," + y, x > 0 && y > 0 && x < w - 1 && y < h - 1);
            blue++;
        }
        assertTrue(blue > 0);
        screen.confirmButton.performClick();
        assertTrue(Tools.waitFor(screen::isFinishing));
        // Hands the scan's result code and Intent to the tool box as if the system had returned
        // them.
        shadowOf(toolBox).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}
