/*
 * Checks that choosing a month and a day in the history tool's wheel picker reloads the event list
 * for that date from a local BackendServer. The test starts the server itself and stops it after
 * each test. The picker is a SheetDialog whose wheels are reached through its static contentView
 * field.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;


import com.galderix.kit.R;
import com.galderix.kit.adapter.StringListHolder;
import com.galderix.kit.ui.tools.ToolBoxActivity;

import app.ui.common.SheetDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class HistoryTodayDialogTest {

    @After
    public void stopBackend() {
        // This runs even when a test fails, so a failed test does not leave the server running for
        // the next one.
        BackendServer.stop();
    }

    @Test
    public void aPickedDayListsItsEventsByYear() throws Exception {
        BackendServer.start();
        ToolBoxActivity toolBox = Tools.toolBox();
        HistoryTodayDialog dialog = (HistoryTodayDialog) Tools.open(toolBox, "历史上的今天");
        Tools.waitFor(() -> false);

        // Tapping done opens the date picker sheet, which is then taken as the latest dialog.
        tap(dialog.findViewById(R.id.done));
        SheetDialog picker = (SheetDialog) ShadowDialog.getLatestDialog();
        Tools.idle();
        for (int id : new int[]{R.id.dateMonth, R.id.dateDay}) {
            // The fixed 360×780 dp screen from @Config means both wheels are checked for fit at
            // that size.
            assertTrue("each wheel gets all five rows it asks for", ToolBox.showsWhole(SheetDialog.contentView.findViewById(id)));
        }
        ((WheelPickerView) SheetDialog.contentView.findViewById(R.id.dateMonth)).setRange(1, 12, 7);
        ((WheelPickerView) SheetDialog.contentView.findViewById(R.id.dateDay)).setRange(1, 31, 1);
        // setRange's third argument is the selected value, so confirming picks month 7 and day 1,
        // as asserted below.
        picker.confirmText.performClick();

        // The list fills asynchronously, and the first item's title must be 1997 for that date.
        assertTrue(Tools.waitFor(() -> !dialog.adapter.items.isEmpty()
                && "1997".equals(((StringListHolder) dialog.adapter.items.get(0)).title)));
        assertEquals(7, dialog.month);
        assertEquals(1, dialog.day);
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
