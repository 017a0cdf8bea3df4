/*
 * Sets a password through the modify-password screen, reading its image captcha from pixels.
 * NATIVE graphics mode makes the captcha a real bitmap, so getPixel returns the drawn colours.
 * setPassword waits for the captcha, has a digits-only password refused, then fills the password,
 * its repeat and the captcha text and waits for the success toast. read turns the bitmap into
 * digits by sampling the centre of each cell of a 3-by-5 grid per digit and matching the result
 * against a pattern table.
 */
package com.galderix.kit.ui.setting;

import static com.galderix.kit.ui.login.VerifyCodeActivityTest.signUp;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.galderix.kit.utils.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModifyPasswordActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** A signed-up user sets a password with the image captcha; a weak one is refused first. */
    @Test
    public void setsPasswordWithImageCaptcha() throws Exception {
        signUp("13800002222");
        setPassword("abc12345");
        // getHas_password on the stored user shows that the new state reached local storage.
        assertTrue(new UserManager(RuntimeEnvironment.getApplication()).loadUser().getHas_password());
    }

    /** Sets password on the signed-in account through the modify-password screen. */
    public static void setPassword(String password) throws Exception {
        // Needs a signed-in account, as set up by signUp; being public and static, it can be
        // called from other tests.
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyPasswordActivity.class)).setup().get();
        ImageView captcha = screen.findViewById(2131362620);
        until("no captcha shown", () -> captcha.getDrawable() instanceof BitmapDrawable);
        ((EditText) screen.findViewById(2131362618)).setText("12345678");
        screen.findViewById(2131362771).performClick();
        // "12345678" holds only digits, one kind where two are needed, so submitting shows this
        // toast.
        assertEquals("密码需8-20位字符，需包含字母、数字、符号中的至少两种", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(2131362618)).setText(password);
        ((EditText) screen.findViewById(2131362911)).setText(password);
        ((EditText) screen.findViewById(2131362951)).setText(read(((BitmapDrawable) captcha.getDrawable()).getBitmap()));
        screen.findViewById(2131362771).performClick();
        until("password not set", () -> "密码设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
    }

    /** Reads the captcha's digits as a person would: 3x5 blocks of 6 px, 4 px apart, 8 px margin. */
    private static String read(Bitmap image) {
        // Each string lists a digit's 5 rows of 3 cells joined by '|', with '#' for dark; its
        // index in the array is the digit it matches.
        String[] digits = {"###|#.#|#.#|#.#|###", ".#.|##.|.#.|.#.|###", "###|..#|###|#..|###", "###|..#|###|..#|###",
                "#.#|#.#|###|..#|..#", "###|#..|###|..#|###", "###|#..|###|#.#|###", "###|..#|.#.|.#.|.#.",
                "###|#.#|###|#.#|###", "###|#.#|###|..#|###"};
        StringBuilder code = new StringBuilder();
        // Digits are 18 px wide (3 cells of 6) and start every 22 px from x = 8; a 96 px wide
        // image gives x0 = 8, 30, 52 and 74, so four digits, since 96 + 18 exceeds 96.
        for (int x0 = 8; x0 + 18 <= image.getWidth(); x0 += 22) {
            StringBuilder glyph = new StringBuilder();
            for (int row = 0; row < 5; row++) {
                if (row > 0) glyph.append('|');
                for (int col = 0; col < 3; col++) {
                    // Samples 3 px into each 6 px cell, its centre; for the first digit, row 4 col
                    // 2 reads pixel (23, 35).
                    int c = image.getPixel(x0 + col * 6 + 3, 8 + row * 6 + 3);
                    // The low byte of the ARGB int is the blue channel; below 0x80 counts as dark.
                    glyph.append((c & 0xff) < 0x80 ? '#' : '.');
                }
            }
            // indexOf gives the digit, or -1 when no pattern matches, which puts "-1" into the
            // code.
            code.append(java.util.Arrays.asList(digits).indexOf(glyph.toString()));
        }
        return code.toString();
    }
}
