/*
 * Checks keyword search from the help board. Two feedback posts by different users are seeded, and
 * a click on the board's progressView must start FeedbackSearchActivity. The search screen is
 * built from that intent and given a keyword and the keyboard's search action. Every text under
 * its window is then collected and must include the matching post and its author but not the other
 * post.
 */
package com.galderix.kit.ui.helpfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.galderix.kit.ui.Screens;
import com.galderix.kit.ui.SignedIn;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class FeedbackSearchActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** Help board → search card → a keyword: the matching feedback is listed, the other is not. */
    @Test
    public void searchFindsMatchingFeedback() throws Exception {
        SignedIn.as("13800000001", "阿星");
        TestAccounts.feedback("13800000005", "老周", "问题反馈", "扫码工具打不开相机");
        TestAccounts.feedback("13800000006", "小艾", "功能建议", "希望增加深色模式");
        HelpAndFeedbackActivity board = Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup().get();
        // Pending work runs before the click, so the board is set up when its view is clicked.
        Screens.letRun();
        board.binding.progressView.performClick();
        Intent open = shadowOf(board).getNextStartedActivity();
        assertNotNull("search did not open", open);
        assertEquals(FeedbackSearchActivity.class.getName(), open.getComponent().getClassName());

        FeedbackSearchActivity search = Robolectric.buildActivity(FeedbackSearchActivity.class, open).setup().get();
        // views.fileList is the field the test types into, and the cast fails if that view is not
        // an EditText.
        EditText input = (EditText) search.views.fileList;
        input.setText("相机");
        // The search starts from the editor action the keyboard's search key sends, not from a
        // button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.letRun();
        List<String> shown = Screens.texts(search.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("扫码工具打不开相机"));
        assertTrue(shown.toString(), shown.contains("老周"));
        // This post lacks the keyword 相机, so its absence shows the results are filtered and are
        // not the whole board.
        assertFalse(shown.toString(), shown.contains("希望增加深色模式"));
    }
}
