/*
 * Walks the two-step phone change. The same two inputs and the same two buttons serve both steps:
 * 2131362497 asks for an SMS code and 2131362771 submits. A number unlike the bound one is refused
 * with a toast. The bound number then gets a code from SMSSDK.sentCode and is confirmed, and the
 * new number goes through the same send and confirm. Success is shown by the toast, the screen
 * finishing and the phone on the stored user.
 */
package com.galderix.kit.ui.setting;

import static com.galderix.kit.ui.login.VerifyCodeActivityTest.signUp;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import cn.smssdk.SMSSDK;

import com.galderix.kit.utils.UserManager;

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
public class ChangePhoneActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** Verify the bound number by SMS, then move the account to a new number verified the same way. */
    @Test
    public void changesBoundPhoneWithTwoSmsCodes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signUp("13800005555");
        ChangePhoneActivity screen = Robolectric.buildActivity(ChangePhoneActivity.class,
                new Intent(app, ChangePhoneActivity.class)).setup().get();
        EditText phone = screen.findViewById(2131363008);
        EditText code = screen.findViewById(2131362989);

        phone.setText("13800009999");
        screen.findViewById(2131362497).performClick();
        // The refusal toast follows the send tap itself, before any code is typed.
        assertEquals("输入的手机号与该账号绑定的手机号不一致", ShadowToast.getTextOfLatestToast());

        phone.setText("13800005555");
        com.galderix.kit.ui.Screens.tap(screen.findViewById(2131362497));
        // 86 is the country code passed for both numbers; the code typed must be the one sent to
        // that exact number.
        code.setText(SMSSDK.sentCode("86", "13800005555"));
        com.galderix.kit.ui.Screens.tap(screen.findViewById(2131362771));

        phone.setText("13800006666");
        screen.findViewById(2131362497).performClick();
        // The second code is fetched for the new number, not the bound one.
        code.setText(SMSSDK.sentCode("86", "13800006666"));
        screen.findViewById(2131362771).performClick();
        // until waits for the toast, since the change completes only after the request returns.
        until("phone not changed", () -> "手机号更换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        assertEquals("13800006666", new UserManager(app).loadUser().getPhone());
    }
}
