/*
 * Tests the inbox tab. Its entries must open the fans and announcement pages, a comment on the
 * user's own post must arrive over WebSocketChannel and be listed with its author and text, and
 * the AI conversation stored in MemoryDatabase must be listed and open MessageActivity in AI mode.
 * These tests start and stop BackendServer themselves in @Before and @After instead of using a
 * rule. The teardown also clears the socket singleton so that no connection outlives a test. The
 * open helper clicks an entry, checks which activity was started and builds that activity for
 * further checks.
 */
package com.galderix.kit.ui.home.fragment.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.galderix.kit.App;
import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LoginStatusManager;
import com.galderix.kit.utils.UserManager;
import com.galderix.kit.utils.WebSocketChannel;
import com.galderix.kit.ui.AnnouncementActivity;
import com.galderix.kit.ui.FansNotifyActivity;
import com.galderix.kit.ui.Screens;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.ui.message.MessageActivity;
import com.galderix.kit.ui.SignedIn;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ai.chat.MemoryDatabase;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendRoute;
import server.BackendServer;
import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class HomeThreeFragmentTest {

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @After
    public void stopBackend() {
        // WebSocketChannel is a singleton that outlives the test's Application, so its channel is
        // cancelled and the field cleared before the server stops, leaving the next test without a
        // connection to a stopped server.
        if (WebSocketChannel.getInstance().channel != null) WebSocketChannel.getInstance().channel.cancel();
        WebSocketChannel.getInstance().channel = null;
        BackendServer.stop();
    }

    /** The inbox's entries open their pages: new fans lists the fan (followed back with its card), announcements list the notices (text on the first screen); back closes. */
    @Test
    public void inboxEntriesOpenFansAndAnnouncements() throws Exception {
        SignedIn.as("13800000001", "阿星");
        TestAccounts.signUp("13800000003", "大熊", "pw123456");
        // The other user follows the signed-in one, which makes that user a new fan.
        TestAccounts.follow("13800000003", "13800000001");
        HomeActivity home = Screens.home(R.id.bn_inbox);

        View fansPage = open(home, "新增粉丝", FansNotifyActivity.class).getWindow().getDecorView();
        List<String> fans = Screens.texts(fansPage);
        assertTrue(fans.toString(), fans.contains("大熊") && fans.contains("新增粉丝")); // the fan, under the title
        Screens.tap((View) Screens.find(fansPage, "回关").getParent().getParent()); // the fan's follow-back card
        Screens.letRun();
        // After the tap, the same page must show the followed state.
        assertNotNull(Screens.texts(fansPage).toString(), Screens.find(fansPage, "已关注"));
        Activity notices = open(home, "公告", AnnouncementActivity.class);
        View text = Screens.find(notices.getWindow().getDecorView(), "工具箱新增多个实用工具，欢迎在首页体验并反馈意见。");
        // getGlobalVisibleRect returns false when no part of the view is on screen, so the notice
        // must be visible on the first screen without scrolling.
        assertTrue(Screens.texts(notices.getWindow().getDecorView()).toString(), text != null && text.getGlobalVisibleRect(new Rect()));
        Screens.tap((View) ((AnnouncementActivity) notices).binding.b);
        assertTrue(notices.isFinishing());
    }

    /** A comment on one's own post reaches the inbox list over the chat socket: who wrote it and what. */
    @Test
    public void commentOnOwnPostShowsInTheInbox() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SignedIn.as("13800000001", "阿星");
        // The login path's effect after consent: SDKs started, the chat socket connected.
        App.initSdks(app);
        // init runs only when the manager's context is not this test's Application, since the
        // singleton can still hold the Application of an earlier test.
        if (LoginStatusManager.getInstance().context != app) LoginStatusManager.getInstance().init((App) app);
        int post = TestAccounts.post("13800000001", "阿星", 2, "周末去爬山");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // connect below reads the token from the saved user, so the fetch has to finish during the
        // following letRun.
        new UserManager(app).fetchWsToken(null);
        Screens.letRun();
        WebSocketChannel.getInstance().connect(new UserManager(app).loadUser().getWsToken());
        Screens.letRun();

        // 大熊 comments from his phone, as the app's comment request does.
        TestAccounts.signUp("13800000003", "大熊", "pw123456");
        // The map holds what the app's comment request holds: a token built by
        // AppUtils.generateToken from the commenter's id, the post id, the text and a timestamp.
        Map<String, Object> params = new HashMap<>();
        params.put("u_token", AppUtils.generateToken(String.valueOf(TestAccounts.userId("13800000003"))));
        params.put("p_id", post);
        params.put("content", "带上我一起");
        params.put("timestamp", AppUtils.getTimestamp());
        // The signature made from this map is sent both in the sign header and, through
        // buildRequestBody, in the JSON body.
        String sign = AppUtils.createSign(params);
        Request request = new Request.Builder().url("https://api.community.example/shequ/issuecomment").header("sign", sign)
                .post(RequestBody.create(AppUtils.buildRequestBody(sign, params), MediaType.get("application/json"))).build();
        // A new OkHttpClient with BackendRoute.INSTANCE as its interceptor routes the request to
        // the test backend, and try-with-resources closes the response.
        try (Response response = new OkHttpClient.Builder().addInterceptor(BackendRoute.INSTANCE).build().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
        // This run lets the socket message reach the app before the inbox tab is opened and read.
        Screens.letRun();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.bn_inbox);
        Screens.letRun();
        List<String> inbox = Screens.texts(home.homeThreeFragment.getView());
        assertTrue(inbox.toString(), inbox.contains("大熊"));
        assertTrue(inbox.toString(), inbox.contains("带上我一起"));
    }

    /** The inbox lists the AI conversation with its last message; tapping it opens the AI chat. */
    @Test
    public void inboxShowsTheAiConversationAndOpensIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the static instance makes getInstance below create the database anew for the
        // current context.
        MemoryDatabase.instance = null; // an earlier test's Application
        SignedIn.as("13800000001", "阿星");
        ContentValues reply = new ContentValues(); // as the AI chat stores a reply
        reply.put("role", "assistant");
        reply.put("content", "晚上好，今天过得怎么样？");
        reply.put("time", System.currentTimeMillis());
        // The row goes straight into the ai_message table with role, content and time, and the
        // inbox must then show this content under the assistant's entry.
        MemoryDatabase.getInstance(app).getWritableDatabase().insert("ai_message", null, reply);
        HomeActivity home = Screens.home(R.id.bn_inbox);

        List<String> inbox = Screens.texts(home.homeThreeFragment.getView());
        assertTrue(inbox.toString(), inbox.contains("星尘助手"));
        assertTrue(inbox.toString(), inbox.contains("晚上好，今天过得怎么样？"));
        Screens.clickText(home.homeThreeFragment.getView(), "星尘助手");
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull("the AI chat did not open", open);
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        // The default false means a missing ai_mode extra fails this check.
        assertTrue(open.getBooleanExtra("ai_mode", false));
    }

    /**
     * open clicks the entry's text and fails with the entry's name if nothing was started. It
     * requires the started intent to target the given class, builds that activity from the intent
     * so it sees the same extras, and runs pending work before returning it.
     */
    private static Activity open(HomeActivity home, String entry, Class<? extends Activity> page) throws Exception {
        Screens.clickText(home.homeThreeFragment.getView(), entry);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull(entry + " opened nothing", open);
        assertEquals(page.getName(), open.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(page, open).setup().get();
        Screens.letRun();
        return a;
    }
}
