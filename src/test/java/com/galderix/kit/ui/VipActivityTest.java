/*
 * One Robolectric test goes from the profile tab's VIP card to the VIP page. It checks that the
 * plans are listed side by side, and that pressing pay with no real payment leaves no VIP time on
 * the stored user. It then checks that choosing another pay method moves the check mark to that
 * row. Backend calls go to the test backend from the rule, and letRun gives them time.
 */
package com.galderix.kit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galderix.kit.R;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.utils.UserManager;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** Profile → VIP page lists the plans side by side; paying is not possible here, so the order stays unpaid. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void vipPlansShownAndAnUnpaidOrderGivesNoVip() throws Exception {
        User me = SignedIn.as("13800000001", "阿星");
        HomeActivity home = Screens.home(R.id.bn_profile);
        // The click is recorded as a started activity, read back next.
        home.homeFourFragment.binding.vipCard.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull("the VIP page did not open", open);
        assertEquals(VipActivity.class.getName(), open.getComponent().getClassName());

        VipActivity vip = Robolectric.buildActivity(VipActivity.class, open).setup().get();
        Screens.letRun();
        List<String> shown = Screens.texts(vip.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("月度会员"));
        assertTrue(shown.toString(), shown.contains("季度会员"));
        // The three plans sit side by side, the preselected 季度 (the second) in view.
        assertTrue(vip.binding.planList.getChildAt(2).getRight() <= vip.binding.planList.getWidth());

        vip.binding.payButton.performClick();
        // Two letRun rounds give about six seconds of app time for the order and its cancellation.
        Screens.letRun();
        Screens.letRun();
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
        User after = new UserManager(vip).loadUser();
        // VIP is granted only by an expiry time that is set and in the future, so this passes when
        // the expiry is null or has passed.
        assertFalse(after.getVip_expire_time() != null && after.getVip_expire_time() > System.currentTimeMillis());

        // 支付方式: tapping 微信支付 moves the check from the preselected first row to it.
        View wechatRow = vip.binding.payTypeList.getChildAt(1);
        // Row 1 is confirmed as 微信支付 before it is tapped.
        assertEquals("微信支付", ((TextView) wechatRow.findViewById(R.id.caption_text_66c)).getText().toString());
        Screens.tap(wechatRow);
        Screens.letRun();
        View check = vip.binding.payTypeList.getChildAt(1).findViewById(R.id.right_icon_188);
        // The check must be shown with a size on row 1 and hidden on row 0.
        assertTrue(check.isShown() && check.getWidth() > 0 && check.getHeight() > 0);
        assertFalse(vip.binding.payTypeList.getChildAt(0).findViewById(R.id.right_icon_188).isShown());
    }
}
