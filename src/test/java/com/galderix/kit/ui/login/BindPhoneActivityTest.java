package com.galderix.kit.ui.login;

import static com.galderix.kit.ui.login.VerifyCodeActivityTest.await;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.signUp;
import static com.galderix.kit.ui.setting.ModifyPasswordActivityTest.setPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.utils.LoginStatusManager;
import com.galderix.kit.utils.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BindPhoneActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** A WeChat login with no phone yet is bound to an account by phone + password; the next WeChat login goes straight in. */
    @Test
    public void weChatLoginBindsPhoneAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int id = signUp("13800004444").getId();
        setPassword("abc12345");
        LoginStatusManager.logout(app);

        LoginActivity login = weChatLogin(app, "wx-auth-1");
        Intent bind = await(login, BindPhoneActivity.class);
        assertNotNull(bind.getStringExtra("bind_token"));
        BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get();
        ((EditText) screen.findViewById(2131363008)).setText("13800004444");
        ((EditText) screen.findViewById(2131362989)).setText("abc12345");
        screen.findViewById(2131362771).performClick();
        await(screen, HomeActivity.class);

        LoginStatusManager.logout(app);
        await(weChatLogin(app, "wx-auth-1"), HomeActivity.class);
        assertEquals(id, (int) new UserManager(app).loadUser().getId());
    }

    /**
     * Agrees and answers as the WeChat app does with an auth code, to the callback loginWithWeChat
     * registers (the served WeChat SDK jar fails bytecode verification under Robolectric).
     */
    private static LoginActivity weChatLogin(Application app, String code) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        login.findViewById(2131363272).performClick();
        new LoginCallback(login, 4).onSuccess(code);
        return login;
    }
}
