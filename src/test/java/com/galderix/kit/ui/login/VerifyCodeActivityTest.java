package com.galderix.kit.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.galderix.kit.App;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.utils.LoginStatusManager;
import com.galderix.kit.utils.UserManager;
import com.galderix.kit.view.VerificationCodeInputView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class VerifyCodeActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** A new number: the SMS code is accepted, sms_login says "not registered", the sign-up form creates the account. */
    @Test
    public void smsCodeSignsUpANewNumber() throws Exception {
        User user = signUp("13800001111");
        assertEquals("夜航新人", user.getName());
        assertEquals("13800001111", user.getPhone());
        assertEquals(user.getId(), new UserManager(RuntimeEnvironment.getApplication()).loadUser().getId());
    }

    /** Pasting into the code boxes takes the clipboard's digits only when they are a whole code. */
    @Test
    public void pasteFillsTheBoxesOnlyWithAWholeCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String phone = "13800002222";
        VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class,
                new Intent(app, VerifyCodeActivity.class).putExtra("phone", phone)).setup().get();
        idle();
        String code = SMSSDK.sentCode("86", phone);
        assertNotNull("no code was sent", code);
        VerificationCodeInputView box = (VerificationCodeInputView) verify.findViewById(2131363853);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("sms", " " + code.substring(1) + " "));
        box.inputField.onTextContextMenuItem(android.R.id.paste);
        idle();
        assertEquals("", box.getCode());
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("sms", code + "\n"));
        box.inputField.onTextContextMenuItem(android.R.id.paste);
        assertEquals(phone, await(verify, RegisterActivity.class).getStringExtra("phone"));
    }

    /** A registered number signs in by code from the login form: home shows, and the code screen and the login form close. */
    @Test
    public void smsSignInClosesTheSignInScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signUp("13800004444");
        LoginStatusManager.logout(app);
        app.getSharedPreferences("privacy_consent", 0).edit().putBoolean("agreed", true).commit();
        App.initSdks(app); // what the start's 同意 runs
        Activity[] screens = signIn("13800004444");
        assertTrue("sign-in screens left beneath home", screens[0].isFinishing() && screens[1].isFinishing());
    }

    /** Signs a registered number in by SMS code from the login form, on to home; the login form and the code screen. */
    public static Activity[] signIn(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        login.findViewById(2131363272).performClick(); // the agreement
        login.findViewById(2131363270).performClick(); // 验证码登录
        ((EditText) login.findViewById(2131363008)).setText(phone);
        login.findViewById(2131362771).performClick();
        VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class, await(login, VerifyCodeActivity.class)).setup().get();
        idle();
        ((VerificationCodeInputView) verify.findViewById(2131363853)).inputField.setText(SMSSDK.sentCode("86", phone));
        await(verify, HomeActivity.class);
        return new Activity[] {login, verify};
    }

    /** Signs a new number up through the app's SMS and sign-up screens; the stored user. */
    public static User signUp(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class,
                new Intent(app, VerifyCodeActivity.class).putExtra("phone", phone)).setup().get();
        idle();
        String code = SMSSDK.sentCode("86", phone);
        assertNotNull("no code was sent", code);
        ((VerificationCodeInputView) verify.findViewById(2131363853)).inputField.setText(code);
        Intent next = await(verify, RegisterActivity.class);
        assertEquals(phone, next.getStringExtra("phone"));

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        ((EditText) register.findViewById(2131362989)).setText("夜航新人");
        register.findViewById(2131363131).performClick();
        register.findViewById(2131361973).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The avatar upload (function/oss_sts) needs a signed-in user on the stand-in, so the test
        // goes on where the upload callback does: with the uploaded avatar's URL.
        register.submitRegistration("https://cdn.app.example/upload/avatar.png", "夜航新人");
        await(register, HomeActivity.class);
        return new UserManager(app).loadUser();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the HTTP calls run until from starts screen; its intent. */
    public static Intent await(Activity from, Class<?> screen) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(from).getNextStartedActivity();
            // implicit intents (e.g. the system's permission request) are passed over
            while (next != null && (next.getComponent() == null || !screen.getName().equals(next.getComponent().getClassName()))) {
                next = shadowOf(from).getNextStartedActivity();
            }
            if (next != null) return next;
            Thread.sleep(50);
        }
        throw new AssertionError(screen.getSimpleName() + " not started; toast: "
                + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Lets the main looper and the HTTP calls run until done holds. */
    public static void until(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError(what + "; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    public static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view says " + text, v);
        // the tap lands on the text's nearest clickable container
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    public static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
