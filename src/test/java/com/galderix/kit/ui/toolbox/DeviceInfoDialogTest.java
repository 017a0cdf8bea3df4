/*
 * Opens the device info dialog and checks that its text carries Build values such as the model and
 * the SDK level. It then checks that the first card's header, label and value colours differ from
 * the card's background, and that the copy button puts a report on the clipboard. The card's
 * structure is read by position: child 0 of the content group is the header, and child 2 is a row
 * whose children 0 and 1 are the label and the value.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galderix.kit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 查看设备详细信息 (DeviceInfoDialog). */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoDialogTest {

    @Test
    public void theCardsShowTheDeviceAndCopyGivesTheReport() {
        DeviceInfoDialog dialog = ToolBox.open("查看设备详细信息");
        // The assertions expect the dialog's texts joined by newlines in layout order, so a header
        // is followed by its label and value lines.
        String shown = ToolBox.texts(dialog);
        assertTrue(shown, shown.contains("基本信息\n型号\n" + Build.MODEL));
        assertTrue(shown, shown.contains("SDK 级别\n" + Build.VERSION.SDK_INT));
        assertTrue(shown, shown.contains("电池状态"));

        // Each card's texts stand out from the card (they were all one blue).
        CardView card = (CardView) dialog.container.getChildAt(0);
        ViewGroup content = (ViewGroup) card.getChildAt(0);
        // The default colour of the card's background colour list is what each text colour is
        // compared against.
        int cardColour = card.getCardBackgroundColor().getDefaultColor();
        TextView header = (TextView) content.getChildAt(0);
        TextView label = (TextView) ((ViewGroup) content.getChildAt(2)).getChildAt(0);
        TextView value = (TextView) ((ViewGroup) content.getChildAt(2)).getChildAt(1);
        assertNotEquals(cardColour, header.getCurrentTextColor());
        assertNotEquals(cardColour, label.getCurrentTextColor());
        assertNotEquals(cardColour, value.getCurrentTextColor());

        tap(dialog.findViewById(R.id.copyButton));
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        // The clipboard is read back from the system service, so the check sees what the copy
        // actually put there.
        ClipboardManager clipboard = (ClipboardManager) dialog.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        String report = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The report begins with a title and a blank line, then the bracketed basic-info section
        // with the model on its own line.
        assertTrue(report, report.startsWith("设备详细信息\n\n【基本信息】\n型号：" + Build.MODEL + "\n"));
        assertTrue(report, report.contains("【屏幕信息】\n分辨率："));
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
