package com.galderix.kit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.galderix.kit.R;
import com.galderix.kit.ui.home.HomeActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class IssuePostActivityTest {

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    /** The "+" of the home bar opens the editor; a text post in a chosen plate is published. */
    @Test
    public void publishATextPostFromHome() throws Exception {
        SignedIn.as("13800000001", "阿星");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BottomNavigationView nav = home.findViewById(R.id.bottom_navigation);
        ((ViewGroup) nav.getChildAt(0)).getChildAt(2).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull("the editor did not open", open);
        assertEquals(IssuePostActivity.class.getName(), open.getComponent().getClassName());

        IssuePostActivity editor = Robolectric.buildActivity(IssuePostActivity.class, open).setup().get();
        Screens.letRun();
        editor.binding.infoCard.performClick();
        Screens.letRun(); // the plate menu lays out its list once shown
        Screens.clickText(editor.getWindow().getDecorView(), "综合讨论");
        editor.binding.contentInput.setText("第一次发帖，请多关照");
        editor.binding.summaryCard.performClick();
        Screens.letRun();

        assertTrue(editor.isFinishing());
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.bn_community);
        Screens.letRun();
        assertTrue(Screens.texts(home.homeTwoFragment.getView()).contains("第一次发帖，请多关照"));
    }
}
