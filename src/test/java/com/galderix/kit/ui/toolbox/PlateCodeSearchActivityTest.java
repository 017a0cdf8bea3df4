/*
 * Tests the plate code search. The full list first loads eight entries. Typing a plate prefix
 * filters the list to its city, and reset clears the input and brings back all eight. Counts are
 * polled with waitFor while the filter runs on typing. After the keyboard search key, the count
 * text is asserted at once.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galderix.kit.ui.tools.ToolBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlateCodeSearchActivityTest {

    @Test
    public void typingAPlatePrefixFindsItsCityAndResetShowsAllAgain() throws Exception {
        ToolBoxActivity toolBox = Tools.toolBox();
        PlateCodeSearchActivity dialog = (PlateCodeSearchActivity) Tools.open(toolBox, "车牌号查询");
        assertTrue(((android.widget.ImageView) dialog.findViewById(com.galderix.kit.R.id.province_dropdown_arrow)).getDrawable() != null);   // the dropdown arrow is drawn
        // Polled until the unfiltered list, eight entries, has been loaded.
        assertTrue(Tools.waitFor(() -> dialog.resultAdapter.getItemCount() == 8));

        dialog.searchInput.setText("粤B");
        assertTrue(Tools.waitFor(() -> dialog.resultAdapter.getItemCount() == 1));
        // The adapter's items are read as a raw list and cast to the item type to check the
        // matched city.
        assertEquals("深圳市", ((PlateCodeDialog$PlateCodeItem) ((java.util.List) dialog.resultAdapter.items).get(0)).city);

        dialog.resetButton.performClick();
        assertEquals("", dialog.searchInput.getText().toString());
        assertTrue(Tools.waitFor(() -> dialog.resultAdapter.getItemCount() == 8));
    }

    @Test
    public void theKeyboardsSearchKeyFiltersAtOnceOnTheTypedText() throws Exception {
        PlateCodeSearchActivity dialog = (PlateCodeSearchActivity) Tools.open(Tools.toolBox(), "车牌号查询");
        assertTrue(Tools.waitFor(() -> dialog.resultAdapter.getItemCount() == 8));

        ToolBox.typeAndPressKey(dialog.searchInput, "粤B");
        assertEquals("共匹配 1 条结果", dialog.resultCountView.getText().toString());   // at once, not after the typing pause
        // The typed prefix stays in the field after the search key is pressed.
        assertEquals("粤B", dialog.searchInput.getText().toString());
    }
}
