package com.galderix.kit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class AvatarPreviewActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** Own profile → the avatar: shown full screen; a long press offers to save it; a tap closes. */
    @Test
    public void ownAvatarIsShownAndOffersSaving() throws Exception {
        String url = "https://cdn.app.example/upload/avatar/axing.png";
        SignedIn.as("13800000001", "阿星");
        TestAccounts.avatar("13800000001", url);
        HomeActivity home = Screens.home(R.id.bn_profile);
        home.homeFourFragment.binding.avatarImage.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull("the avatar did not open", open);
        assertEquals(AvatarPreviewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(url, open.getStringExtra("extra_avatar_url"));

        AvatarPreviewActivity preview = Robolectric.buildActivity(AvatarPreviewActivity.class, open).setup().get();
        Screens.letRun();
        ImageView avatar = (ImageView) preview.binding.avatar;
        assertTrue(String.valueOf(avatar.getDrawable()), avatar.getDrawable() instanceof BitmapDrawable);

        View screen = (View) preview.binding.container;
        screen.performLongClick();
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        screen.performClick();
        assertTrue(preview.isFinishing());
    }
}
