/*
 * Covers the launch image setting. A user without membership is refused and sent to the VIP page,
 * an image confirmed earlier is uploaded on confirm, and after a fresh sign-in the cloud copy
 * comes back. The tests share the `splash_setting` preferences (`confirmed`, `img_path`) and the
 * `splash.png` file in the app's files directory. The restore test calls the upload test itself to
 * set up an account whose image is already in the cloud.
 */
package com.galderix.kit.ui.setting;

import static com.galderix.kit.ui.login.VerifyCodeActivityTest.signIn;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.signUp;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import com.galderix.kit.R;
import com.galderix.kit.ui.Screens;
import com.galderix.kit.ui.VipActivity;
import com.galderix.kit.utils.LoginStatusManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class SplashSettingActivityTest {

    /**
     * Each test runs inside this rule. `TestAccounts.splash` reads the launch image stored for an
     * account there.
     */
    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** A user without membership can't pick a launch image: told so and sent to the VIP page. */
    @Test
    public void pickingAnImageIsRefusedWithoutVip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signUp("13800001414");
        SplashSettingActivity screen = Robolectric.buildActivity(SplashSettingActivity.class,
                new Intent(app, SplashSettingActivity.class)).setup().get();
        // Clears intents queued while opening, so the next one read comes from the pick click.
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.splash_setting_pick).performClick();
        assertEquals("自定义启动页为会员特权，开通会员即可使用", ShadowToast.getTextOfLatestToast());
        assertEquals(VipActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The refusal must not leave an image selected.
        assertFalse(screen.hasImage);
    }

    /** A launch image confirmed earlier (kept in prefs) is confirmed again: the cloud copy is stored. */
    @Test
    public void confirmingTheImageStoresTheCloudCopy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signUp("13800001515");
        // Writes a real PNG of 90 by 160 pixels (a 9:16 portrait), so the screen has a decodable
        // file to show and upload.
        File picked = new File(app.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Seeds the preferences as if this image had been confirmed before the screen opens.
        app.getSharedPreferences("splash_setting", 0).edit().putBoolean("confirmed", true)
                .putString("img_path", picked.getPath()).apply();
        SplashSettingActivity screen = Robolectric.buildActivity(SplashSettingActivity.class,
                new Intent(app, SplashSettingActivity.class)).setup().get();
        Screens.tap(screen.binding.confirmButton);
        // Runs queued work for up to 20 rounds, stopping early once the backend holds an image for
        // the account. The assertion then reports a timeout.
        for (int i = 0; i < 20 && TestAccounts.splash("13800001515") == null; i++) Screens.letRun();
        assertNotNull(TestAccounts.splash("13800001515"));
    }

    /** Signed in on a new device, the launch image saved to the cloud comes back and 启动图 shows it as set. */
    @Test
    public void cloudImageIsRestoredOnANewDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The method is called directly as a setup step, so the account exists and its image is
        // already in the cloud.
        confirmingTheImageStoresTheCloudCopy(); // account 13800001515 with its image in the cloud
        LoginStatusManager.logout(app); // a new device: signed out, no launch image of its own
        // `commit` writes at once, so the cleared state is in place before the sign-in starts
        // restoring.
        app.getSharedPreferences("splash_setting", 0).edit().clear().commit();
        // Only a restore can bring this file back, so its presence at the end proves the download.
        new File(app.getFilesDir(), "splash.png").delete();
        signIn("13800001515");
        // The restore marks the image as confirmed in preferences. The screen is opened only after
        // that.
        until("launch image not restored", () -> app.getSharedPreferences("splash_setting", 0).getBoolean("confirmed", false));
        SplashSettingActivity screen = Robolectric.buildActivity(SplashSettingActivity.class,
                new Intent(app, SplashSettingActivity.class)).setup().get();
        // The test takes an enabled dark brand button to mean the screen shows an image as set.
        assertTrue(screen.binding.darkBrandButton.isEnabled());
        Screens.tap(screen.binding.confirmButton);
        // Confirming must not fall back to the default image.
        assertNotEquals("已恢复默认启动图", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(app.getFilesDir(), "splash.png").exists());
    }
}
