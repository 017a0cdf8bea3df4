/*
 * Tests the sign-up form that follows the SMS code for a number with no account. reach opens
 * VerifyCodeActivity for the number and types the code SMSSDK.sentCode gives for it; the intent
 * for RegisterActivity is caught and built into the form. open also types the name and taps one
 * gender card. The tests then cover the birthday wheels, an avatar uploaded from a crop result,
 * the bind-existing-account card and the gender cards' colours, reading the saved user back
 * through UserManager where the account is made.
 */
package com.galderix.kit.ui.login;

import static com.galderix.kit.ui.login.VerifyCodeActivityTest.await;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.click;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.ui.toolbox.WheelPickerView;
import com.galderix.kit.utils.UserManager;
import com.galderix.kit.view.VerificationCodeInputView;
import com.google.android.material.card.MaterialCardView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** The date picked on the wheels shows on the birthday row and is the new account's birthday. */
    @Test
    public void pickedBirthdayIsShownAndSaved() throws Exception {
        RegisterActivity register = open("13800006666");
        pickBirthday(register, 1995, 6, 15);
        // The month and day are zero-padded, and the weekday follows from the date: 15 June 1995
        // was a Thursday.
        assertEquals("1995年06月15日 周四", ((TextView) register.findViewById(2131361974)).getText().toString());

        // submitRegistration is called directly with an avatar URL and the name, so this test
        // needs no cropped picture.
        register.submitRegistration("https://cdn.app.example/upload/avatar.png", "夜航新人");
        await(register, HomeActivity.class);
        Calendar bir = Calendar.getInstance();
        // getBir is in seconds and is multiplied by 1000L for milliseconds; in int arithmetic
        // about 803,000,000 × 1000 would pass 2,147,483,647 and wrap.
        bir.setTimeInMillis(new UserManager(register).loadUser().getBir() * 1000L);
        assertEquals(1995, bir.get(Calendar.YEAR));
        // The wheel month is 1-based (6), while Calendar months start at 0, so June is
        // Calendar.JUNE, not 6.
        assertEquals(Calendar.JUNE, bir.get(Calendar.MONTH));
        assertEquals(15, bir.get(Calendar.DAY_OF_MONTH));
    }

    /** A cropped avatar is uploaded before the account exists and becomes the new account's picture. */
    @Test
    public void signUpUploadsTheAvatar() throws Exception {
        RegisterActivity register = open("13800007777");
        File png = new File(register.getCacheDir(), "crop.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A blank 64×64 PNG is enough for the upload, since only the saved file name is
            // checked.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Request code 10001 with a crop_path extra is fed in as the result of the cropping
        // screen, without opening it.
        register.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("crop_path", png.getPath()));
        pickBirthday(register, 2000, 1, 1);
        register.findViewById(2131362771).performClick();
        await(register, HomeActivity.class);
        String head = new UserManager(register).loadUser().getHeadimg();
        // The saved picture must be a PNG but not the fixed avatar.png name, so it comes from the
        // upload of this file.
        assertTrue(head, head.endsWith(".png") && !head.endsWith("/avatar.png"));
    }

    /** "已有账号" opens the bind-account card; its bind button asks for the user name first. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void bindExistingAccountAsksForName() throws Exception {
        RegisterActivity register = open("13800008888");
        com.galderix.kit.ui.Screens.tap(register.findViewById(2131363270));
        android.view.View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Pending main-thread work runs before the card's button is tapped, so the card is ready.
        idle();
        com.galderix.kit.ui.Screens.tap(card.findViewById(2131362771));
        // With the name left empty, the card refuses the bind at once with a toast.
        assertEquals("请输入用户名", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The tapped gender's card takes a colour of its own while the other card keeps the look both opened with. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void tappedGenderCardStandsOut() throws Exception {
        RegisterActivity register = reach("13800009999");
        MaterialCardView female = register.findViewById(2131363129), male = register.findViewById(2131363131);
        // Both cards are first checked to open in the same colour, so a change after a tap can
        // only come from the tap.
        int start = male.getCardBackgroundColor().getDefaultColor();
        assertEquals(start, female.getCardBackgroundColor().getDefaultColor());
        com.galderix.kit.ui.Screens.tap(male);
        assertNotEquals(start, male.getCardBackgroundColor().getDefaultColor());
        assertEquals(start, female.getCardBackgroundColor().getDefaultColor());
        com.galderix.kit.ui.Screens.tap(female);
        assertNotEquals(start, female.getCardBackgroundColor().getDefaultColor());
        // Tapping the second card takes the colour from the first, so only one card stands out at
        // a time.
        assertEquals(start, male.getCardBackgroundColor().getDefaultColor());
    }

    /** The SMS code screen for a new number leads here; the form filled but for avatar and birthday. */
    private static RegisterActivity open(String phone) throws Exception {
        RegisterActivity register = reach(phone);
        ((EditText) register.findViewById(2131362989)).setText("夜航新人");
        // This view is the card that tappedGenderCardStandsOut calls male, so the gender is chosen
        // before any submit.
        register.findViewById(2131363131).performClick();
        return register;
    }

    /** The SMS code screen for a new number leads here, to the empty form. */
    private static RegisterActivity reach(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class,
                new Intent(app, VerifyCodeActivity.class).putExtra("phone", phone)).setup().get();
        // Pending work on the code screen runs before the code is typed into the screen's input
        // field.
        idle();
        ((VerificationCodeInputView) verify.findViewById(2131363853)).inputField.setText(SMSSDK.sentCode("86", phone));
        // A correct code for a number with no account leads to the register screen, whose intent
        // is caught by await and built here.
        return Robolectric.buildActivity(RegisterActivity.class, await(verify, RegisterActivity.class)).setup().get();
    }

    /** Opens the birthday wheels, turns them to the date and confirms. */
    private static void pickBirthday(RegisterActivity register, int year, int month, int day) {
        register.findViewById(2131361973).performClick();
        // The dialog's decor view is kept so the three wheels and the confirm button can be found
        // in it.
        android.view.View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((WheelPickerView) dialog.findViewById(2131363907)).setRange(1900, 2100, year);
        ((WheelPickerView) dialog.findViewById(2131363906)).setRange(1, 12, month);
        ((WheelPickerView) dialog.findViewById(2131363903)).setRange(1, 31, day);
        // Each wheel is first set to its range with the wanted value selected: years 1900 to 2100,
        // months 1 to 12, days 1 to 31. Tapping 确定 then commits the date to the birthday row.
        click(dialog, "确定");
    }
}
