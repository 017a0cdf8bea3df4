/*
 * Checks the AA bill-splitting sheet on a 360×780dp screen with native drawing. Four members are
 * added through addMember, then eight bills of 30, each paid by 小明 and shared by the other three.
 * The test checks chip colours, the payer-menu arrow, that lists longer than the screen still lay
 * out every row, the balances and the copied settlement, long-press deletion, and the confirm
 * dialog for clearing. fill samples a chip's drawn colour for the chip checks.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.clickText;
import static com.galderix.kit.ui.Screens.tap;
import static com.galderix.kit.ui.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderix.kit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import common.CardDialog;

/** AA分账. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class SplitBillSheetTest {

    @Test
    public void aSharedBillGivesTheTransferThatSettlesIt() {
        SplitBillSheet sheet = ToolBox.open("AA分账");
        // The bill section stays hidden while there are no bills.
        assertEquals(View.GONE, sheet.billSection.getVisibility());   // holds 清空账单 and the list
        View total = com.galderix.kit.ui.Screens.find(sheet.getWindow().getDecorView(), "总支出");
        assertEquals(sheet.totalText.getParent(), total.getParent());
        tap(sheet.memberSection);
        // With no members, tapping memberSection gives a toast instead of a bill dialog, so
        // members are added first.
        assertEquals("请先添加成员", ShadowToast.getTextOfLatestToast());
        addMember(sheet, "小明");
        addMember(sheet, "小红");
        addMember(sheet, "小刚");
        addMember(sheet, "小丽");

        for (int i = 1; i <= 8; i++) {             // more bills and balances than fit on the screen
            tap(sheet.memberSection);              // add a bill
            ToolBox.idle();
            // The first member starts selected: its chip differs from the others and from the name's colour.
            ViewGroup chips = CardDialog.dialogView.findViewById(R.id.tag_participant);
            // Drawn fill colour is compared rather than text colour, because selection shows in
            // the chip's background; chip 0 starts selected.
            int selected = fill(chips.getChildAt(0)), unselected = fill(chips.getChildAt(1));
            assertTrue(selected != unselected && unselected != ((TextView) chips.getChildAt(1)).getCurrentTextColor());
            assertTrue(selected != ((TextView) chips.getChildAt(0)).getCurrentTextColor());
            if (i == 1) {    // a 300dp card; the payer row shows its arrow, which turns as the payer menu opens
                assertEquals(300 * sheet.getContext().getResources().getDisplayMetrics().density, CardDialog.dialogView.getWidth(), 1);
                ImageView arrow = CardDialog.dialogView.findViewById(R.id.iv_bill_payer_arrow);
                assertTrue(arrow.isShown() && arrow.getDrawable() != null);
                tap(CardDialog.dialogView.findViewById(R.id.menu_bill_payer));
                ToolBox.idleFor(300);
                assertEquals(180f, arrow.getRotation(), 0f);
            }
            ((EditText) CardDialog.dialogView.findViewById(R.id.eth_bill_name)).setText("账单" + i);
            ((EditText) CardDialog.dialogView.findViewById(R.id.eth_bill_amount)).setText("30");
            // With only chip 0 selected, inverting leaves chips 1–3 as sharers, while the payer
            // stays the first member.
            clickText(CardDialog.dialogView, "反选");    // 小明 pays, the other three share
            CardDialog.dialogView.findViewById(R.id.card_open_profile_4f0).performClick();
            ToolBox.idle();
        }
        assertEquals(8, sheet.expenses.size());
        assertTrue(sheet.addButton.isShown() && sheet.expenseList.isShown());
        // Child 7 having a height shows the eighth row is laid out, not only created, even though
        // the lists are taller than the screen.
        assertTrue(sheet.expenseList.getChildCount() == 8 && sheet.expenseList.getChildAt(7).getHeight() > 0);
        assertTrue(sheet.transferList.getChildCount() == 4 && sheet.transferList.getChildAt(3).getHeight() > 0);
        // 小明 paid 8 × 30 = 240 and shares none of it, so the first balance row reads consumed 0.00
        // and paid 240.00.
        assertTrue(texts(sheet.transferList.getChildAt(0)).contains("消费 ¥0.00 · 已付 ¥240.00"));

        sheet.actionButton.performClick();                   // copy the settlement
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // 240 / 4 members gives the per-head 60. Each sharer owes 30 / 3 = 10 per bill, times 8
        // bills = 80, hence the 80 transfers to 小明.
        assertTrue(copied, copied.contains("总支出 ¥240.00 · 4人 · 人均 ¥60.00"));
        assertTrue(copied, copied.contains("小红 → 小明  ¥80.00"));
        assertTrue(copied, copied.contains("小丽 → 小明  ¥80.00"));

        // performLongClick returns true only when a listener consumed it, so the assertion also
        // shows the row has a long-press handler.
        assertTrue(sheet.expenseList.getChildAt(7).performLongClick());    // delete the last bill
        ToolBox.idle();
        clickText(CardDialog.dialogView, "删除");
        ToolBox.idle();
        assertEquals(7, sheet.expenses.size());
        assertTrue(texts(sheet.expenseList).contains("账单7") && !texts(sheet.expenseList).contains("账单8"));

        tap(sheet.addButton);    // 清空账单 asks first, in a dialog as wide as the others
        ToolBox.idle();
        // The clear confirmation is a CardDialog and must be at least 300dp wide, like the other
        // dialogs.
        assertTrue(CardDialog.dialogView.getWidth() >= 300 * sheet.getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * The last child of memberFlow acts as the add control. Each step idles so the name dialog
     * exists before it is filled and confirmed.
     */
    private static void addMember(SplitBillSheet sheet, String name) {
        sheet.memberFlow.getChildAt(sheet.memberFlow.getChildCount() - 1).performClick();
        ToolBox.idle();
        ((EditText) CardDialog.dialogView.findViewById(R.id.dialog_input)).setText(name);
        CardDialog.dialogView.findViewById(R.id.card_open_profile_4f0).performClick();
        ToolBox.idle();
    }

    /** The chip's colour above its name. */
    private static int fill(View chip) {
        // Sampling at mid-width and one sixth of the height lands on the chip's fill above its
        // label, so the result is the background, not the text colour.
        Bitmap bitmap = Bitmap.createBitmap(chip.getWidth(), chip.getHeight(), Bitmap.Config.ARGB_8888);
        chip.draw(new Canvas(bitmap));
        return bitmap.getPixel(chip.getWidth() / 2, chip.getHeight() / 6);
    }
}
