/*
 * Acts on a confirmed dialog for a SplitBillSheet: it dismisses the dialog, clears data according
 * to the mode, and redraws the sheet.
 */
package com.galderix.kit.ui.toolbox;

import dialog.ConfirmDialog;
import android.widget.Toast;

import com.galderix.kit.utils.EmojiPickListener;

public final class ConfirmDialogListener implements EmojiPickListener {
    public final int mode;
    public final SplitBillSheet owner;

    public ConfirmDialogListener(SplitBillSheet splitBillSheet, int i) {
        this.mode = i;
        this.owner = splitBillSheet;
    }

    @Override
    public final void onEmojiPicked(ConfirmDialog dialog) {
        // Mode 0 clears both members and expenses and re-renders the member list before
        // refreshing. Any other mode clears only expenses, keeps the members, and shows a short
        // toast.
        switch (this.mode) {
            case 0:
                SplitBillSheet sheet = this.owner;
                dialog.dismiss();
                sheet.members.clear();
                sheet.expenses.clear();
                sheet.renderMembers();
                sheet.refresh();
                return;
            default:
                SplitBillSheet clearedSheet = this.owner;
                dialog.dismiss();
                clearedSheet.expenses.clear();
                clearedSheet.refresh();
                Toast.makeText(clearedSheet.getContext(), "已清空", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
