/*
 * Runs a post report end to end. A post by another account is created through TestAccounts,
 * PostReportActivity.launch is called on a bare host activity, and the recorded intent builds the
 * report screen. The test scrolls the reason list so the wanted row is laid out, taps it, moves to
 * page two, checks its heading, text and photo tile, types a description and sends. Success is
 * shown by a toast and by TestAccounts.reports, whose entry joins the 0 passed to launch, the post
 * id, the reason and the description with slashes.
 */
package com.galderix.kit.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.R;
import com.galderix.kit.ui.Screens;
import com.galderix.kit.ui.SignedIn;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class PostReportActivityTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    /** Reporting a post: pick a reason, describe, submit; the server takes the report. */
    @Test
    public void reportAPost() throws Exception {
        SignedIn.as("13800000001", "阿星");
        int post = TestAccounts.post("13800000002", "小月", 2, "加群领红包");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PostReportActivity.launch(host, 0, post, -1);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertNotNull(open);

        PostReportActivity report = Robolectric.buildActivity(PostReportActivity.class, open).setup().get();
        Screens.letRun();
        ((LinearLayoutManager) ((RecyclerView) report.findViewById(R.id.report_reasons)).getLayoutManager()).scrollToPositionWithOffset(4, 0);
        Screens.letRun();
        View reason = (View) Screens.find(report.getWindow().getDecorView(), "广告引流").getParent();
        // findViewById on the row's container returns the first check_box_15a beneath it; before
        // the tap it must not be shown.
        assertFalse(((View) reason.getParent()).findViewById(R.id.check_box_15a).isShown()); // one check box a row
        Screens.tap(reason);
        // submitButton moves to the second page, whose heading must equal the chosen reason.
        report.binding.submitButton.performClick();
        Screens.letRun();
        TextView reasonTitle = report.findViewById(R.id.report_hint); // page two heads with the reason
        TextView reasonText = report.findViewById(R.id.report_label);
        assertEquals("广告引流", reasonTitle.getText().toString());
        // Only the end of the explanation is compared, so the wording before it may change without
        // failing the test.
        assertTrue(reasonTitle.isShown() && reasonText.isShown() && reasonText.getText().toString().endsWith("营销引流内容。"));
        assertEquals("举报帖子", ((TextView) report.findViewById(R.id.report_title)).getText().toString());
        View addTile = report.findViewById(R.id.frame_1); // a quarter of the photo row, captioned
        // The tile must be a quarter of its parent's width within 1 px; with a 1081 px parent,
        // 1081 / 4 is 270 in integer division, and a 271 px tile still passes.
        assertEquals(((View) addTile.getParent()).getWidth() / 4, addTile.getWidth(), 1);
        assertNotNull(Screens.find(report.getWindow().getDecorView(), "上传截图"));
        report.binding.contentInput.setText("帖子里有拉群广告");
        // On page two it is the cancelButton click that sends the report; until then waits for the
        // success toast.
        report.binding.cancelButton.performClick();
        com.galderix.kit.ui.login.VerifyCodeActivityTest.until("report not sent", () -> "举报已提交，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));

        // Exactly one report is expected; for post 42 the entry would be "0/42/广告引流/帖子里有拉群广告".
        assertEquals(Arrays.asList("0/" + post + "/广告引流/帖子里有拉群广告"), TestAccounts.reports());
        assertEquals("举报已提交，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }
}
