/*
 * Exercises FindFriendActivity against the test backend: a signed-in user posts text, and in some
 * tests photos, through the my-post sheet, another user sees the post recommended, and the author
 * sees it loaded back and can delete it. open builds the activity and lets it settle; openMyPost
 * clicks the view that shows the sheet and returns the activity's searchDialog, which the tests
 * fill and submit through et_search and cvSearch. To switch users, SignedIn.as or
 * UserManager.saveUser is called before a new instance is opened. The last two tests use photos
 * placed in the gallery and follow the order of the activity's listAdapter.
 */
package com.galderix.kit.ui.tools;

import com.galderix.kit.ui.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.R;
import com.galderix.kit.adapter.ImageSelectAdapter;
import com.galderix.kit.adapter.PhotoCardHolder;
import com.galderix.kit.adapter.PlateViewHolder;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.SignedIn;
import com.galderix.kit.utils.FindFriendStore;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.TestAccounts;

/** Find a buddy: a user's buddy post is recommended to others, shown back to its author and deleted by them. */
@RunWith(RobolectricTestRunner.class)
public class FindFriendActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    private static FindFriendActivity open() {
        FindFriendActivity screen = Robolectric.buildActivity(FindFriendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindFriendActivity.class)).setup().get();
        Waits.idle(300);
        return screen;
    }

    /**
     * Returns screen.searchDialog, the activity's own sheet, rather than whatever dialog was shown
     * last.
     */
    private static Dialog openMyPost(FindFriendActivity screen) {
        screen.findViewById(2131362014).performClick();
        Waits.idle(300);
        return screen.searchDialog;
    }

    @Test
    public void postListMineAndDelete() throws Exception {
        String text = "周末一起爬山，有人吗";
        User author = SignedIn.as("13800003333", "爬山的人");
        FindFriendActivity mine = open();
        Dialog sheet = openMyPost(mine);
        ((EditText) sheet.findViewById(R.id.et_search)).setText(text);
        sheet.findViewById(R.id.cvSearch).performClick();
        // The sheet closing is taken as the sign that the post went through; if it stays open, the
        // toast explains why.
        assertTrue("not posted; toast: " + ShadowToast.getTextOfLatestToast(), Waits.until(() -> !sheet.isShowing()));

        // Another user, on another phone: no daily recommendations cached there yet.
        FindFriendStore.clearDailyRecord(mine);
        SignedIn.as("13800004444", "另一个人");
        FindFriendActivity other = open();
        assertTrue("the post is not recommended to another user",
                Waits.until(() -> ToolBoxActivityTest.findText(other.getWindow().getDecorView(), text) != null));

        // Stores the author again as the current user, so the next instance opens as the author.
        new UserManager(RuntimeEnvironment.getApplication()).saveUser(author);
        FindFriendActivity again = open();
        Dialog mineSheet = openMyPost(again);
        EditText input = mineSheet.findViewById(R.id.et_search);
        // The author's post is shown back as its text loaded into et_search.
        assertTrue("my post is not shown back", Waits.until(() -> text.equals(input.getText().toString())));
        // The view with id back serves as the delete control here, and it must be visible once the
        // author's post is loaded.
        View delete = mineSheet.findViewById(R.id.back);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Waits.idle(100);
        // The 删除 button is found in the newest dialog, the one opened by the delete control.
        ToolBoxActivityTest.clickable(ToolBoxActivityTest.findText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除")).performClick();
        assertTrue("not deleted; toast: " + ShadowToast.getTextOfLatestToast(), Waits.until(() -> !mineSheet.isShowing()));

        FindFriendActivity afterDelete = open();
        Dialog emptySheet = openMyPost(afterDelete);
        Waits.idle(500);
        // A fresh instance built after the delete must load no text back into the sheet.
        assertEquals("", ((EditText) emptySheet.findViewById(R.id.et_search)).getText().toString());
    }

    @Test
    public void barRefreshesFiltersAndLeaves() throws Exception {
        SignedIn.as("13800006666", "不是会员");
        FindFriendActivity screen = open();
        // On this screen close_button is the refresh control: for a user who is not a member it
        // shows a toast and starts VipActivity.
        Screens.tap(screen.findViewById(R.id.close_button));
        assertEquals("开通会员后可每日刷新推荐", ShadowToast.getTextOfLatestToast());
        assertEquals(com.galderix.kit.ui.VipActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // find_friend_133 opens the activity's popupWindow, which is closed again before the next
        // tap.
        Screens.tap(screen.findViewById(R.id.find_friend_133));
        assertTrue("no gender menu", screen.popupWindow.isShowing());
        screen.popupWindow.dismiss();
        // announce_image_view_2207 finishes the activity.
        Screens.tap(screen.findViewById(R.id.announce_image_view_2207));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPickedPictureIsPostedAndShownBack() throws Exception {
        SignedIn.as("13800005555", "带图的人");
        Screens.gallery("hill.jpg");
        Dialog sheet = openMyPost(open());
        RecyclerView picker = sheet.findViewById(R.id.swipe_refresh_layout);
        assertTrue("the picker lists no photo", Waits.until(() -> picker.findViewHolderForAdapterPosition(1) != null));
        // The item at position 1 is the photo picked for the post.
        picker.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((EditText) sheet.findViewById(R.id.et_search)).setText("带张照片找搭子");
        sheet.findViewById(R.id.cvSearch).performClick();
        assertTrue("not posted; toast: " + ShadowToast.getTextOfLatestToast(), Waits.until(() -> !sheet.isShowing()));

        // In a new instance's sheet, image_select_list shows the pictures of the loaded post, so a
        // count of 1 means the one picked photo came back.
        RecyclerView picked = openMyPost(open()).findViewById(R.id.image_select_list);
        assertTrue("my post's picture is not shown back",
                Waits.until(() -> picked.getAdapter() != null && picked.getAdapter().getItemCount() == 1));
    }

    @Test
    public void aPictureTakenOutAndBackInThePickerSheetMovesToTheEndOfThePickedGrid() throws Exception {
        SignedIn.as("13800007777", "换顺序的人");
        Screens.gallery("one.jpg", "two.jpg");
        FindFriendActivity screen = open();
        Dialog sheet = openMyPost(screen);
        RecyclerView picker = sheet.findViewById(R.id.swipe_refresh_layout);
        // Waiting for position 2 ensures that both photo items, at positions 1 and 2, exist before
        // they are clicked.
        assertTrue("the picker lists no photos", Waits.until(() -> picker.findViewHolderForAdapterPosition(2) != null));
        picker.findViewHolderForAdapterPosition(1).itemView.performClick();
        picker.findViewHolderForAdapterPosition(2).itemView.performClick();
        Waits.idle(300);
        // Records the picked paths in their current order from listAdapter.items.
        String first = screen.listAdapter.items.get(0);
        String second = screen.listAdapter.items.get(1);

        // The strip's first cell opens the picker sheet; there the first photo is ticked off and on again, then 确认.
        picker.findViewHolderForAdapterPosition(0).itemView.performClick();
        // ImagePickerSheet.sheetDialog is a static field that holds the sheet just opened from the
        // strip.
        RecyclerView grid = ImagePickerSheet.sheetDialog.findViewById(R.id.image_list);
        assertTrue("the sheet lists no photos", Waits.until(() -> grid.findViewHolderForAdapterPosition(1) != null));
        int at = 0;
        while (!first.equals(((com.galderix.kit.bean.Image) ((ImageSelectAdapter) grid.getAdapter()).images.get(at)).getPath())) at++;
        PlateViewHolder cell = (PlateViewHolder) grid.findViewHolderForAdapterPosition(at);
        // Two clicks on the same card: after the untick and the re-tick, this photo is added again
        // after the second one.
        cell.card.performClick();
        cell.card.performClick();
        ImagePickerSheet.sheetDialog.findViewById(R.id.done_button).performClick();
        Waits.idle(500);

        // The picked grid follows the new order: its first cell now shows the second photo.
        assertEquals(second, screen.listAdapter.items.get(0));
        RecyclerView picked = sheet.findViewById(R.id.image_select_list);
        // Reads the Glide target tag stored on the cell's image; its string holds
        // "[model=<path>,", which names the picture the cell was bound to.
        String shown = String.valueOf(((PhotoCardHolder) picked.findViewHolderForAdapterPosition(0)).photoImage
                .getTag(R.id.glide_custom_view_target_tag));
        assertTrue(shown, shown.contains("[model=" + second + ","));
    }
}
