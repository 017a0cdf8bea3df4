/*
 * Robolectric tests that start the launcher and home screens against the test backend and check
 * which activity each path opens next. Each test seeds a signed-in user, posts or a clipboard
 * link, then builds the activity. It reads the next started intent either directly or through
 * waitForStart, which advances the main looper until one appears. openLink chains two launches:
 * the link goes into MainActivity, and the home intent that MainActivity starts is then built as
 * HomeActivity, so the test sees what home opens from the link.
 */
package com.galderix.kit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.galderix.kit.R;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.ui.login.LoginActivity;
import com.galderix.kit.utils.AppUtils;

import com.tencent.bugly.proguard.J_2;

import common.CardDialog;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * As a public rule field, JUnit applies the backend around every test method.
     */
    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** First start: consent → no splash ad → one-click login not available → the app's own login. */
    @Test
    public void agreeingToPrivacyLeadsToLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent carries the same action and category the system uses for a cold
        // start, so MainActivity takes its first-start path.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        // The cast assumes the latest dialog is the consent CardDialog; any other dialog type
        // fails here with a ClassCastException.
        CardDialog consent = (CardDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());

        // Clicking the secondary card counts as agreeing, since the stored agreement is checked
        // afterwards.
        consent.secondaryCard.performClick();
        Intent next = waitForStart(app);

        assertTrue(AppUtils.isPrivacyAgreed(app));
        assertNotNull("nothing opened after consent", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Later starts of a signed-in user go straight to home. */
    @Test
    public void signedInUserGoesHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as("13800000001", "阿星");
        Robolectric.buildActivity(MainActivity.class).setup();

        Intent next = waitForStart(app);

        assertNotNull("nothing opened", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Shared links galderix://post?id= and galderix://user?id=: once home shows, the post or the user opens, once. */
    @Test
    public void sharedLinksOpenPostAndUser() throws Exception {
        SignedIn.as("13800000001", "阿星");
        // Only the returned id is used, to build the post link below.
        int post = TestAccounts.post("13800000002", "小北", 1, "分享的帖子");
        assertEquals(PostDetailActivity.class.getName(), openLink("galderix://post?id=" + post).getComponent().getClassName());
        int user = TestAccounts.userId("13800000002");
        Intent details = openLink("galderix://user?id=" + user);
        assertEquals(UserDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(user, details.getIntExtra("id", 0));
        // Both static fields must sum to 0 once the two links have been opened, matching "once" in
        // the test's description.
        assertEquals(0, AppUtils.postId + AppUtils.userId);
    }

    /** A copied profile link (…/share/profile?uid=) shows that user's card, as tall as its content, when the app gets focus again; 查看主页 opens the profile. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void copiedProfileLinkShowsCardThatOpensProfile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as("13800000001", "阿星");
        TestAccounts.post("13800000002", "小北", 1, "你好");
        int user = TestAccounts.userId("13800000002");
        // App.onCreate registers the clipboard check once a process (static flag), so a later test's app may lack it; a second one finds the link handled.
        app.registerActivityLifecycleCallbacks(new J_2(1));
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", "来看看 https://app.example/share/profile?uid=" + user));
        Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
        Screens.letRun();
        // This drops any intent started while the card was being shown, so the later read sees
        // only what the tap starts.
        shadowOf(app).clearNextStartedActivities();

        View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View body = card.findViewById(R.id.card_body_175), open = card.findViewById(R.id.card_open_profile_4f0);
        // getLocationInWindow fills {x, y}, so index 1 is the top edge.
        int[] b = new int[2], o = new int[2];
        body.getLocationInWindow(b);
        open.getLocationInWindow(o);
        // This is the gap between the body's bottom and the button's bottom, in pixels; at density
        // 2.0 the limit is 32 px.
        assertTrue("space under 查看主页", b[1] + body.getHeight() - o[1] - open.getHeight() <= 16 * app.getResources().getDisplayMetrics().density);
        // The tap goes to the text's parent, which is taken to be the clickable row.
        Screens.tap((View) Screens.find(card, "查看主页").getParent());

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UserDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(user, next.getIntExtra("id", 0));
    }

    /** Opens the link as the system does (MainActivity), then the home screen it starts; what home opens next. */
    private static Intent openLink(String link) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // ACTION_VIEW with the link as data is how the system would deliver a tapped link.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        Intent home = waitForStart(app);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // This reuses the exact intent MainActivity started, so whatever it carries about the link
        // reaches home.
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        Intent next = waitForStart(app);
        assertNotNull("nothing opened from home", next);
        return next;
    }

    /**
     * Returns and consumes the next started intent, or null after 40 tries. That is up to 8 s of
     * looper time, with 20 ms real sleeps between tries so background work can post results.
     */
    private static Intent waitForStart(Application app) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        return null;
    }
}
