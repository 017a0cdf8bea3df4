/*
 * Robolectric checks of the postal-code lookup dialog opened from the tool box. Once its loading
 * view is gone and ten entries show, typed text narrows the list, and a query with no match shows
 * the empty layout and its message. The test then expects ten entries again after the search
 * button is clicked. The second test checks that the keyboard's search key filters at once, with
 * no wait for the typing delay that the first test polls through.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galderix.kit.ui.tools.ToolBoxActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostalCodeDialogTest {

    @Test
    public void typingAPlaceFindsItsPostcodeAndAnUnknownNumberShowsTheEmptyText() throws Exception {
        ToolBoxActivity toolBox = Tools.toolBox();
        PostalCodeDialog dialog = (PostalCodeDialog) Tools.open(toolBox, "邮编查询");
        assertTrue(((android.widget.ImageView) dialog.findViewById(com.galderix.kit.R.id.province_arrow)).getDrawable() != null);   // the dropdown arrow is drawn
        // The first load ends asynchronously, so the test polls until the spinner is gone and the
        // adapter holds ten entries before it types anything.
        assertTrue(Tools.waitFor(() -> dialog.loadingView.getVisibility() == View.GONE && dialog.adapter.getItemCount() == 10));

        dialog.searchInput.setText("深圳");
        assertTrue(Tools.waitFor(() -> dialog.adapter.getItemCount() == 1));
        assertEquals("518000", ((PostalCodeDialog$PostalCodeItem) ((List) dialog.adapter.items).get(0)).code);

        dialog.searchInput.setText("999");
        assertTrue(Tools.waitFor(() -> dialog.emptyLayout.getVisibility() == View.VISIBLE));
        assertEquals("没有找到匹配的邮编，换个关键词试试吧", dialog.emptyText.getText().toString());

        // "999" is still in the field here, and the click is expected to end with the same ten
        // entries as the first load.
        dialog.searchButton.performClick();
        assertTrue(Tools.waitFor(() -> dialog.adapter.getItemCount() == 10));
    }

    @Test
    public void theKeyboardsSearchKeyFiltersAtOnceOnTheTypedText() throws Exception {
        PostalCodeDialog dialog = (PostalCodeDialog) Tools.open(Tools.toolBox(), "邮编查询");
        assertTrue(Tools.waitFor(() -> dialog.loadingView.getVisibility() == View.GONE && dialog.adapter.getItemCount() == 10));

        // No waitFor follows this call, so the count text must already read one result when the
        // key press returns.
        ToolBox.typeAndPressKey(dialog.searchInput, "深圳");
        assertEquals("共匹配 1 条结果", dialog.resultCountText.getText().toString());   // at once, not after the typing pause
        assertEquals("518000", ((PostalCodeDialog$PostalCodeItem) ((List) dialog.adapter.items).get(0)).code);
    }
}
