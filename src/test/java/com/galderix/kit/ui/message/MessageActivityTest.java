/*
 * Holds the chat tests and the helpers that other test classes in this package import: logIn,
 * signUp, texts, waitFor and shown. Each test runs against a backend started before it and stopped
 * after it, and the chat socket singleton is cancelled and cleared so that no socket outlives its
 * test. signUp registers accounts through signed HTTP posts. logIn stores the new user and
 * connects the chat socket. The peer side of each chat is a second OkHttp socket. The tests cover
 * private chat, sent pictures and how they are collected, the kick-out after a login elsewhere,
 * and AI chat replies and memory.
 */
package com.galderix.kit.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.App;
import com.galderix.kit.adapter.FansViewHolder;
import com.galderix.kit.adapter.MessageAdapter;
import com.galderix.kit.adapter.PlateViewHolder;
import com.galderix.kit.bean.Emoji;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.Screens;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.EmojiUtils;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.LoginStatusManager;
import com.galderix.kit.utils.UserManager;
import com.galderix.kit.utils.WebSocketChannel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ai.chat.MemoryDatabase;
import app.ai.AppHost;
import cn.smssdk.SMSSDK;
import server.BackendRoute;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class MessageActivityTest {
    /**
     * Every request made here, both the signed posts and the peer-side sockets, goes through this
     * one client and its BackendRoute interceptor.
     */
    static final OkHttpClient HTTP = new OkHttpClient.Builder().addInterceptor(BackendRoute.INSTANCE).build();
    /**
     * The counter is static and never reset, so phones run "13800001000", "13800001001", and so
     * on, and never repeat within one JVM run even across test classes.
     */
    static int phoneSeq = 1000;

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @After
    public void stopBackend() {
        // The socket is cancelled before the server stops, and the field is cleared so the
        // singleton keeps no socket from this test.
        WebSocket channel = WebSocketChannel.getInstance().channel;
        if (channel != null) channel.cancel();
        WebSocketChannel.getInstance().channel = null;
        BackendServer.stop();
    }

    /** Signs a new account up on the stand-in the way the app does (SMS code, sms_login, registered). */
    static User signUp(String name) throws Exception {
        // For example, with phoneSeq at 1000 this builds "13800001000" and leaves the counter at
        // 1001.
        String phone = "1380000" + (phoneSeq++);
        // A code must be requested first so that SMSSDK.sentCode has one to return for the
        // sms_login post.
        SMSSDK.getVerificationCode("86", phone);
        Map<String, Object> login = new HashMap<>();
        login.put("phone", phone);
        login.put("code", SMSSDK.sentCode("86", phone));
        // As for a new number in the app, sms_login comes before registered, and its reply is not
        // read.
        post("https://api.service.example/user/sms_login", login);
        Map<String, Object> reg = new HashMap<>();
        reg.put("phone", phone);
        reg.put("user", "");
        reg.put("password", "pw123456");
        reg.put("qq", "");
        reg.put("headimg", "");
        reg.put("sex", 1);
        reg.put("name", name);
        reg.put("bir", 0);
        JsonObject res = post("https://api.service.example/user/registered", reg);
        // The user is taken from the reply's "data" object. The u_token is computed locally from
        // the id with AppUtils.generateToken rather than read from the reply.
        User user = new Gson().fromJson(res.getAsJsonObject("data"), User.class);
        user.setU_token(AppUtils.generateToken(String.valueOf(user.getId())));
        return user;
    }

    /** The login path's effect: the user stored by UserManager and the chat socket connected. */
    static User logIn(String name) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The privacy consent the start dialog stores, then the SDK start it runs.
        app.getSharedPreferences("privacy_consent", Context.MODE_PRIVATE).edit().putBoolean("agreed", true).apply();
        // apply updates the in-memory preferences at once, so initSdks already sees the consent
        // flag.
        App.initSdks(app);
        // initSdks runs once a process; each test has a new Application, so the manager follows it.
        if (LoginStatusManager.getInstance().context != app) LoginStatusManager.getInstance().init((App) app);
        User me = signUp(name);
        new UserManager(app).saveUser(me);
        // Connecting uses the user's ws token. Tests that need the socket to be open wait for a
        // sent message to get a server id.
        WebSocketChannel.getInstance().connect(me.getWsToken());
        return me;
    }

    static JsonObject post(String url, Map<String, Object> params) throws Exception {
        // The caller's map is changed: the timestamp is put in before signing so the sign covers
        // it. The same sign then goes into both the header and the body.
        params.put("timestamp", AppUtils.getTimestamp());
        String sign = AppUtils.createSign(params);
        Request request = new Request.Builder().url(url).header("sign", sign)
                .post(RequestBody.create(AppUtils.buildRequestBody(sign, params), MediaType.get("application/json")))
                .build();
        // try-with-resources closes the response. The body must be JSON, or Gson throws.
        try (Response response = HTTP.newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        }
    }

    /**
     * The loop runs at most 100 rounds, each 100 ms of looper time plus 30 ms of real sleep, so it
     * gives up after about 3 s real and 10 s simulated time. It never fails by itself; callers
     * assert afterwards.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        // The final idle runs whatever the last round posted, even when the condition already held
        // at the start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view skips its whole subtree. Only the view's own flag is read, not
        // whether it lies on screen.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped, so blank labels never appear in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static List<String> shown(Activity activity, View list) {
        // Exact specs of 1080x2000 px and a layout at the origin make a RecyclerView bind rows to
        // fill that area. Rows below 2000 px are not bound and are not read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return texts(list);
    }

    /** Opens my chat with the peer, as a tap on the peer's row does. */
    static MessageActivity openChat(User peer) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class);
        intent.putExtra("id", peer.getId());
        intent.putExtra("headimg", peer.getHeadimg());
        intent.putExtra("name", peer.getName());
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        // The adapter is set after setup, so callers get the screen only once its list can be
        // read.
        waitFor(() -> chat.binding.messageRecycler.getAdapter() != null);
        return chat;
    }

    @Test
    public void privateChatSendsReceivesAndRevokes() throws Exception {
        User me = logIn("Alice");
        User peer = signUp("Bob");
        // Bob's phone: his own chat socket to the stand-in.
        BlockingQueue<String> bobFrames = new LinkedBlockingQueue<>();
        // The peer's own socket uses his ws token. Every frame it receives is queued for the polls
        // below.
        WebSocket bob = HTTP.newWebSocket(new Request.Builder().url("wss://api.sample.example/chat/" + peer.getWsToken()).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket ws, String text) {
                        bobFrames.add(text);
                    }
                });

        MessageActivity chat = openChat(peer);
        // Bob's socket is registered on the stand-in once it answers a frame of his (a note to himself).
        bob.send("{\"type\":\"pmess\",\"reception_id\":" + peer.getId() + ",\"content\":\"-\"}");
        // The first frame is allowed up to 30 s; a null result means the socket never answered.
        assertNotNull("Bob's socket did not open", bobFrames.poll(30, TimeUnit.SECONDS));

        chat.binding.f.setText("hello bob");
        chat.binding.sendButton.performClick();
        // poll returns null after 5 s without a frame, which fails the test with the message
        // given.
        String frame = bobFrames.poll(5, TimeUnit.SECONDS);
        assertNotNull("Bob got no message", frame);
        assertTrue(frame, frame.contains("hello bob"));
        // Waits until the single message has a positive id, that is, until the server has
        // confirmed it.
        waitFor(() -> chat.messageList.size() == 1 && chat.messageList.get(0).getId() > 0);
        List<String> seen = shown(chat, chat.binding.messageRecycler);
        assertTrue(seen + " " + chat.messageList, seen.contains("hello bob"));

        // Long-press my confirmed bubble, revoke: Bob is told and my list shows the notice.
        RecyclerView list = chat.binding.messageRecycler;
        // Position 0 is my confirmed message. A long press on its genderIcon opens the popup that
        // the adapter keeps in popupHolder.
        FansViewHolder mine = (FansViewHolder) list.findViewHolderForAdapterPosition(0);
        assertTrue(mine.genderIcon.performLongClick());
        MessageAdapter adapter = (MessageAdapter) list.getAdapter();
        ((View) adapter.popupHolder.animatedView).findViewById(2131363051).performClick();
        // The revoke frame must reach the peer's queue within 5 s.
        String revoke = bobFrames.poll(5, TimeUnit.SECONDS);
        assertNotNull("Bob got no revoke", revoke);
        assertTrue(revoke, revoke.contains("\"revoke\""));
        // Idling runs the pending list update before the notice is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(chat, list).contains("\u4f60\u64a4\u56de\u4e86\u4e00\u6761\u6d88\u606f"));

        // Bob answers: the stand-in pushes it to Alice's socket and it shows in the list.
        JsonObject reply = new JsonObject();
        reply.addProperty("type", "pmess");
        reply.addProperty("reception_id", me.getId());
        reply.addProperty("content", "hi alice");
        bob.send(reply.toString());
        // The reply is the second entry, after my revoked message.
        waitFor(() -> chat.messageList.size() == 2);
        seen = shown(chat, list);
        assertTrue(seen + " " + chat.messageList, seen.contains("hi alice"));
        // clean messages carry no warning notice
        assertFalse(((FansViewHolder) list.findViewHolderForAdapterPosition(1)).timeText.isShown());

        // An emoji tapped in the panel (a square cell) reaches Bob as the tag the chat readers parse.
        Emoji sticker = new Emoji();
        sticker.setRes_id("e1");
        sticker.setImg("emoji/e1.png");
        // A tap on binding.h opens the emoji panel. setEmojis then puts in the single sticker, and
        // letRun lets the grid lay out.
        Screens.tap(chat.binding.h);
        Screens.letRun();
        chat.messageAdapter.setEmojis(Collections.singletonList(sticker));
        Screens.letRun();
        View cell = ((RecyclerView) chat.findViewById(com.galderix.kit.R.id.message_emoji_grid)).getChildAt(0);
        View picture = cell.findViewById(com.galderix.kit.R.id.imageView);
        // The picture must have been laid out with a positive width and be exactly square.
        assertTrue(picture.getWidth() > 0 && picture.getWidth() == picture.getHeight());
        Screens.tap(cell);
        String content = "";
        // Frames are polled until one has content containing "emoji", or until a poll times out;
        // frames without content are passed over.
        for (String f; !content.contains("emoji") && (f = bobFrames.poll(5, TimeUnit.SECONDS)) != null; ) {
            JsonObject o = new Gson().fromJson(f, JsonObject.class);
            if (o.has("content")) content = o.get("content").getAsString();
        }
        // The tag is built from the sticker's res_id and img.
        assertEquals("<emoji uid=\"e1\" url=\"emoji/e1.png\">", content);
        assertTrue(content, EmojiUtils.isEmojiTag(content));
        bob.cancel();
    }

    @Test
    public void sentPicturesKeepTheirShapeAndAreCollectedWithTheirSize() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        User me = logIn("Eve");
        User peer = signUp("Finn");
        // A 60x40 and a 40x60 photo in the gallery.
        Screens.gallery("wide.jpg", "tall.jpg");
        // The gallery rows are queried for their file paths, and each file is overwritten with a
        // real JPEG: 60x40 for wide.jpg and 40x60 for the other.
        try (android.database.Cursor c = app.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_data", "_display_name"}, null, null, null)) {
            while (c.moveToNext()) {
                boolean wide = c.getString(1).equals("wide.jpg");
                try (java.io.FileOutputStream out = new java.io.FileOutputStream(c.getString(0))) {
                    android.graphics.Bitmap.createBitmap(wide ? 60 : 40, wide ? 40 : 60, android.graphics.Bitmap.Config.ARGB_8888)
                            .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
        }
        MessageActivity chat = openChat(peer);
        Screens.tap(chat.binding.moreButton);
        Screens.letRun();
        RecyclerView grid = ImagePickerSheet.sheetDialog.findViewById(com.galderix.kit.R.id.image_list);
        // Both images are selected in grid order; done then sends them as two messages.
        for (int i = 0; i < 2; i++) Screens.tap(((PlateViewHolder) grid.findViewHolderForAdapterPosition(i)).card);
        Screens.tap(ImagePickerSheet.sheetDialog.findViewById(com.galderix.kit.R.id.done_button));
        // Waits for both messages, with the second confirmed by the server.
        waitFor(() -> chat.messageList.size() == 2 && chat.messageList.get(1).getId() > 0);
        RecyclerView list = chat.binding.messageRecycler;
        shown(chat, list);
        // Bubbles are (360 - 150) / 2 = 105dp wide and as high as the photo's shape gives (the
        // tall one 157 or, once its picture is loaded, 158 rounded).
        FansViewHolder first = (FansViewHolder) list.findViewHolderForAdapterPosition(0);
        FansViewHolder second = (FansViewHolder) list.findViewHolderForAdapterPosition(1);
        // The holder with the shorter picture holds the wide photo.
        boolean firstWide = first.genderIcon.getHeight() < second.genderIcon.getHeight();
        View wide = (firstWide ? first : second).genderIcon;
        View tall = (firstWide ? second : first).genderIcon;
        int d105 = AppUtils.dpToPx(chat, 105);
        String sizes = wide.getWidth() + "x" + wide.getHeight() + " " + tall.getWidth() + "x" + tall.getHeight();
        // For 60x40 the height is 105 × 40 / 60 = 70 dp.
        assertTrue(sizes, wide.getWidth() == d105 && wide.getHeight() == AppUtils.dpToPx(chat, 70));
        // For 40x60 the height is 105 × 1.5 = 157.5 dp; the 1 px tolerance allows rounding either
        // way.
        assertTrue(sizes, tall.getWidth() == d105 && Math.abs(tall.getHeight() - d105 * 1.5f) <= 1);

        // 收藏 on the wide picture adds it to my emojis at its size.
        assertTrue((firstWide ? first : second).nameText.performLongClick());
        ((View) ((MessageAdapter) list.getAdapter()).popupHolder.animatedView).findViewById(2131363050).performClick();
        Map<String, Object> query = new HashMap<>();
        query.put("u_token", me.getU_token());
        // Collecting is confirmed by a toast, so the test waits for that toast before querying the
        // list.
        waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast("已添加到我的表情"));
        // Queries my collected emojis with my u_token and takes the first entry.
        JsonObject saved = post("https://api.emojikit.example/emoji/mine", query).getAsJsonObject("data").getAsJsonArray("mine").get(0).getAsJsonObject();
        // The stored size is the photo's own 60x40 pixels, not the bubble's size.
        assertEquals(saved.toString(), 60, saved.get("width").getAsInt());
        assertEquals(saved.toString(), 40, saved.get("height").getAsInt());

        // Finn sends the wide photo back: his and both of mine fill their bubbles.
        WebSocket finn = HTTP.newWebSocket(new Request.Builder().url("wss://api.sample.example/chat/" + peer.getWsToken()).build(), new WebSocketListener() {});
        JsonObject back = new JsonObject();
        back.addProperty("type", "pmess");
        back.addProperty("reception_id", me.getId());
        // Sending back the content of my wide message makes the peer send the same picture.
        back.addProperty("content", chat.messageList.get(firstWide ? 0 : 1).getContent());
        finn.send(back.toString());
        waitFor(() -> chat.messageList.size() == 3);
        shown(chat, list);
        for (int k = 0; k < 3; k++) {
            FansViewHolder h = (FansViewHolder) list.findViewHolderForAdapterPosition(k);
            // The sender id decides the side. Mine shows the picture in nameText inside
            // genderIcon; the peer's shows it in genderCard inside followTimeText.
            boolean mine = chat.messageList.get(k).getIssueUser().optInt("id") == me.getId();
            View picture = mine ? h.nameText : h.genderCard, card = mine ? h.genderIcon : h.followTimeText;
            // Picture and card must match exactly in both width and height.
            assertTrue(k + ": " + picture.getWidth() + "x" + picture.getHeight() + " in " + card.getWidth() + "x" + card.getHeight(),
                    picture.getWidth() == card.getWidth() && picture.getHeight() == card.getHeight());
        }
        finn.cancel();
    }

    /** My account logs in on another phone while I chat: the chat shows the kick-out card, whose 退出登录 signs me out to the login screen. */
    @Test
    public void loginElsewhereShowsKickoutOnTheChat() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        User me = logIn("Gina");
        MessageActivity chat = openChat(signUp("Hank"));
        chat.binding.f.setText("在吗");
        chat.binding.sendButton.performClick();
        waitFor(() -> chat.messageList.size() == 1 && chat.messageList.get(0).getId() > 0); // acked: my socket is open
        // The other phone takes a chat token for my account, as the app's fetchWsToken does.
        Map<String, Object> other = new HashMap<>();
        other.put("u_token", me.getU_token());
        other.put("phone", me.getPhone());
        // Requesting a ws token for my account with my u_token and phone is what triggers the
        // kick-out; the reply is not read.
        post("https://api.service.example/user/ws_token", other);
        // The card comes later over the socket, so the test waits until CardDialog.currentDialog
        // exists and is showing.
        waitFor(() -> common.CardDialog.currentDialog != null && common.CardDialog.currentDialog.isShowing());
        common.CardDialog kick = common.CardDialog.currentDialog;
        assertTrue("no kick-out card", kick != null && kick.isShowing());
        Context host = kick.getContext(); // the screen the card was built on
        while (!(host instanceof Activity)) host = ((android.content.ContextWrapper) host).getBaseContext();
        // The card must be built on the open chat screen.
        assertEquals(chat, host);
        assertTrue(Screens.texts(kick.view).toString(), Screens.texts(kick.view).containsAll(java.util.Arrays.asList(
                "账号已在其他设备登录", "您的账号已在其他地方登录，是否重新登录？", "重新登录", "退出登录")));
        // Signing out must dismiss the card, clear the stored user and start LoginActivity from
        // the Application.
        Screens.clickText(kick.view, "退出登录");
        assertFalse(kick.isShowing());
        assertNull(new UserManager(app).loadUser());
        assertEquals(com.galderix.kit.ui.login.LoginActivity.class.getName(),
                shadowOf((android.app.Application) app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aiChatGetsTheModelsReply() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        logIn("Carol");
        // The AI settings as the settings screen saves them, pointed at the stand-in.
        app.getSharedPreferences("ai_settings", Context.MODE_PRIVATE).edit().putString("model_key", "deepseek-chat")
                .putString("base_url", BackendServer.start() + "/v1").putString("model_name", "deepseek-chat")
                .putString("api_key", "test-key").apply();
        Intent intent = new Intent(app, MessageActivity.class);
        intent.putExtra("ai_mode", true);
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        // Before anything is sent, the AI chat already holds one message.
        assertEquals(1, chat.messageList.size());

        chat.binding.f.setText("\u4f60\u597d");
        chat.binding.sendButton.performClick();
        // Three seconds of looper time let the request go out before the polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three entries are expected: the opening message, mine, and the reply at index 2.
        waitFor(() -> chat.messageList.size() == 3);
        assertEquals(3, chat.messageList.size());
        String reply = chat.messageList.get(2).getContent();
        assertTrue(shown(chat, chat.binding.messageRecycler).contains(reply));
        // Stored: a new screen shows the same three messages.
        MessageActivity again = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        assertEquals(reply, again.messageList.get(2).getContent());
    }

    @Test
    public void aiChatRemembersWhatTheUserTellsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Singletons of an earlier test's Application in this JVM.
        MemoryDatabase.instance = null;
        AppHost.instance = null;
        logIn("Dora");
        app.getSharedPreferences("ai_settings", Context.MODE_PRIVATE).edit().putString("model_key", "deepseek-chat")
                .putString("base_url", BackendServer.start() + "/v1").putString("model_name", "deepseek-chat")
                .putString("api_key", "test-key").apply();
        Intent intent = new Intent(app, MessageActivity.class);
        intent.putExtra("ai_mode", true);
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();

        chat.binding.f.setText("\u6211\u517b\u4e86\u4e00\u53ea\u9ed1\u732b\uff0c\u53eb\u7164\u7403");
        chat.binding.sendButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> chat.messageList.size() == 3);
        // The reply is followed by the extraction: the fact lands in ai_memory.
        MemoryDatabase memory = MemoryDatabase.getInstance(app);
        // Extraction runs after the reply, so the test waits until at least one memory is stored;
        // exactly one must then match the expected text.
        waitFor(() -> !memory.listMemories().isEmpty());
        assertEquals(1, memory.listMemories().size());
        assertEquals("\u7528\u6237\u517b\u4e86\u4e00\u53ea\u9ed1\u732b\uff0c\u53eb\u7164\u7403", memory.listMemories().get(0).content);
    }
}
