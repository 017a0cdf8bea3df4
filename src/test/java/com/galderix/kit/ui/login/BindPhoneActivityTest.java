/*
 * Tests the WeChat login path for an account with no phone bound. weChatLogin drives LoginActivity
 * up to WeChat's reply, and wxReply hands that reply to WXEntryActivity. The login then sends the
 * user to BindPhoneActivity with a bind_token. From there one test binds by phone and password and
 * checks that the next WeChat login goes straight to home. The other switches the bind screen to
 * SMS code and checks that the number and token are passed on to VerifyCodeActivity.
 */
package com.galderix.kit.ui.login;

import static com.galderix.kit.ui.login.VerifyCodeActivityTest.await;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.click;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.signUp;
import static com.galderix.kit.ui.setting.ModifyPasswordActivityTest.setPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galderix.kit.R;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.utils.LoginStatusManager;
import com.galderix.kit.utils.UserManager;
import com.galderix.kit.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The served WeChat SDK's classes lack stack map frames; instrumented, Robolectric rewrites them with frames.
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class BindPhoneActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** A WeChat login with no phone yet is bound to an account by phone + password; the next WeChat login goes straight in. */
    @Test
    public void weChatLoginBindsPhoneAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The id returned by signUp is kept so that, after the second WeChat login, the signed-in
        // user can be checked to be this same account.
        int id = signUp("13800004444").getId();
        setPassword("abc12345");
        // Signing out first makes the WeChat login below start from a logged-out state rather than
        // reuse this session.
        LoginStatusManager.logout(app);

        // The auth code used here is sent again at the end; the second login with it must reach
        // home with no bind step.
        LoginActivity login = weChatLogin(app, "wx-auth-1");
        Intent bind = await(login, BindPhoneActivity.class);
        // The token is later passed on unchanged with the phone number, as the SMS test checks, so
        // it must be present here.
        assertNotNull(bind.getStringExtra("bind_token"));
        // Robolectric records the started intent instead of launching it, so the test builds the
        // bind screen itself from the intent that await returned.
        BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get();
        ((EditText) screen.findViewById(2131363008)).setText("13800004444");
        ((EditText) screen.findViewById(2131362989)).setText("abc12345");
        screen.findViewById(2131362771).performClick();
        await(screen, HomeActivity.class);

        LoginStatusManager.logout(app);
        await(weChatLogin(app, "wx-auth-1"), HomeActivity.class);
        // The same id proves the WeChat identity was bound to the password account made above, not
        // to a new one.
        assertEquals(id, (int) new UserManager(app).loadUser().getId());
    }

    /** A new WeChat user switches the bind screen to SMS code: the code screen opens for the typed number. */
    @Test
    public void weChatLoginBindsBySmsCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = await(weChatLogin(app, "wx-auth-2"), BindPhoneActivity.class);
        BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get();
        View phone = screen.findViewById(2131363008);
        // The parent row's top is compared rather than the field's own top, so the whole row must
        // start at or below the header view's bottom.
        assertTrue("the phone field is under the header band",
                ((View) phone.getParent()).getTop() >= screen.findViewById(2131361938).getBottom());
        click(screen.getWindow().getDecorView(), "密码登录");
        // After the switch to SMS code, this view must be GONE so that it takes no space, not
        // merely hidden.
        assertEquals(View.GONE, screen.findViewById(2131362990).getVisibility());
        ((EditText) phone).setText("13800005555");
        screen.findViewById(2131362771).performClick();
        Intent verify = await(screen, VerifyCodeActivity.class);
        assertEquals("13800005555", verify.getStringExtra("phone"));
        // The bind token must travel on to the code screen so the SMS sign-in can still bind the
        // WeChat identity.
        assertEquals(bind.getStringExtra("bind_token"), verify.getStringExtra("bind_token"));
    }

    /**
     * Consents (as on first start), agrees, taps WeChat, and answers as WeChat does with an auth
     * code, through WXEntryActivity.
     */
    private static LoginActivity weChatLogin(Application app, String code) {
        // commit writes the consent at once, before LoginActivity is created and reads it below.
        app.getSharedPreferences("privacy_consent", 0).edit().putBoolean("agreed", true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        login.findViewById(2131363272).performClick();
        login.findViewById(R.id.wechat_card).performClick();
        // ERR_OK with the given code is the success reply that lets the login go on to the
        // backend.
        wxReply(code, BaseResp.ErrCode.ERR_OK);
        return login;
    }

    /** WeChat's SendAuth reply as it reaches the app's WXEntryActivity, which then closes. */
    public static void wxReply(String code, int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = errCode;
        // The entry activity is built without setup, so no lifecycle runs; the reply reaches the
        // app only through the direct onResp call.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).get();
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }
}
