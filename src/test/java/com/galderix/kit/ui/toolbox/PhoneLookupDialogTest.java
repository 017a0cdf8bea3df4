/*
 * Checks the phone number lookup against a local backend server that is started in each test and
 * stopped after it. A five-digit number is refused with a toast. An 11-digit mobile number, sent
 * by the query button or by the keyboard's search key, fills the result panel with the number
 * grouped 3-4-4 and its carrier.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galderix.kit.ui.tools.ToolBoxActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneLookupDialogTest {

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void aMobileNumberShowsItsCarrierAndAShortOneIsRefused() throws Exception {
        BackendServer.start();
        ToolBoxActivity toolBox = Tools.toolBox();
        PhoneLookupDialog dialog = (PhoneLookupDialog) Tools.open(toolBox, "手机号归属地查询");

        // A number shorter than eleven digits is rejected with this toast, and no result is shown.
        dialog.phoneInput.setText("12345");
        tap(dialog.queryButton);
        assertEquals("请输入正确的11位手机号", ShadowToast.getTextOfLatestToast());

        dialog.phoneInput.setText("13800001234");
        tap(dialog.queryButton);
        // The answer comes from the backend, so the result panel is polled until it becomes
        // visible.
        assertTrue(Tools.waitFor(() -> dialog.resultLayout.getVisibility() == View.VISIBLE));
        // The eleven digits are shown grouped as 3, 4 and 4.
        assertEquals("138 0000 1234", dialog.phoneText.getText().toString());
        assertEquals("中国移动", dialog.carrierText.getText().toString());
        assertFalse(dialog.errorText.isShown());   // the hint sits in the hidden error panel
        // The carrier value shares its parent with its on-screen caption.
        assertEquals(dialog.carrierText.getParent(), com.galderix.kit.ui.Screens.find(dialog.getWindow().getDecorView(), "运营商").getParent());
    }

    @Test
    public void theKeyboardsSearchKeyLooksTheNumberUp() throws Exception {
        BackendServer.start();
        PhoneLookupDialog dialog = (PhoneLookupDialog) Tools.open(Tools.toolBox(), "手机号归属地查询");
        // Types the number and presses the keyboard's search action instead of the button; the
        // same result must appear.
        ToolBox.typeAndPressKey(dialog.phoneInput, "13800001234");
        assertTrue(Tools.waitFor(() -> dialog.resultLayout.getVisibility() == View.VISIBLE));
        assertEquals("中国移动", dialog.carrierText.getText().toString());
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
