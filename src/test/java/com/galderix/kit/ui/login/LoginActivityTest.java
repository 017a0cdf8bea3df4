/*
 * Tests the phone and password login screen: the agreement tick, the refusal of a missing or wrong
 * password, success leading to home, and an unreachable backend. It also tests a WeChat
 * authorisation the user turns down. The tick is checked by drawing the view to a bitmap and
 * comparing pixels with lookApart, which OneClickLoginTest also uses. Results that come back from
 * the backend are waited for with until, and the toast text is then read.
 */
package com.galderix.kit.ui.login;

import static com.galderix.kit.ui.login.VerifyCodeActivityTest.await;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.signUp;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.until;
import static com.galderix.kit.ui.setting.ModifyPasswordActivityTest.setPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.galderix.kit.App;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.utils.LoginStatusManager;
import com.galderix.kit.utils.UserManager;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** Phone + password login; a missing and a wrong password are refused and can be retried; on home, back twice leaves the app. */
    @Test
    public void passwordLoginAfterRefusals() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Writing the consent flag stands in for the first-start consent, so the login screen
        // opens as it does after the user has agreed.
        app.getSharedPreferences("privacy_consent", 0).edit().putBoolean("agreed", true).commit();
        App.initSdks(app); // what the start's 同意 runs
        signUp("13800003333");
        setPassword("abc12345");
        // Signing up leaves the user signed in, so logout is needed for the login screen to do a
        // real password login.
        LoginStatusManager.logout(app);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class)).setup().get();
        assertFalse(login.findViewById(2131363274).isShown()); // the agreement box opens unticked
        // The drawing at open is the unticked reference that the ticked drawing is compared
        // against.
        Bitmap atOpen = drawn(login.findViewById(2131363273));
        login.findViewById(2131363272).performClick();
        assertTrue(login.findViewById(2131363274).isShown());
        Bitmap ticked = drawn(login.findViewById(2131363273));
        login.findViewById(2131363272).performClick(); // unticked again: the box must not look ticked
        // Two comparisons are needed: ticked must differ from the look at open and from the look
        // after unticking, so an untick that still draws a tick fails.
        assertTrue(lookApart(ticked, atOpen) && lookApart(ticked, drawn(login.findViewById(2131363273))));
        // A third tap ticks the box again, so the password checks below are not blocked by the
        // agreement.
        login.findViewById(2131363272).performClick();
        ((EditText) login.findViewById(2131363008)).setText("13800003333");
        login.findViewById(2131362771).performClick();
        // With no password typed, the refusal is shown at once from a string resource, with no
        // backend call, so no waiting is needed.
        assertEquals(login.getString(2132017355), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(2131362989)).setText("wrong123");
        login.findViewById(2131362771).performClick();
        // The wrong password is refused by the backend, so the test waits for the toast instead of
        // reading it at once.
        until("wrong password not refused", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) login.findViewById(2131362989)).setText("abc12345");
        login.findViewById(2131362771).performClick();
        // The user loaded from UserManager must carry the typed phone, which proves the login
        // saved the account locally.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, await(login, HomeActivity.class)).setup().get();
        assertEquals("13800003333", new UserManager(app).loadUser().getPhone());
        home.getOnBackPressedDispatcher().onBackPressed();
        home.getOnBackPressedDispatcher().onBackPressed();
        // Both screens must be finishing after two back presses, so the login screen cannot be
        // left on the stack under home.
        assertTrue("login screen left beneath home", home.isFinishing() && login.isFinishing());
    }

    /** A password login that meets no network closes the loading dialog and says so. */
    @Test
    public void passwordLoginWithoutNetworkIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("privacy_consent", 0).edit().putBoolean("agreed", true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class)).setup().get();
        login.findViewById(2131363272).performClick();
        ((EditText) login.findViewById(2131363008)).setText("13800003334");
        ((EditText) login.findViewById(2131362989)).setText("abc12345");
        // The address is read before stopping, then set as the backend setting, so requests go to
        // a known address where nothing listens.
        String closed = server.BackendServer.baseUrl();
        server.BackendServer.stop();
        System.setProperty(server.BackendRoute.SETTING, closed); // nothing answers there any more
        try {
            login.findViewById(2131362771).performClick();
            until("network failure not reported", () -> "网络异常,登录失败".equals(ShadowToast.getTextOfLatestToast()));
            // The static loading dialog must be cleared to null, not just left hidden, once the
            // failure is reported.
            assertNull(common.CardDialog.loadingDialog);
        } finally {
            // The property is cleared in finally so that a failed assertion still does not leave
            // later code pointed at the stopped server.
            System.clearProperty(server.BackendRoute.SETTING);
        }
    }

    static Bitmap drawn(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the tap's layout pass
        // The bitmap takes the view's measured size; a view not yet laid out has zero width, and
        // Bitmap.createBitmap throws on that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Some pixel in the middle half of the box differs clearly in colour. */
    static boolean lookApart(Bitmap a, Bitmap b) {
        // Only the middle half is scanned, so edges and anti-aliased borders do not count; for a
        // 48 px wide box, x runs from 12 to 35.
        for (int x = a.getWidth() / 4; x < a.getWidth() * 3 / 4; x++) {
            for (int y = a.getHeight() / 4; y < a.getHeight() * 3 / 4; y++) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                // The summed RGB distance must exceed 150, and alpha is ignored: white against
                // (180,180,180) gives 75×3=225 and counts, while against (210,210,210) it gives
                // 135 and does not.
                if (Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
                        + Math.abs(Color.blue(p) - Color.blue(q)) > 150) return true;
            }
        }
        // Two same-sized drawings that never pass the threshold in the middle half count as
        // looking alike.
        return false;
    }

    /** A WeChat authorisation the user turns down is reported on the login screen, which stays. */
    @Test
    @Config(instrumentedPackages = "com.tencent.mm.opensdk") // see BindPhoneActivityTest
    public void refusedWeChatAuthIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("privacy_consent", 0).edit().putBoolean("agreed", true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class)).setup().get();
        login.findViewById(2131363272).performClick();
        login.findViewById(com.galderix.kit.R.id.wechat_card).performClick();
        // A null code with ERR_AUTH_DENIED is the reply for a user who turned the authorisation
        // down.
        BindPhoneActivityTest.wxReply(null, BaseResp.ErrCode.ERR_AUTH_DENIED);
        // The toast carries the SDK error code; ERR_AUTH_DENIED is -4.
        until("refusal not shown", () -> "微信授权失败:-4".equals(ShadowToast.getTextOfLatestToast()));
        // The first started intent is the WeChat launch, read from its package name; the second
        // call returns null, so nothing else such as home or the bind screen was started.
        assertEquals("com.tencent.mm", shadowOf(login).getNextStartedActivity().getComponent().getPackageName());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
