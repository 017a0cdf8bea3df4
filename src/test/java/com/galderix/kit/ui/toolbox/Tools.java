package com.galderix.kit.ui.toolbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.galderix.kit.ui.tools.DialogFactory;
import com.galderix.kit.ui.tools.ToolBoxActivity;

import android.Manifest;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.R;
import com.galderix.kit.adapter.PlateViewHolder;
import com.galderix.kit.utils.ImagePickerSheet;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens a tool the way a tap in ToolBoxActivity's list does (ClickDispatcher2 case 9). */
final class Tools {
    private Tools() {
    }

    static ToolBoxActivity toolBox() {
        return Robolectric.buildActivity(ToolBoxActivity.class).setup().get();
    }

    static Dialog open(ToolBoxActivity activity, String toolName) {
        Dialog dialog = ((DialogFactory) activity.toolDialogs.get(toolName)).createDialog();
        activity.toolDialog = dialog;
        activity.currentToolName = toolName;
        dialog.show();
        ToolBoxActivity.styleDialog(dialog);
        idle();
        return dialog;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** A red JPEG of the given size in the cache folder, as the gallery would hold it. */
    static File photo(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /**
     * Puts the photos in the device gallery (the media store the picker reads) and grants the
     * read permissions, so the app's own picker sheet lists them.
     */
    static void gallery(android.content.Context context, File... photos) throws Exception {
        for (File photo : photos) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, photo.getName());
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            android.net.Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            try (android.database.Cursor c = context.getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
                c.moveToFirst();
                File stored = new File(c.getString(0));
                stored.getParentFile().mkdirs();
                java.nio.file.Files.copy(photo.toPath(), stored.toPath());
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    /** Opens an image ConvertDialog tool with one gallery photo added through its add button. */
    static ConvertDialog convertWithPhoto(String toolName, String photo, int width, int height) throws Exception {
        ToolBoxActivity toolBox = toolBox();
        gallery(toolBox, photo(photo, width, height));
        ConvertDialog dialog = (ConvertDialog) open(toolBox, toolName);
        dialog.findViewById(R.id.add_button).performClick();
        pickInSheet(1);
        org.junit.Assert.assertTrue(waitFor(() -> dialog.items.size() == 1));
        return dialog;
    }

    /** In the picker sheet that is showing: ticks the first n photos and taps the done button. */
    static void pickInSheet(int n) throws InterruptedException {
        RecyclerView grid = ImagePickerSheet.sheetDialog.findViewById(R.id.image_list);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= n
                && grid.findViewHolderForAdapterPosition(n - 1) != null);
        for (int i = 0; i < n; i++) {
            ((PlateViewHolder) grid.findViewHolderForAdapterPosition(i)).card.performClick();
        }
        ImagePickerSheet.sheetDialog.findViewById(R.id.done_button).performClick();
        idle();
    }

    /** The texts a view shows, joined by " | ". */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append(" | ");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Lets the main looper run until the condition holds (background threads, OkHttp calls). */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }
}
