/*
 * Checks the account-cancel screen's countdown and the deletion it triggers. A fresh account is
 * signed up, the screen shows its name and day count, and the button with id 2131362771 starts
 * disabled. Moving the main looper's clock 11 s ahead, one second past the 10 s countdown, enables
 * the button and changes the label on 2131362773. Tapping the button must open LoginActivity, show
 * the deletion toast and leave no stored user.
 */
package com.galderix.kit.ui.setting;

import static com.galderix.kit.ui.login.VerifyCodeActivityTest.await;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galderix.kit.ui.login.LoginActivity;
import com.galderix.kit.utils.UserManager;

import java.time.Duration;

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
public class AccountCancelActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** The cancel button unlocks after 10 s; cancelling deletes the account and signs out to the login page. */
    @Test
    public void cancelsAccountAfterCountdown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signUp("13800007777");
        AccountCancelActivity screen = Robolectric.buildActivity(AccountCancelActivity.class,
                new Intent(app, AccountCancelActivity.class)).setup().get();
        // The name and the one-day count shown are those of the account signUp just made.
        assertEquals("夜航新人", ((TextView) screen.findViewById(2131362887)).getText().toString());
        assertEquals("航行1天", ((TextView) screen.findViewById(2131363207)).getText().toString());
        assertFalse(screen.findViewById(2131362771).isEnabled());
        // idleFor runs the main-looper tasks due within the next 11 s, so the countdown's timers
        // fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("狠心注销", ((TextView) screen.findViewById(2131362773)).getText().toString());
        assertTrue(screen.findViewById(2131362771).isEnabled());

        com.galderix.kit.ui.Screens.tap(screen.findViewById(2131362771));
        // await holds until the screen starts LoginActivity; only then are the toast and the
        // cleared user checked.
        await(screen, LoginActivity.class);
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        assertNull(new UserManager(app).loadUser());
    }
}
