/*
 * Edits three profile fields through dialogs and checks both the screen and the user saved by
 * UserManager. Each field's row is clicked to open its dialog; type then fills the newest dialog's
 * first EditText and presses 确定. The name is first tried with eleven characters, which the screen
 * refuses, then with a valid one. Sex is picked by the text 女 and awaited until the stored value
 * is 2.
 */
package com.galderix.kit.ui.setting;

import static com.galderix.kit.ui.login.VerifyCodeActivityTest.click;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.idle;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.signUp;
import static com.galderix.kit.ui.login.VerifyCodeActivityTest.until;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galderix.kit.bean.User;
import com.galderix.kit.utils.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class EditInformationActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** Name, introduction and sex are changed on the server and shown; a name over 10 characters is refused. */
    @Test
    public void editsProfileFields() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signUp("13800001212");
        EditInformationActivity screen = Robolectric.buildActivity(EditInformationActivity.class,
                new Intent(app, EditInformationActivity.class)).setup().get();
        TextView name = screen.findViewById(2131362889);
        assertEquals("夜航新人", name.getText().toString());

        screen.findViewById(2131362888).performClick();
        // Eleven characters, one over the limit of ten, so only the refusal toast should follow.
        type("一二三四五六七八九十一");
        assertEquals("名字长度最大不能超过10位", ShadowToast.getTextOfLatestToast());
        type("夜航老友");
        // until waits because the new name is shown only once the change has gone through.
        until("name not shown", () -> "夜航老友".equals(name.getText().toString()));

        TextView intro = screen.findViewById(2131362633);
        screen.findViewById(2131362632).performClick();
        type("喜欢工具箱");
        until("introduction not shown", () -> "喜欢工具箱".equals(intro.getText().toString()));

        TextView sex = screen.findViewById(2131363290);
        screen.findViewById(2131363289).performClick();
        // idle lets the choice dialog appear before its 女 entry is clicked.
        idle();
        click(screen.getWindow().getDecorView(), "女");
        // 女 is stored as 2; waiting on the saved user before reading the label keeps the label
        // check from running too early.
        until("sex not saved", () -> Integer.valueOf(2).equals(new UserManager(app).loadUser().getSex()));
        assertEquals("女", sex.getText().toString());

        // Name and introduction are reloaded from storage to show they were saved, not only
        // displayed.
        User user = new UserManager(app).loadUser();
        assertEquals("夜航老友", user.getName());
        assertEquals("喜欢工具箱", user.getIntroduce());
    }

    /** Types text into the open input dialog and confirms it. */
    private static void type(String text) {
        // ShadowDialog.getLatestDialog returns the newest dialog shown, so type must run right
        // after the field's dialog has opened.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) find(dialog)).setText(text);
        click(dialog, "确定");
    }

    /**
     * Depth-first search in child order; returns the first EditText found, or null when the
     * subtree has none.
     */
    private static View find(View v) {
        if (v instanceof EditText) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }
}
