/*
 * Removes a member from the split-bill sheet when the ConfirmDialog callback fires. It dismisses
 * the dialog, rebuilds sheet.expenses without that member, deletes the member at position and
 * redraws both the member list and the totals.
 */
package com.galderix.kit.ui.toolbox;

import android.text.TextUtils;

import com.galderix.kit.utils.EmojiPickListener;

import dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.Set;

public final class RemoveItemListener implements EmojiPickListener {
    public final SplitBillSheet owner;
    public final StringPair tag;
    public final int position;

    public RemoveItemListener(SplitBillSheet owner, StringPair tag, int position) {
        this.owner = owner;
        this.tag = tag;
        this.position = position;
    }

    @Override
    public final void onEmojiPicked(ConfirmDialog dialog) {
        SplitBillSheet sheet = owner;
        dialog.dismiss();
        ArrayList kept = new ArrayList();
        ArrayList list = sheet.expenses;
        for (ExpenseRecord expense : (ArrayList<ExpenseRecord>) list) {
            String payer = expense.date;
            StringPair pair = tag;
            // Drop records paid by the removed member
            if (TextUtils.equals(payer, pair.first)) {
                continue;
            }
            Set members = expense.members;
            // The member set is changed in place on the record. A record left with nobody to share
            // it is dropped as well.
            members.remove(pair.first);
            if (members.isEmpty()) {
                continue;
            }
            kept.add(expense);
        }
        // Surviving records are collected separately and swapped in afterwards, so the list is not
        // changed while it is being iterated.
        list.clear();
        list.addAll(kept);
        sheet.members.remove(position);
        sheet.renderMembers();
        sheet.refresh();
    }
}
