package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.galderix.kit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import common.CardDialog;

/** AA分账. */
@RunWith(RobolectricTestRunner.class)
public class SplitBillSheetTest {

    @Test
    public void aSharedBillGivesTheTransferThatSettlesIt() {
        SplitBillSheet sheet = ToolBox.open("AA分账");
        tap(sheet.memberSection);
        assertEquals("请先添加成员", ShadowToast.getTextOfLatestToast());
        addMember(sheet, "小明");
        addMember(sheet, "小红");
        addMember(sheet, "小刚");

        tap(sheet.memberSection);                  // add a bill
        ToolBox.idle();
        ((EditText) CardDialog.dialogView.findViewById(R.id.eth_bill_name)).setText("晚饭");
        ((EditText) CardDialog.dialogView.findViewById(R.id.eth_bill_amount)).setText("90");
        CardDialog.dialogView.findViewById(R.id.btn_select_all).performClick();
        CardDialog.dialogView.findViewById(R.id.card_open_profile_4f0).performClick();
        ToolBox.idle();
        assertEquals(1, sheet.expenses.size());

        sheet.actionButton.performClick();                   // copy the settlement
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("总支出 ¥90.00 · 3人 · 人均 ¥30.00"));
        assertTrue(copied, copied.contains("小红 → 小明  ¥30.00"));
        assertTrue(copied, copied.contains("小刚 → 小明  ¥30.00"));
    }

    private static void addMember(SplitBillSheet sheet, String name) {
        sheet.memberFlow.getChildAt(sheet.memberFlow.getChildCount() - 1).performClick();
        ToolBox.idle();
        ((EditText) CardDialog.dialogView.findViewById(R.id.dialog_input)).setText(name);
        CardDialog.dialogView.findViewById(R.id.card_open_profile_4f0).performClick();
        ToolBox.idle();
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
