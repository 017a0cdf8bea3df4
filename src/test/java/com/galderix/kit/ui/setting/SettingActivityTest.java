/*
 * Drives the settings screen and the screens reached from it. It covers a logout that needs a
 * confirmation, the navigation of each row, the size and tap result of the about page's four
 * follow-us icons, the fallback when opening minors mode, and a WeChat bind, unbind and rebind
 * cycle on the account screen. Most tests sign up their own number first, so the screens find a
 * stored user, and every test runs against the backend from the rule.
 */
package com.galderix.kit.ui.setting;

import static com.galderix.kit.ui.login.VerifyCodeActivityTest.await;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.click;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.signUp;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.galderix.kit.ui.AboutAppActivity;
import com.galderix.kit.ui.SignedIn;
import com.galderix.kit.ui.helpfeedback.HelpAndFeedbackActivity;
import com.galderix.kit.ui.login.BindPhoneActivityTest;
import com.galderix.kit.ui.login.LoginActivity;
import com.galderix.kit.utils.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Applied around each test. The sign-up, resources and account calls all depend on the backend
     * it provides.
     */
    @Rule
    public final TestRule backend = TestAccounts.backend();

    /**
     * Builds the screen with an explicit intent and runs it to resumed, so rows can be clicked
     * straight away. Callers sign up first.
     */
    private SettingActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
    }

    /** Logging out asks first, then clears the stored user and returns to the login page. */
    @Test
    public void logoutAfterConfirm() throws Exception {
        signUp("13800008888");
        SettingActivity screen = open();
        screen.findViewById(com.galderix.kit.R.id.setting_logout).performClick();
        // `click` looks up the dialog's button by its text. Without this confirmation no logout
        // happens, and the wait below would fail.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定退出");
        // Storage is checked only after the move to `LoginActivity`, so the logout path has fully
        // run.
        await(screen, LoginActivity.class);
        // `loadUser` returns null once the stored user is cleared.
        assertNull(new UserManager(RuntimeEnvironment.getApplication()).loadUser());
    }

    /** Each settings row opens its screen. */
    @Test
    public void rowsOpenTheirScreens() throws Exception {
        signUp("13800008889");
        SettingActivity screen = open();
        // Each row pairs a view id with the activity its click must start.
        Object[][] rows = {
                {com.galderix.kit.R.id.setting_account_security, AccountSecurityActivity.class},
                {com.galderix.kit.R.id.setting_notification, NotificationSettingActivity.class},
                {com.galderix.kit.R.id.setting_privacy, PrivacySettingActivity.class},
                {com.galderix.kit.R.id.setting_splash_card, SplashSettingActivity.class},
                {com.galderix.kit.R.id.setting_help, HelpAndFeedbackActivity.class},
                {com.galderix.kit.R.id.setting_about, AboutAppActivity.class},
        };
        // Drops any intent queued while the screen opened, so the first read below belongs to the
        // first row.
        shadowOf(screen).clearNextStartedActivities();
        for (Object[] row : rows) {
            screen.findViewById((Integer) row[0]).performClick();
            // `getNextStartedActivity` takes the oldest queued intent, so each pass sees only its
            // own row's intent.
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            // Opening each target with the very intent it received checks that the screen can be
            // created from it without throwing.
            Robolectric.buildActivity(((Class<?>) row[1]).asSubclass(android.app.Activity.class), next).setup();
        }
    }

    /** 关于 → 关注我们: four 64px icons sit small and side by side inside the screen, and each tap still does its job. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void followUsIconsSmallAndTappable() throws Exception {
        // Each entry is a name and a link. The last entry has an empty link.
        String[][] entries = {{"抖音", "https://www.douyin.com/user/12345678"}, {"微博", "https://weibo.com/u/1234567890"},
                {"官网", "https://www.app-site.example/"}, {"公众号", ""}};
        // Registers each entry with its icon so the about page's list loads four items.
        for (String[] e : entries) server.TestResources.followUs(e[0], "https://cdn.app.example/upload/follow/" + e[0] + ".png", e[1]);
        Application app = RuntimeEnvironment.getApplication();
        // Starting an intent that resolves to no activity now fails, so the first two entries end
        // in their not-installed toasts.
        shadowOf(app).checkActivities(true); // an app that is not installed is not found
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class, new Intent(app, AboutAppActivity.class)).setup().get();
        androidx.recyclerview.widget.RecyclerView list = about.binding.followUsList;
        // Waits until the adapter holds all four items. `letRun` then lets the list lay them out,
        // so there are four child views.
        until("no 关注我们 icons", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        com.galderix.kit.ui.Screens.letRun();
        assertEquals("icons laid out in the row", 4, list.getChildCount());
        // `toasts[i]` answers `entries[i]`. Null means the tap opens the web page instead of
        // showing a toast.
        String[] toasts = {"未安装抖音 App", "未安装微博 App", null, "暂未开放，敬请期待"};
        for (int i = 0; i < 4; i++) {
            android.view.View cell = list.getChildAt(i);
            // A cell must start at or after the previous cell's right edge (0 for the first cell),
            // end within the list's width, and be shorter than a quarter of the window's height.
            assertTrue("cell " + i + " not small, beside the one before and inside the list: " + cell.getLeft() + ".." + cell.getRight() + " x " + cell.getHeight(),
                    cell.getLeft() >= (i == 0 ? 0 : list.getChildAt(i - 1).getRight()) && cell.getRight() <= list.getWidth()
                            && cell.getHeight() < about.getWindow().getDecorView().getHeight() / 4);
            // Clears earlier toasts so each cell is judged only by its own tap.
            ShadowToast.reset();
            com.galderix.kit.ui.Screens.tap(cell);
            if (toasts[i] != null) {
                assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            } else {
                // The third entry's link is opened in `WebViewActivity`, with the link passed in
                // the `url` extra.
                Intent web = shadowOf(about).getNextStartedActivity();
                assertEquals(com.galderix.kit.ui.WebViewActivity.class.getName(), web.getComponent().getClassName());
                assertEquals("https://www.app-site.example/", web.getStringExtra("url"));
            }
        }
    }

    /** Minors mode opens a vendor screen only where it is installed, else falls back to the system settings. */
    @Test
    public void minorsModeOpensWhatIsInstalled() throws Exception {
        signUp("13800008890");
        SettingActivity screen = open();
        screen.findViewById(com.galderix.kit.R.id.setting_minors_mode).performClick();
        // No vendor screen is installed yet, so the click falls back to the generic settings
        // action.
        assertEquals("android.settings.SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());

        ComponentName miui = new ComponentName("com.miui.securitycenter", "com.miui.analytics.AdolescentModeActivity");
        // Registering this component makes it resolvable, so the second click must start it
        // directly.
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(miui);
        screen.findViewById(com.galderix.kit.R.id.setting_minors_mode).performClick();
        assertEquals(miui, shadowOf(screen).getNextStartedActivity().getComponent());
    }

    /** WeChat can be bound, unbound and bound again on the account screen (each reply keeps the sign-in). */
    @Test
    @Config(instrumentedPackages = "com.tencent.mm.opensdk") // see BindPhoneActivityTest
    public void weChatBindUnbindBindAgain() throws Exception {
        // Signs in with a number and a nickname. The WeChat flow below needs a stored user.
        SignedIn.as("13800008891", "阿星");
        Application app = RuntimeEnvironment.getApplication();
        AccountSecurityActivity screen = Robolectric.buildActivity(AccountSecurityActivity.class,
                new Intent(app, AccountSecurityActivity.class)).setup().get();
        // The title text must be present in the view tree.
        assertNotNull(com.galderix.kit.ui.Screens.find(screen.getWindow().getDecorView(), "账号与安全")); // the title beside back
        bindWeChat(screen, "wx-bind-1");
        // The same row bound before. On a bound account, clicking it leads to the confirmation
        // dialog for unbinding.
        screen.findViewById(2131363913).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认解绑");
        // The unbind counts as done only when its toast appears.
        until("not unbound", () -> "已解除微信绑定".equals(ShadowToast.getTextOfLatestToast()));
        bindWeChat(screen, "wx-bind-2");
        // After the second bind the stored user must still exist, so the replies kept the sign-in,
        // and it must carry an openid.
        assertNotNull(new UserManager(app).loadUser().getWx_openid());
    }

    /** Taps the WeChat row and answers as WeChat does, through WXEntryActivity. */
    private static void bindWeChat(AccountSecurityActivity screen, String code) throws Exception {
        // Without this reset, the success toast from the first bind would end the second bind's
        // wait at once.
        ShadowToast.reset();
        screen.findViewById(2131363913).performClick();
        // Each bind uses its own code, so the rebind is not answered with the first reply.
        BindPhoneActivityTest.wxReply(code, 0);
        until("not bound", () -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
