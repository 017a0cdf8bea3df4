package com.galderix.kit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.galderix.kit.R;
import com.galderix.kit.ui.home.HomeActivity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** The community's search opens search; a keyword finds the matching post and its author. */
    @Test
    public void searchFindsPostsAndUsers() throws Exception {
        SignedIn.as("13800000001", "阿星");
        TestAccounts.post("13800000002", "猫咪小月", 2, "我家猫咪会开门");
        TestAccounts.post("13800000003", "大熊", 2, "今天下雨了");
        HomeActivity home = Screens.home(R.id.bn_community);
        Screens.clickText(home.homeTwoFragment.getView(), "搜索");
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull("search did not open", open);
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        Screens.letRun();
        EditText input = (EditText) search.searchListBinding.searchInput;
        input.setText("猫咪");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.letRun();

        List<String> shown = Screens.texts(search.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("我家猫咪会开门"));
        assertTrue(shown.toString(), shown.contains("猫咪小月"));
        assertTrue(shown.toString(), !shown.contains("今天下雨了"));
        assertTrue("the user row's avatar has no size", search.findViewById(R.id.avatar_2da).getWidth() > 1);
        // the picture viewer's comment count is the control that opens the post
        assertEquals(search.searchListBinding.filterLayout, search.findViewById(R.id.viewer_reply_count).getParent());
    }
}
