package com.galderix.kit.ui.home.fragment.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galderix.kit.R;
import com.galderix.kit.ui.AnnouncementActivity;
import com.galderix.kit.ui.FansNotifyActivity;
import com.galderix.kit.ui.Screens;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.ui.SignedIn;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        BackendServer.stop();
    }

    /** The inbox's entries open their pages: new fans lists the fan, announcements list the notices. */
    @Test
    public void inboxEntriesOpenFansAndAnnouncements() throws Exception {
        SignedIn.as("13800000001", "阿星");
        TestAccounts.signUp("13800000003", "大熊", "pw123456");
        TestAccounts.follow("13800000003", "13800000001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.bn_inbox);
        Screens.letRun();

        List<String> fans = open(home, "新增粉丝", FansNotifyActivity.class);
        assertTrue(fans.toString(), fans.contains("大熊"));
        List<String> notices = open(home, "公告", AnnouncementActivity.class);
        assertTrue(notices.toString(), notices.contains("工具箱新增多个实用工具，欢迎在首页体验并反馈意见。"));
    }

    private static List<String> open(HomeActivity home, String entry, Class<? extends Activity> page) throws Exception {
        Screens.clickText(home.homeThreeFragment.getView(), entry);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull(entry + " opened nothing", open);
        assertEquals(page.getName(), open.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(page, open).setup().get();
        Screens.letRun();
        return Screens.texts(a.getWindow().getDecorView());
    }
}
