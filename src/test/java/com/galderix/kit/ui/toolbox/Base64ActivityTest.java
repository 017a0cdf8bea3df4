/*
 * Drives the Base64 tool through ToolBox. Typed text is encoded into the result view, and the swap
 * button turns the tool round so the same view shows the text again. Tapping the input section
 * copies the result and raises a toast.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.galderix.kit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Base64ActivityTest {

    @Test
    public void encodesTypedTextAndDecodesAfterSwap() {
        Base64Activity dialog = ToolBox.open("Base64编码转换");
        ((EditText) dialog.findViewById(R.id.input_field)).setText("你好 kit");
        // Lets queued main-thread work run, so the result view has caught up with the typed text
        // before it is read.
        ToolBox.idle();
        assertEquals("5L2g5aW9IGtpdA==", ToolBox.text(dialog, R.id.result_view));

        // After the swap the earlier encoded result is decoded, so the original text comes back.
        dialog.findViewById(R.id.swap_button).performClick();
        ToolBox.idle();
        assertEquals("你好 kit", ToolBox.text(dialog, R.id.result_view));
        assertEquals(android.graphics.Color.WHITE, com.galderix.kit.ui.Screens.find(dialog.container, "复制结果").getCurrentTextColor());   // on the painted blue
        // A tap on the input section, not on a separate button, is what raises the 已复制 toast.
        tap(dialog.findViewById(R.id.input_section));
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
