package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galderix.kit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import common.CardDialog;

/** AA分账. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplitBillSheetTest {

    @Test
    public void aSharedBillGivesTheTransferThatSettlesIt() {
        SplitBillSheet sheet = ToolBox.open("AA分账");
        assertEquals(View.GONE, sheet.billSection.getVisibility());   // holds 清空账单 and the list
        View total = com.galderix.kit.ui.Screens.find(sheet.getWindow().getDecorView(), "总支出");
        assertEquals(sheet.totalText.getParent(), total.getParent());
        tap(sheet.memberSection);
        assertEquals("请先添加成员", ShadowToast.getTextOfLatestToast());
        addMember(sheet, "小明");
        addMember(sheet, "小红");
        addMember(sheet, "小刚");

        tap(sheet.memberSection);                  // add a bill
        ToolBox.idle();
        // The first member starts selected: its chip differs from the others and from the name's colour.
        ViewGroup chips = CardDialog.dialogView.findViewById(R.id.tag_participant);
        int selected = fill(chips.getChildAt(0)), unselected = fill(chips.getChildAt(1));
        assertTrue(selected != unselected && unselected != ((TextView) chips.getChildAt(1)).getCurrentTextColor());
        assertTrue(selected != ((TextView) chips.getChildAt(0)).getCurrentTextColor());
        ((EditText) CardDialog.dialogView.findViewById(R.id.eth_bill_name)).setText("晚饭");
        ((EditText) CardDialog.dialogView.findViewById(R.id.eth_bill_amount)).setText("90");
        CardDialog.dialogView.findViewById(R.id.btn_select_all).performClick();
        CardDialog.dialogView.findViewById(R.id.card_open_profile_4f0).performClick();
        ToolBox.idle();
        assertEquals(1, sheet.expenses.size());
        assertTrue(sheet.addButton.isShown() && sheet.expenseList.isShown());
        assertTrue(sheet.expenseList.getChildCount() == 1 && sheet.expenseList.getChildAt(0).getHeight() > 0);
        assertTrue(sheet.transferList.getChildCount() == 3 && sheet.transferList.getHeight() > 0);
        assertTrue(com.galderix.kit.ui.Screens.texts(sheet.transferList.getChildAt(0)).contains("消费 ¥30.00 · 已付 ¥90.00"));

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

    /** The chip's colour above its name. */
    private static int fill(View chip) {
        Bitmap bitmap = Bitmap.createBitmap(chip.getWidth(), chip.getHeight(), Bitmap.Config.ARGB_8888);
        chip.draw(new Canvas(bitmap));
        return bitmap.getPixel(chip.getWidth() / 2, chip.getHeight() / 6);
    }
}
