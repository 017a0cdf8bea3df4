package com.galderix.kit.ui.setting;

import static com.galderix.kit.ui.login.VerifyCodeActivityTest.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.galderix.kit.R;
import com.galderix.kit.ui.Screens;
import com.galderix.kit.ui.VipActivity;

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

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** A user without membership can't pick a launch image: told so and sent to the VIP page. */
    @Test
    public void pickingAnImageIsRefusedWithoutVip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signUp("13800001414");
        SplashSettingActivity screen = Robolectric.buildActivity(SplashSettingActivity.class,
                new Intent(app, SplashSettingActivity.class)).setup().get();
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.splash_setting_pick).performClick();
        assertEquals("自定义启动页为会员特权，开通会员即可使用", ShadowToast.getTextOfLatestToast());
        assertEquals(VipActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(screen.hasImage);
    }

    /** A launch image confirmed earlier (kept in prefs) is confirmed again: the cloud copy is stored. */
    @Test
    public void confirmingTheImageStoresTheCloudCopy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signUp("13800001515");
        File picked = new File(app.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        app.getSharedPreferences("splash_setting", 0).edit().putBoolean("confirmed", true)
                .putString("img_path", picked.getPath()).apply();
        SplashSettingActivity screen = Robolectric.buildActivity(SplashSettingActivity.class,
                new Intent(app, SplashSettingActivity.class)).setup().get();
        Screens.tap(screen.binding.confirmButton);
        for (int i = 0; i < 20 && TestAccounts.splash("13800001515") == null; i++) Screens.letRun();
        assertNotNull(TestAccounts.splash("13800001515"));
    }
}
