/*
 * Tests FindResourceActivity and FindResourceDetailsActivity with posts seeded through
 * TestResources before a user signs in: avatars, 表情 pictures, wallpapers, and an avatar whose
 * picture is a local file. Each test builds the list activity, waits for rows, then acts on views,
 * popup menus and public fields such as recyclerViews, recyclerView, popupWindow, dallaRa and
 * binding, sending some gestures as raw MotionEvents to the decor view. The 表情 tests check the
 * layout of a row's picture strip, and that a fresh screen can list again after a refresh and
 * close. The wallpaper test follows the full-screen viewer through swipe, save, fold and share,
 * and the last test checks that the grid's picture runs again after its viewer closes.
 * Screens.letRun and Waits let posted work and loads finish between steps.
 */
package com.galderix.kit.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.R;
import com.galderix.kit.ui.Screens;
import com.galderix.kit.ui.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.TestAccounts;
import server.TestResources;

/** Find resources: posted avatars are listed in the "all" tab, and a tapped one opens its details with the author. */
@RunWith(RobolectricTestRunner.class)
public class FindResourceActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    @Test
    public void listedAvatarsOpenTheirDetails() throws Exception {
        // Seeds one avatar post with two picture URLs, made by a different user from the one who
        // signs in next.
        TestResources.avatarPost("13800005555", "头像达人", "#情头 今日份头像",
                "https://cdn.app.example/upload/a1.png", "https://cdn.app.example/upload/a2.png");
        SignedIn.as("13800006666", "找头像的人");
        FindResourceActivity screen = Robolectric.buildActivity(FindResourceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindResourceActivity.class)).setup().get();

        // Index 0 of recyclerViews is the "all" tab's list.
        RecyclerView all = (RecyclerView) screen.recyclerViews.get(0);
        assertTrue("nothing listed; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                Waits.until(() -> all.getChildCount() > 0));
        all.getChildAt(0).performClick();
        // Robolectric records the started Intent instead of launching the screen, and
        // getNextStartedActivity returns it.
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertNotNull("no details opened", details);
        assertEquals(FindResourceDetailsActivity.class.getName(), details.getComponent().getClassName());

        // On this screen close_button opens the type menu in popupWindow.
        Screens.tap(screen.findViewById(R.id.close_button));
        assertTrue("no type menu", screen.popupWindow.isShowing());
        screen.popupWindow.dismiss();
        // find_friend_de starts IssuePostActivity, again seen only as a recorded Intent.
        Screens.tap(screen.findViewById(R.id.find_friend_de));
        assertEquals(com.galderix.kit.ui.IssuePostActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // avatar_preview_button shows the dialog held in CardDialog.currentDialog.
        Screens.tap(screen.findViewById(R.id.avatar_preview_button));
        assertTrue(common.CardDialog.currentDialog.isShowing());
        Screens.clickText(common.CardDialog.currentDialog.getWindow().getDecorView(), "我知道了");
        assertFalse("我知道了 left 声明 open", common.CardDialog.currentDialog.isShowing());
        // announce_image_view_2207 finishes the activity.
        Screens.tap(screen.findViewById(R.id.announce_image_view_2207));
        assertTrue(screen.isFinishing());

        // The recorded Intent builds the details screen by hand, which must show the author's name
        // and the post text.
        FindResourceDetailsActivity detail = Robolectric.buildActivity(FindResourceDetailsActivity.class, details).setup().get();
        Waits.idle(300);
        assertNotNull(ToolBoxActivityTest.findText(detail.getWindow().getDecorView(), "头像达人"));
        assertNotNull(ToolBoxActivityTest.findText(detail.getWindow().getDecorView(), "#情头 今日份头像"));
    }

    /** 表情: a post with three pictures shows all three side by side within its row's picture strip. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void emojiRowShowsAllItsPictures() throws Exception {
        // A single post with three picture URLs fills one row's strip.
        TestResources.emojiPost("13800005555", "表情达人", "三连表情", "https://cdn.app.example/upload/e1.png",
                "https://cdn.app.example/upload/e2.png", "https://cdn.app.example/upload/e3.png");
        SignedIn.as("13800006666", "找表情的人");
        FindResourceActivity screen = Robolectric.buildActivity(FindResourceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindResourceActivity.class)).setup().get();
        Screens.tap(screen.findViewById(R.id.close_button));
        // Picking 表情 from the type menu moves the listing to screen.recyclerView, which is
        // separate from recyclerViews.
        Screens.clickText(screen.popupWindow.getContentView(), "表情");
        assertTrue("no 表情 row", Waits.until(() -> screen.recyclerView.getChildCount() > 0));
        // Lets the strip's own layout finish before its children are counted.
        Screens.letRun();
        RecyclerView strip = screen.recyclerView.getChildAt(0).findViewById(R.id.recyclerView);
        assertEquals("pictures shown in the strip", 3, strip.getChildCount());
        for (int i = 0; i < 3; i++) {
            android.view.View cell = strip.getChildAt(i);
            // For each cell: a width above 0, a left edge at or past the previous cell's right
            // edge (0 for the first cell), and a right edge within the strip's width.
            assertTrue("cell " + i + " not beside the one before it and inside the strip: " + cell.getLeft() + ".." + cell.getRight(),
                    cell.getWidth() > 0 && cell.getLeft() >= (i == 0 ? 0 : strip.getChildAt(i - 1).getRight()) && cell.getRight() <= strip.getWidth());
        }
    }

    /** 表情 full of three-picture posts → a one-picture post arrives → pull down to refresh → close → 表情 again: the new
     *  screen lists the posts (the picture cells the refresh set free belong to the closed screen and are not bound here). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void emojiListOpensAgainAfterARefresh() throws Exception {
        // Eight three-picture posts, so the list holds several rows before the new post arrives.
        for (int i = 0; i < 8; i++) {
            TestResources.emojiPost("13800005555", "表情达人", "三连表情" + i, "https://cdn.app.example/upload/e1.png",
                    "https://cdn.app.example/upload/e2.png", "https://cdn.app.example/upload/e3.png");
        }
        SignedIn.as("13800006666", "找表情的人");
        org.robolectric.android.controller.ActivityController<FindResourceActivity> first = Robolectric.buildActivity(FindResourceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindResourceActivity.class)).setup();
        FindResourceActivity screen = first.get();
        Screens.tap(screen.findViewById(R.id.close_button));
        Screens.clickText(screen.popupWindow.getContentView(), "表情");
        assertTrue("no 表情 rows", Waits.until(() -> screen.recyclerView.getChildCount() > 0));
        Screens.letRun();
        Thread.sleep(1100); // posted a second later, so the list puts it first
        TestResources.emojiPost("13800005555", "表情达人", "单张表情", "https://cdn.app.example/upload/e4.png");
        int[] at = new int[2];
        screen.recyclerView.getLocationInWindow(at);
        // The touch starts 100 px right and 50 px down from the list's window location.
        float x = at[0] + 100, y = at[1] + 50;
        long t = android.os.SystemClock.uptimeMillis();
        android.view.View root = screen.getWindow().getDecorView();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 60 px, 20 ms apart, 600 px down in all, then an up at 240 ms: a pull down
        // from the top of the list.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x, y + 60 * i, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 240, android.view.MotionEvent.ACTION_UP, x, y + 600, 0));
        Screens.letRun();
        // The refresh must bring in the one-picture post.
        assertNotNull("refresh did not list the new post", Screens.find(screen.recyclerView, "单张表情"));
        screen.getOnBackPressedDispatcher().onBackPressed();
        // The controller runs pause, stop and destroy, so the first screen is fully torn down
        // before the second one is built.
        first.pause().stop().destroy();

        // A second, separate instance, with 表情 picked again from its own menu.
        FindResourceActivity again = Robolectric.buildActivity(FindResourceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindResourceActivity.class)).setup().get();
        Screens.tap(again.findViewById(R.id.close_button));
        Screens.clickText(again.popupWindow.getContentView(), "表情");
        assertTrue("no 表情 rows on the second screen", Waits.until(() -> again.recyclerView.getChildCount() > 0));
        Screens.letRun();
        assertNotNull(Screens.find(again.recyclerView, "单张表情"));
    }

    /** 壁纸 → the first picture → swipe left: the viewer shows the second cell's picture while the full one loads; save: the
     *  picture reaches the gallery with 图片已保存; the fold toggle folds the text and actions and
     *  unfolds them, close and itself staying; more opens the share sheet; folded and opened again, the text lies below the top bar; and the tabs still switch afterwards. */
    @Test
    public void wallpaperSaveStoresThePicture() throws Exception {
        // Two wallpaper posts, so the viewer has a second page to swipe to.
        TestResources.wallpaperPost("13800005555", "壁纸达人", "山间晨雾", "https://cdn.app.example/upload/wallpaper/w1.png");
        TestResources.wallpaperPost("13800005555", "壁纸达人", "海边日落", "https://cdn.app.example/upload/wallpaper/w2.png");
        SignedIn.as("13800006666", "找壁纸的人");
        FindResourceActivity screen = Robolectric.buildActivity(FindResourceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindResourceActivity.class)).setup().get();
        Screens.tap(screen.findViewById(R.id.close_button));
        android.graphics.drawable.Drawable menuBack = screen.popupWindow.getContentView().getBackground();
        // getOpacity must report OPAQUE, and a missing background also fails.
        assertTrue("type menu is see-through", menuBack != null && menuBack.getOpacity() == android.graphics.PixelFormat.OPAQUE);
        Screens.clickText(screen.popupWindow.getContentView(), "壁纸");
        RecyclerView all = (RecyclerView) screen.recyclerViews.get(0);
        assertTrue("two wallpapers not listed", Waits.until(() -> all.getChildCount() > 1));

        // Tapping the first row opens the viewer held in dallaRa.
        Screens.tap(all.getChildAt(0));
        Screens.letRun();
        int[] at = new int[2];
        screen.dallaRa.getLocationInWindow(at);
        // The touch starts at 80% of the viewer's width, halfway down; a move 100 px left and then
        // 200 px left within 80 ms swipes to the next page.
        float x = at[0] + screen.dallaRa.getWidth() * 0.8f, y = at[1] + screen.dallaRa.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        android.view.View root = screen.getWindow().getDecorView();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_MOVE, x - 100, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 80, android.view.MotionEvent.ACTION_UP, x - 200, y, 0));
        assertEquals(1, screen.dallaRa.getCurrentPosition());
        // assertSame requires the viewer to show the very Drawable object that the grid cell at
        // position 1 holds.
        assertSame("swiped page shows not its cell's picture",
                ((com.galderix.kit.adapter.WallpaperViewHolder) all.findViewHolderForAdapterPosition(1)).image.getDrawable(),
                screen.dallaRa.imageView.getDrawable());
        Screens.tap(screen.findViewById(R.id.storage_button));
        // Waits for the toast, and the assert below reports the actual toast text if it never
        // came.
        Waits.until(() -> "图片已保存".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());
        try (Cursor row = screen.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // A count of 1 means exactly one image row exists in the media store.
            assertEquals(1, row.getCount());
        }
        android.view.View text = screen.findViewById(R.id.viewer_content_scroll), actions = screen.findViewById(R.id.viewer_action_layout);
        Screens.touch(screen.findViewById(R.id.viewer_toggle));
        assertFalse("fold left text or actions", text.isShown() || actions.isShown());
        assertTrue("fold hid close or toggle", screen.findViewById(R.id.viewer_close).isShown() && screen.findViewById(R.id.viewer_toggle).isShown());
        Screens.tap(screen.findViewById(R.id.viewer_toggle)); // not touch: the turned toggle's window location is its far corner
        Screens.letRun();
        assertTrue("second tap left text or actions folded", text.isShown() && actions.isShown());
        // viewer_more_icon shows ShareHelper.dialog, which dismissDialog closes before the next
        // touch.
        Screens.touch(screen.findViewById(R.id.viewer_more_icon));
        assertTrue("no share sheet", com.galderix.kit.utils.ShareHelper.dialog.isShowing());
        com.galderix.kit.utils.ShareHelper.dismissDialog();
        Screens.touch(screen.findViewById(R.id.viewer_toggle)); // folded, closed, opened again: the text lies below the top bar
        // Back closes the folded viewer, then tapping the first row opens it again for the layout
        // check.
        screen.getOnBackPressedDispatcher().onBackPressed();
        Screens.letRun();
        Screens.tap(all.getChildAt(0));
        Screens.letRun();
        android.view.View bar = screen.findViewById(R.id.viewer_top_bar);
        int[] textAt = new int[2], barAt = new int[2];
        text.getLocationInWindow(textAt);
        bar.getLocationInWindow(barAt);
        // The text's top in the window must be at or below the bottom of the top bar.
        assertTrue("text at " + textAt[1] + " over the top bar", text.isShown() && textAt[1] >= barAt[1] + bar.getHeight());
        screen.getOnBackPressedDispatcher().onBackPressed();
        Screens.letRun();
        // After the viewer has been closed twice, the tab bar must still move the pager to tab 1.
        Screens.tap(screen.binding.tabLayout.getTabAt(1).view);
        assertEquals(1, screen.binding.viewPager.getCurrentItem());
    }

    /** A post of a moving picture → tap it in the grid → close the viewer: the grid's picture plays again. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // a window that shows, so pictures play
    public void movingPictureKeepsPlayingAfterTheViewer() throws Exception {
        // The picture is a file in the app's cache directory, and the post carries its file URI.
        java.io.File gif = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "e1.gif");
        java.nio.file.Files.write(gif.toPath(), java.util.Base64.getDecoder().decode("R0lGODlhCAAIAIEAAP8AAAAA/wD/AP///yH/C05FVFNDQVBFMi4wAwEAAAAh+QQAFAAAACwAAAAACAAIAAACJQQIECBAgAABAgQIECBAgAABAgQIECBAgAABAgQIECBAgAABAgUAIfkEABQAAAAsAAAAAAgACAAAAiVMmDBhwoQJEyZMmDBhwoQJEyZMmDBhwoQJEyZMmDBhwoQJEyYFADs="));
        TestResources.avatarPost("13800005555", "头像达人", "会动的头像", android.net.Uri.fromFile(gif).toString());
        SignedIn.as("13800006666", "找头像的人");
        FindResourceActivity screen = Robolectric.buildActivity(FindResourceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindResourceActivity.class)).setup().get();
        RecyclerView all = (RecyclerView) screen.recyclerViews.get(0);
        assertTrue("nothing listed", Waits.until(() -> all.getChildCount() > 0));
        all.getChildAt(0).performClick();
        // The details screen is built from the Intent recorded by the row click.
        FindResourceDetailsActivity detail = Robolectric.buildActivity(FindResourceDetailsActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        Screens.letRun();
        // The ImageView with id share in the first imageList row is tapped and then read again
        // after the viewer closes.
        android.widget.ImageView cell = detail.binding.imageList.getChildAt(0).findViewById(R.id.share);
        Screens.tap(cell);
        Screens.letRun();
        assertTrue("viewer not open", detail.dallaRa.isShowing());
        detail.getOnBackPressedDispatcher().onBackPressed();
        Screens.letRun();
        android.graphics.drawable.Drawable shown = cell.getDrawable();
        // When the drawable is a LayerDrawable, layer 1 is the one checked.
        if (shown instanceof android.graphics.drawable.LayerDrawable) shown = ((android.graphics.drawable.LayerDrawable) shown).getDrawable(1);
        // The check passes only if the drawable is Animatable and isRunning reports true.
        assertTrue("the grid's picture stands still after the viewer closed",
                shown instanceof android.graphics.drawable.Animatable && ((android.graphics.drawable.Animatable) shown).isRunning());
    }
}
