package com.galderix.kit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.screens.SearchPanel;
import org.robolectric.shadows.ShadowToast;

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
public class TopicActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** The home tab's daily-topic banner opens the topic with its text; an opinion posted there is shown. */
    @Test
    public void dailyTopicOpensFromHome() throws Exception {
        SignedIn.as("13800000001", "阿星");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Screens.letRun();
        Screens.clickText(home.homeOneFragment.getView(), "每日一问：你最常用的工具是哪个？");
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull("the topic did not open", open);
        assertEquals(TopicActivity.class.getName(), open.getComponent().getClassName());

        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, open).setup().get();
        Screens.letRun();
        List<String> shown = Screens.texts(topic.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("每日一问：你最常用的工具是哪个？"));

        ((View) topic.binding.sectionDivider).performClick();
        ((EditText) SearchPanel.dialog.findViewById(2131362230)).setText("我最常用计算器");
        SearchPanel.dialog.findViewById(2131363282).performClick();
        Screens.letRun();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        shown = Screens.texts(topic.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("我最常用计算器"));
    }
}
