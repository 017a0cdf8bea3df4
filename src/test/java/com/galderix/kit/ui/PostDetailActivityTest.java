package com.galderix.kit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galderix.kit.R;
import com.galderix.kit.ui.home.HomeActivity;

import app.screens.SearchPanel;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** A post opened from the community list shows its text and comments; a new comment is sent and shown. */
    @Test
    public void openPostFromCommunityAndComment() throws Exception {
        SignedIn.as("13800000001", "阿星");
        int post = TestAccounts.post("13800000002", "小月", 2, "今天的天气真好");
        TestAccounts.comment("13800000003", "大熊", post, "确实不错");
        HomeActivity home = Screens.home(R.id.bn_community);
        Screens.clickText(home.homeTwoFragment.getView(), "今天的天气真好");
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull("the post did not open", open);
        assertEquals(PostDetailActivity.class.getName(), open.getComponent().getClassName());

        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, open).setup().get();
        Screens.letRun();
        View screen = detail.getWindow().getDecorView();
        List<String> shown = Screens.texts(screen);
        assertTrue(shown.toString(), shown.contains("今天的天气真好"));
        assertTrue(shown.toString(), shown.contains("确实不错"));

        detail.binding.inputLayout.performClick();
        ((EditText) SearchPanel.dialog.findViewById(2131362230)).setText("我也觉得");
        SearchPanel.dialog.findViewById(2131363282).performClick();
        Screens.letRun();

        assertTrue(TestAccounts.comments(post).contains("我也觉得"));
        shown = Screens.texts(screen);
        assertTrue(shown.toString(), shown.contains("我也觉得"));
    }
}
