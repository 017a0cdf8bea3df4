/*
 * Checks the web screen that AppUtils.openWebPage opens. The screen must first show the title
 * passed by the caller and load the given URL into a WebView that fills most of the window. It
 * must then replace the bar's text with the page's own title once the WebView's chrome client
 * reports one. The launch intent is taken from the application's started-activity queue and used
 * to build the activity with Robolectric, so the screen receives the same extras the real call
 * sets.
 */
package com.galderix.kit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * A data: URL with inline HTML needs no network, and this exact string is what the WebView's
     * last loaded URL must equal.
     */
    private static final String PAGE =
            "data:text/html;charset=utf-8,<html><head><title>帮助中心</title></head><body>常见问题</body></html>";

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** A page opened with a title: the bar shows that title, then the page's own once the page has it. */
    @Test
    public void titleBarShowsThePageTitle() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.openWebPage(app, PAGE, "用户协议");
        Intent open = shadowOf(app).getNextStartedActivity();
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        TextView title = screen.findViewById(R.id.detail_view_3510);
        assertEquals("用户协议", title.getText().toString());

        ViewGroup pageArea = screen.findViewById(R.id.web_linear_layout_3894);
        WebView page = WebViewActivity.findWebView(pageArea);
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        // Half of the decor view's height is the threshold: a page area that only wraps its
        // content, instead of filling the space under the bar, stays below it and fails.
        assertTrue("the page does not fill the screen below the bar",
                pageArea.getHeight() > screen.getWindow().getDecorView().getHeight() / 2);
        // Robolectric's WebView reads no HTML: its chrome client gets the page's <title> as the engine hands it over.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "帮助中心");
        // Idling the main looper runs any title update the activity posts instead of applying
        // directly, so the assertion below sees it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("帮助中心", title.getText().toString());
    }
}
