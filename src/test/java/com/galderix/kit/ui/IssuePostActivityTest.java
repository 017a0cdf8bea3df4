/*
 * Publishes community posts through the editor in two ways: a text-only post started from the home
 * bar's middle item, and a post with four photos picked in the in-app picker sheet. Along the way
 * it checks layout facts of the picker, the picked strip, the photo viewer and its page counter.
 * Each post needs a plate chosen from the menu behind infoCard and is sent by clicking
 * summaryCard; the editor then finishes and the post shows in the community tab.
 */
package com.galderix.kit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.R;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.ui.home.HomeActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class IssuePostActivityTest {

    /**
     * The backend is started before each test and stopped after it, even when the test fails.
     */
    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    /** The "+" of the home bar opens the editor; a text post in a chosen plate is published. */
    @Test
    public void publishATextPostFromHome() throws Exception {
        SignedIn.as("13800000001", "阿星");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BottomNavigationView nav = home.findViewById(R.id.bottom_navigation);
        ((ViewGroup) nav.getChildAt(0)).getChildAt(2).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull("the editor did not open", open);
        assertEquals(IssuePostActivity.class.getName(), open.getComponent().getClassName());

        IssuePostActivity editor = Robolectric.buildActivity(IssuePostActivity.class, open).setup().get();
        Screens.letRun();
        editor.binding.infoCard.performClick();
        Screens.letRun(); // the plate menu lays out its list once shown
        Screens.clickText(editor.getWindow().getDecorView(), "综合讨论");
        editor.binding.contentInput.setText("第一次发帖，请多关照");
        editor.binding.summaryCard.performClick();
        Screens.letRun();

        // The editor finishing is taken as the sign that publishing went through.
        assertTrue(editor.isFinishing());
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.bn_community);
        Screens.letRun();
        assertTrue(Screens.texts(home.homeTwoFragment.getView()).contains("第一次发帖，请多关照"));
    }

    /** The picture strip's first cell opens the app's picker; four photos picked there are uploaded with the post. */
    @Test
    public void publishAPostWithFourPicturesPickedInTheAppsPicker() throws Exception {
        SignedIn.as("13800000001", "阿星");
        // Places four images in the gallery for the picker to list.
        Screens.gallery("a.jpg", "b.jpg", "c.jpg", "d.jpg");
        // Built without an intent, so the editor starts with no pictures.
        IssuePostActivity editor = Robolectric.buildActivity(IssuePostActivity.class).setup().get();
        Screens.letRun();
        RecyclerView strip = editor.binding.feedList;
        assertNotNull("the picture strip was not built", strip.getAdapter());
        // Position 0 of the strip is the cell that opens the picker.
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.letRun();
        // The sheet is reached through ImagePickerSheet's static sheetDialog, which is expected to
        // be set once the cell has been clicked.
        RecyclerView grid = ImagePickerSheet.sheetDialog.findViewById(R.id.image_list);
        android.widget.TextView title = ImagePickerSheet.sheetDialog.findViewById(R.id.toolbar_title);
        assertTrue("the picker title is not shown", title.isShown() && title.getWidth() > 0 && title.length() > 0);
        // Opens the folder list; tapping the dim layer afterwards closes it, and the photo grid
        // must still be shown.
        Screens.tap(ImagePickerSheet.sheetDialog.findViewById(R.id.folder_selector));
        Screens.letRun();
        Screens.tap(ImagePickerSheet.sheetDialog.findViewById(R.id.sheet_state_dim));
        Screens.letRun();
        assertTrue("closing the folder list hid the photos", grid.isShown());
        com.galderix.kit.dallara.DallaRa preview = ImagePickerSheet.sheetDialog.findViewById(R.id.image_watcher);
        // Tapping the photo itself opens the preview rather than selecting it; selection happens
        // on its card below.
        Screens.tap(grid.findViewHolderForAdapterPosition(0).itemView);
        assertTrue("tapping a photo opens no preview", preview.isShowing());
        preview.close();
        Screens.letRun();
        for (int i = 0; i < 4; i++) {
            com.galderix.kit.adapter.PlateViewHolder cell = (com.galderix.kit.adapter.PlateViewHolder) grid.findViewHolderForAdapterPosition(i);
            // For each of the first four cells, the select card must end at or above the photo's
            // bottom edge before it is tapped.
            assertTrue("the select card is not on the picture", cell.card.getBottom() <= cell.icon.getBottom());
            Screens.tap(cell.card);
        }
        Screens.letRun();
        RecyclerView picked = ImagePickerSheet.sheetDialog.findViewById(R.id.selected_image_list);
        com.galderix.kit.adapter.ImageViewHolder first = (com.galderix.kit.adapter.ImageViewHolder) picked.findViewHolderForAdapterPosition(0);
        // The first picked cell's container must end inside the item's bottom and right padding,
        // so neither the photo nor its × is clipped.
        assertTrue("the picked strip cuts its photos", first.container.getBottom() <= first.itemView.getHeight() - first.itemView.getPaddingBottom());
        assertTrue("the first picked cell cuts its photo and ×", first.container.getRight() <= first.itemView.getWidth() - first.itemView.getPaddingRight());
        // Done hands the four picked photos back to the editor's imageList.
        Screens.tap(ImagePickerSheet.sheetDialog.findViewById(R.id.done_button));
        Screens.letRun();
        // Tapping the first thumbnail opens the editor's viewer, whose strip is historyList.
        Screens.tap(((com.galderix.kit.adapter.PhotoCardHolder) editor.binding.imageList.findViewHolderForAdapterPosition(0)).photoImage);
        Screens.letRun();
        com.galderix.kit.adapter.ImageViewHolder shown = (com.galderix.kit.adapter.ImageViewHolder) editor.binding.historyList.findViewHolderForAdapterPosition(0);
        // The photo must fill its container's height and stay square.
        assertTrue("the viewer strip's photo is squeezed", shown.image.getHeight() == shown.container.getHeight() && shown.image.getWidth() == shown.image.getHeight());
        assertTrue("移除 has no size", shown.shadowCard.isShown() && shown.shadowCard.getWidth() > 0 && shown.shadowCard.getHeight() > 0);
        int[] counter = new int[2], bar = new int[2];
        editor.dallaRa.indexText.getLocationInWindow(counter);
        editor.binding.searchLayout.getLocationInWindow(bar);
        // Compares window coordinates: the counter must show text, and its bottom must lie at or
        // above the top of searchLayout.
        assertTrue("the page counter lies under the picked strip", editor.dallaRa.indexText.length() > 0 && counter[1] + editor.dallaRa.indexText.getHeight() <= bar[1]);
        editor.dallaRa.close();
        Screens.letRun();
        editor.binding.infoCard.performClick();
        Screens.letRun();
        Screens.clickText(editor.getWindow().getDecorView(), "综合讨论");
        editor.binding.contentInput.setText("四张海边的照片");
        editor.binding.summaryCard.performClick();
        Screens.letRun();

        assertTrue(editor.isFinishing());
        HomeActivity home = Screens.home(R.id.bn_community);
        // The newest post is expected at index 0 of the community list.
        ShequPost post = home.homeTwoFragment.posts.get(0);
        assertEquals("四张海边的照片", post.getContent());
        // file_list holds the uploaded files as one comma-separated string, so four files give
        // four parts.
        assertEquals(4, post.getFile_list().split(",").length);
    }
}
