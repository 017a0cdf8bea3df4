/*
 * Long-pressing a member on a SplitBillSheet asks whether to delete that member, after checking
 * the index and that another member would remain. The prompt lists how many expenses the deletion
 * affects, and the delete button hands the member and its index to RemoveItemListener.
 */
package com.galderix.kit.ui.toolbox;

import common.CardDialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;


public final class MemberLongClickListener implements View.OnLongClickListener {
    public final SplitBillSheet owner;
    public final int position;

    public MemberLongClickListener(SplitBillSheet owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View v) {
        final SplitBillSheet sheet = this.owner;
        final int idx = this.position;
        // A stale position outside the list is ignored, but the long press is still consumed.
        if (idx < 0 || idx >= sheet.members.size())
            return true;
        StringPair m = (StringPair) sheet.members.get(idx);
        String name = TextUtils.isEmpty(m.second) ? "未命名" : m.second;
        if (sheet.members.size() <= 1) {
            Toast.makeText(sheet.getContext(), "至少保留 1 位成员", Toast.LENGTH_SHORT).show();
            return true;
        }

        // Count bills paid by this member and bills they take part in
        int simplePaidBy = 0;
        int simpleInInvoices = 0;
        Iterator<ExpenseRecord> it = ((ArrayList<ExpenseRecord>) sheet.expenses).iterator();
        while (it.hasNext()) {
            ExpenseRecord e = it.next();
            // An expense counts as paid when its date field equals the member's first value; the
            // else-if means a payer is not also counted as a participant.
            if (TextUtils.equals(e.date, m.first)) {
                simplePaidBy++;
            } else if (e.members.contains(m.first)) {
                simpleInInvoices++;
            }
        }

        String msg;
        // For example, a member who paid 2 bills and takes part in 1 other gets both lines; a
        // member with no linked bills gets a plain confirmation.
        if (simplePaidBy == 0 && simpleInInvoices == 0) {
            msg = "确认删除成员「" + name + "」？\n也可以点一下 chip 改名哦";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("删除成员「").append(name).append("」会：\n");
            if (simplePaidBy > 0)
                sb.append("  · 删除他作为付款人的 ").append(simplePaidBy).append(" 笔账单\n");
            if (simpleInInvoices > 0)
                sb.append("  · 从他作为参与人的 ").append(simpleInInvoices).append(" 笔账单里移除（金额由剩余参与人均摊）");
            msg = sb.toString();
        }

        CardDialog dialog = CardDialog.showCardDialog(sheet.getContext());
        dialog.setFooterText("删除成员");
        dialog.setMessageText(msg);
        // The secondary button deletes and the positive button cancels; no listener is set for
        // cancel here.
        dialog.setSecondaryText("删除");
        dialog.setPositiveText("取消");
        dialog.setSecondaryClickListener(new RemoveItemListener(sheet, m, idx));
        dialog.showDialog();
        return true;
    }
}
