package com.galderix.kit.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.R;
import com.galderix.kit.ui.Screens;
import com.galderix.kit.ui.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.TestAccounts;
import server.TestResources;

/** Find resources: posted avatars are listed in the "all" tab, and a tapped one opens its details with the author. */
@RunWith(RobolectricTestRunner.class)
public class FindResourceActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    @Test
    public void listedAvatarsOpenTheirDetails() throws Exception {
        TestResources.avatarPost("13800005555", "头像达人", "#情头 今日份头像",
                "https://cdn.app.example/upload/a1.png", "https://cdn.app.example/upload/a2.png");
        SignedIn.as("13800006666", "找头像的人");
        FindResourceActivity screen = Robolectric.buildActivity(FindResourceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindResourceActivity.class)).setup().get();

        RecyclerView all = (RecyclerView) screen.recyclerViews.get(0);
        assertTrue("nothing listed; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                Waits.until(() -> all.getChildCount() > 0));
        all.getChildAt(0).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertNotNull("no details opened", details);
        assertEquals(FindResourceDetailsActivity.class.getName(), details.getComponent().getClassName());

        Screens.tap(screen.findViewById(R.id.close_button));
        assertTrue("no type menu", screen.popupWindow.isShowing());
        screen.popupWindow.dismiss();
        Screens.tap(screen.findViewById(R.id.find_friend_de));
        assertEquals(com.galderix.kit.ui.IssuePostActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Screens.tap(screen.findViewById(R.id.avatar_preview_button));
        assertTrue(common.CardDialog.currentDialog.isShowing());
        Screens.tap(screen.findViewById(R.id.announce_image_view_2207));
        assertTrue(screen.isFinishing());

        FindResourceDetailsActivity detail = Robolectric.buildActivity(FindResourceDetailsActivity.class, details).setup().get();
        Waits.idle(300);
        assertNotNull(ToolBoxActivityTest.findText(detail.getWindow().getDecorView(), "头像达人"));
        assertNotNull(ToolBoxActivityTest.findText(detail.getWindow().getDecorView(), "#情头 今日份头像"));
    }
}
