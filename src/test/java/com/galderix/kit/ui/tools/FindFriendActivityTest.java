package com.galderix.kit.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galderix.kit.R;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.SignedIn;
import com.galderix.kit.utils.FindFriendStore;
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

/** Find a buddy: a user's buddy post is recommended to others, shown back to its author and deleted by them. */
@RunWith(RobolectricTestRunner.class)
public class FindFriendActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    private static FindFriendActivity open() {
        FindFriendActivity screen = Robolectric.buildActivity(FindFriendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindFriendActivity.class)).setup().get();
        Waits.idle(300);
        return screen;
    }

    private static Dialog openMyPost(FindFriendActivity screen) {
        screen.findViewById(2131362014).performClick();
        Waits.idle(300);
        return screen.searchDialog;
    }

    @Test
    public void postListMineAndDelete() throws Exception {
        String text = "周末一起爬山，有人吗";
        User author = SignedIn.as("13800003333", "爬山的人");
        FindFriendActivity mine = open();
        Dialog sheet = openMyPost(mine);
        ((EditText) sheet.findViewById(R.id.et_search)).setText(text);
        sheet.findViewById(R.id.cvSearch).performClick();
        assertTrue("not posted; toast: " + ShadowToast.getTextOfLatestToast(), Waits.until(() -> !sheet.isShowing()));

        // Another user, on another phone: no daily recommendations cached there yet.
        FindFriendStore.clearDailyRecord(mine);
        SignedIn.as("13800004444", "另一个人");
        FindFriendActivity other = open();
        assertTrue("the post is not recommended to another user",
                Waits.until(() -> ToolBoxActivityTest.findText(other.getWindow().getDecorView(), text) != null));

        new UserManager(RuntimeEnvironment.getApplication()).saveUser(author);
        FindFriendActivity again = open();
        Dialog mineSheet = openMyPost(again);
        EditText input = mineSheet.findViewById(R.id.et_search);
        assertTrue("my post is not shown back", Waits.until(() -> text.equals(input.getText().toString())));
        View delete = mineSheet.findViewById(R.id.back);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Waits.idle(100);
        ToolBoxActivityTest.clickable(ToolBoxActivityTest.findText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除")).performClick();
        assertTrue("not deleted; toast: " + ShadowToast.getTextOfLatestToast(), Waits.until(() -> !mineSheet.isShowing()));

        FindFriendActivity afterDelete = open();
        Dialog emptySheet = openMyPost(afterDelete);
        Waits.idle(500);
        assertEquals("", ((EditText) emptySheet.findViewById(R.id.et_search)).getText().toString());
    }
}
