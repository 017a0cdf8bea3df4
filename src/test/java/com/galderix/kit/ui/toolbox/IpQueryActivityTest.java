/*
 * Runs IP查询 against a local BackendServer, which is stopped after each test. A valid address fills
 * the result layout, and a malformed one shows the hint layout with the error text.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galderix.kit.R;
import com.galderix.kit.ui.tools.ToolBoxActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class IpQueryActivityTest {

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void anAddressIsLookedUpAndABadOneIsRefusedByTheServer() throws Exception {
        BackendServer.start();
        ToolBoxActivity toolBox = Tools.toolBox();
        IpQueryActivity dialog = (IpQueryActivity) Tools.open(toolBox, "IP查询");

        dialog.ipInput.setText("223.5.5.5");
        // back_button is the control that sends the query.
        dialog.findViewById(R.id.back_button).performClick();
        assertTrue(Tools.waitFor(() -> dialog.resultLayout.getVisibility() == View.VISIBLE));
        assertEquals("中国 浙江 杭州", dialog.ipAddressText.getText().toString());
        assertEquals("阿里云", dialog.ispLabel.getText().toString());
        String shown = ToolBox.texts(dialog);
        // Fields appear as label, value and 复制 in order. The whole text dump serves as the failure
        // message.
        assertTrue(shown, shown.contains("国家\n中国\n复制\n省份\n浙江\n复制\n城市\n杭州"));

        // This address has only three parts and one part over 255.
        dialog.ipInput.setText("300.1.2");
        dialog.findViewById(R.id.back_button).performClick();
        assertTrue(Tools.waitFor(() -> dialog.hintLayout.getVisibility() == View.VISIBLE));
        assertEquals("IP 地址格式不正确", dialog.hintText.getText().toString());
    }
}
