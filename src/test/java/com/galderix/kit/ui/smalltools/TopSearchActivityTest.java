/*
 * Seeds one hot post on the backend, opens the hot-list screen with privacy consent recorded, and
 * polls the visible texts until the post is listed. It then checks the page title and the daily
 * topic, the header behind a section title, and that tapping the post's row starts an activity
 * with a web link. The backend is started and stopped around each test, and `App.weatherJson` is
 * cleared at both ends.
 */
package com.galderix.kit.ui.smalltools;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galderix.kit.App;
import com.galderix.kit.ui.Screens;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;
import server.TestAccounts;

/** Hot lists: the community's hot posts and topics, as the server ranks them, are listed. */
@RunWith(RobolectricTestRunner.class)
public class TopSearchActivityTest {

    @Before
    public void startBackend() {
        BackendServer.start();
        // This static field outlives a single test, so it is reset before and after to keep
        // earlier values out.
        App.weatherJson = null;
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
        App.weatherJson = null;
    }

    @Test
    public void listsHotPostsAndTopics() throws Exception {
        // The post must exist on the backend before the screen asks for its lists.
        TestAccounts.post("13800007777", "热帖作者", 2, "这个工具箱的单位换算真好用");
        Application app = RuntimeEnvironment.getApplication();
        // `commit` stores the consent synchronously before the screen opens.
        app.getSharedPreferences("privacy_consent", 0).edit().putBoolean("agreed", true).commit();
        TopSearchActivity screen = Robolectric.buildActivity(TopSearchActivity.class, new Intent(app, TopSearchActivity.class)).setup().get();

        List<String> texts = new ArrayList<>();
        // Each round advances the main looper by 200 ms and sleeps 50 ms so background replies can
        // land. At 100 rounds that is at most about 5 s of real waiting.
        for (int i = 0; i < 100 && !texts.contains("这个工具箱的单位换算真好用"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            // The list is rebuilt each round so it shows only the current view tree.
            texts.clear();
            collect(screen.getWindow().getDecorView(), texts);
        }
        assertTrue("hot post not listed: " + texts, texts.contains("这个工具箱的单位换算真好用"));
        assertTrue("title or topic missing: " + texts, texts.contains("今日热榜") && texts.contains("每日一问：你最常用的工具是哪个？"));

        // Each section's title sits on its card's gradient header; a row opens its link.
        View decor = screen.getWindow().getDecorView();
        // The section title's parent is its header, and a laid-out header gives its background a
        // height.
        View header = (View) Screens.find(decor, "社区热帖").getParent();
        assertTrue(header.findViewById(com.galderix.kit.R.id.titleBg).getHeight() > 0);
        Screens.tap((View) Screens.find(decor, "这个工具箱的单位换算真好用").getParent());
        // The row's tap starts an activity whose data is a link under the app's share path.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("https://www.app.example/s/"));
    }

    /**
     * Depth-first walk in child order. A view that is not VISIBLE is skipped with its whole
     * subtree, so hidden text is never collected.
     */
    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
