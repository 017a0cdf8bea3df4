/*
 * Checks the avatar preview opened from the user's own profile tab. The profile passes the stored
 * avatar URL as an intent extra, and the preview shows the image as a bitmap as wide as its
 * container. A long press shows a dialog, the back button finishes the activity, and choosing 保存图片
 * writes one image to the media store and shows the toast 图片已保存. Each test signs in the same
 * account and sets its avatar with TestAccounts before building HomeActivity.
 */
package com.galderix.kit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.galderix.kit.R;
import com.galderix.kit.ui.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class AvatarPreviewActivityTest {

    /**
     * Wraps each test; the TestAccounts calls below depend on it.
     */
    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** Own profile → the avatar: shown as wide as the screen; a long press offers to save it; back closes. */
    @Test
    public void ownAvatarIsShownAndOffersSaving() throws Exception {
        String url = "https://cdn.app.example/upload/avatar/axing.png";
        SignedIn.as("13800000001", "阿星");
        TestAccounts.avatar("13800000001", url);
        HomeActivity home = Screens.home(R.id.bn_profile);
        // The click only records an intent to start the preview; the preview activity is built by
        // hand from that intent further down.
        home.homeFourFragment.binding.avatarImage.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull("the avatar did not open", open);
        assertEquals(AvatarPreviewActivity.class.getName(), open.getComponent().getClassName());
        // The URL set for the account must arrive unchanged in the extra_avatar_url extra.
        assertEquals(url, open.getStringExtra("extra_avatar_url"));

        AvatarPreviewActivity preview = Robolectric.buildActivity(AvatarPreviewActivity.class, open).setup().get();
        Screens.letRun();
        ImageView avatar = (ImageView) preview.binding.avatar;
        // The drawable's string form is used as the failure message, so it shows what was set if
        // the image did not load as a bitmap.
        assertTrue(String.valueOf(avatar.getDrawable()), avatar.getDrawable() instanceof BitmapDrawable);

        View screen = (View) preview.binding.container;
        // Equal widths show that the avatar spans the whole container.
        assertEquals(screen.getWidth(), avatar.getWidth());
        screen.performLongClick();
        // This test checks only that a dialog is showing; its 保存图片 option is used in the next
        // test.
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        Screens.tap((View) preview.binding.backButton);
        assertTrue(preview.isFinishing());
    }

    /** Long press → 保存图片: the avatar goes to the gallery and 图片已保存 is shown. */
    @Test
    public void longPressSavesTheAvatar() throws Exception {
        String url = "https://cdn.app.example/upload/avatar/axing.png";
        SignedIn.as("13800000001", "阿星");
        TestAccounts.avatar("13800000001", url);
        HomeActivity home = Screens.home(R.id.bn_profile);
        home.homeFourFragment.binding.avatarImage.performClick();
        AvatarPreviewActivity preview = Robolectric.buildActivity(AvatarPreviewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Screens.letRun();

        ((View) preview.binding.container).performLongClick();
        Screens.letRun();
        Screens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存图片");
        // The toast is waited for because saving does not finish within the click itself.
        com.galderix.kit.ui.login.VerifyCodeActivityTest.until("not saved", () -> "图片已保存".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());
        // Exactly one row in the external images table shows that one file was saved.
        try (Cursor row = preview.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, row.getCount());
        }
    }
}
