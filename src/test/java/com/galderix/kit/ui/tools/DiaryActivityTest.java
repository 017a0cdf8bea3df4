package com.galderix.kit.ui.tools;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.galderix.kit.R;
import com.galderix.kit.ui.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** The mood diary: an entry written in the sheet is saved on the server and listed on today's page. */
@RunWith(RobolectricTestRunner.class)
public class DiaryActivityTest {

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void aWrittenEntryIsListedOnItsDay() throws Exception {
        SignedIn.as("13800002222", "写日记的人");
        DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiaryActivity.class)).setup().get();
        Waits.idle(300);

        diary.findViewById(R.id.message_icon).performClick();
        Waits.idle(100);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_search)).setText("今天去海边散步");
        sheet.findViewById(R.id.cvSearch).performClick();

        assertTrue("the entry is not listed; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                Waits.until(() -> ToolBoxActivityTest.findText(diary.getWindow().getDecorView(), "今天去海边散步") != null));
    }
}
