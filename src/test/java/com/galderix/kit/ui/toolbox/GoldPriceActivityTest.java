/*
 * Opens the gold price dialog against a backend started in the test and stopped after it. It waits
 * for priceLabelText and statMaxText to show two decimals and for the chart to hold 7 values.
 * Brand rows are found by climbing three parents from their text views. Picking the 30-day tab
 * loads 30 chart values and hides the hint. The top-bar button reloads while keeping that period,
 * so the chart returns to 30 values.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galderix.kit.ui.tools.ToolBoxActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GoldPriceActivityTest {

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void pricesAndTheTrendOfAPickedPeriodAreShown() throws Exception {
        BackendServer.start();
        ToolBoxActivity toolBox = Tools.toolBox();
        GoldPriceActivity dialog = (GoldPriceActivity) Tools.open(toolBox, "今日金价");

        // The pattern \d+\.\d\d accepts 612.30 but not 612.3 or 612.
        assertTrue(Tools.waitFor(() -> dialog.priceLabelText.getText().toString().matches("\\d+\\.\\d\\d")
                && dialog.statMaxText.getText().toString().matches("\\d+\\.\\d\\d")));
        assertTrue(Tools.waitFor(() -> dialog.chart.hasData && dialog.chart.values.size() == 7));
        // Each brand's price sits in a row under the brand's name.
        assertTrue(Tools.texts((View) dialog.periodTabTextD.getParent().getParent().getParent()).startsWith("老凤祥 | "));
        // Climbing three parents from periodTabTextH reaches the row whose texts begin with 周生生 |
        // .
        assertTrue(Tools.texts((View) dialog.periodTabTextH.getParent().getParent().getParent()).startsWith("周生生 | "));
        assertTrue(Tools.texts((View) dialog.statMaxText.getParent().getParent().getParent()).startsWith("老庙黄金 | "));

        // periodTabs index 1 is the 30天 tab; clicking it reloads the chart for that period.
        TextView thirtyDays = (TextView) dialog.periodTabs.get(1);
        assertEquals("30天", thirtyDays.getText().toString());
        thirtyDays.performClick();
        assertTrue(Tools.waitFor(() -> dialog.chart.hasData && dialog.chart.values.size() == 30));
        // Once data for the period has loaded, the hint is hidden.
        assertEquals(View.GONE, dialog.hintText.getVisibility());

        // The top-bar button reloads the price and the picked period's trend (ClickDispatcher 19).
        dialog.backButton.performClick();
        // The dialog stays open and shows 加载中... while the price and trend reload.
        assertTrue(dialog.isShowing());
        assertEquals("加载中...", dialog.hintText.getText().toString());
        assertTrue(Tools.waitFor(() -> dialog.chart.hasData && dialog.chart.values.size() == 30));
    }
}
