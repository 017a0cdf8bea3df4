/*
 * Handles clicks on the split-bill page's buttons, with one listener per button and an integer
 * action code choosing the branch. Each branch works on the shared state of the SplitBillSheet it
 * was built with: members, expenses, balances, transfers and totalAmount. A branch either edits
 * that state directly and re-renders, opens a CardDialog whose confirm button hands off to
 * ConfirmDialogListener or BillDialogHandler, or builds a text summary and copies it to the
 * clipboard. Restoring defaults and clearing bills go through a confirmation dialog rather than
 * changing data here.
 */
package com.galderix.kit.ui.toolbox;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.galderix.kit.R;
import com.galderix.kit.ui.login.BillDialogHandler;
import com.galderix.kit.widget.FlowLayout;
import common.CardDialog;
import batch.CompressSaveTask;

import java.util.ArrayList;
import java.util.HashSet;

/** 分账页各按钮的点击处理 */
public final class BillActionListener implements View.OnClickListener {
    /**
     * Fixed at construction; any value outside 0–4 falls to the default branch, which changes no
     * data and only shows a toast.
     */
    public final int action;// 0: add member, 1: restore default, 2: add bill, 3: clear bills, 4: copy all, other: collect this book
    public final SplitBillSheet page;

    public BillActionListener(SplitBillSheet page,  int action) {
        this.action = action;
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        switch (this.action){
            case 0:
                // 创建基础成员
                {
                    // The new member gets an id made from an "m_" prefix and System.nanoTime(),
                    // and an empty display name that the rename dialog opened below fills in.
                    String id = "m_" + System.nanoTime();
                    StringPair m = new StringPair();
                    m.first = id;m.second="";
                    page.members.add(m);
                    // The list is re-rendered and refreshed before the rename dialog opens, so the
                    // new row already exists; its index is size() - 1 because add appended it at
                    // the end.
                    page.renderMembers();
                    page.refresh();
                    // 立即弹改名
                    page.showRenameDialog(page.members.size() - 1);
                }
                break;

            case 1:
                // 恢复默认
                {
                    // The secondary button carries the restore action and the positive button is
                    // cancel. The reset itself is left to ConfirmDialogListener with code 0, so
                    // nothing changes here unless that button is pressed.
                    CardDialog card = CardDialog.showCardDialog(page.getContext());
                    card.setFooterText("恢复默认？");
                    card.setMessageText("将清空当前成员和所有账单（成员会被全部清空，需手动添加）");
                    card.setSecondaryText("恢复");
                    card.setPositiveText("取消");
                    card.setSecondaryClickListener(new ConfirmDialogListener(page, 0));
                    card.showDialog();
                }
                break;
            case 2:
                // A bill needs a payer and participants drawn from the members, so with no members
                // the branch shows a toast and break leaves the switch without building the
                // dialog.
                if (page.members.isEmpty()) {
                    Toast.makeText(page.getContext(), "请先添加成员", Toast.LENGTH_SHORT).show();
                    break;
                }
                {
                    CardDialog dialog = CardDialog.showLayoutDialog(page.getContext(), R.layout.card_add_bill);
                    dialog.setFooterText("添加账单");

                    // The dialog's content is read from CardDialog.dialogView, so these lookups
                    // only work after showLayoutDialog has run.
                    View bs = CardDialog.dialogView;

                    TextInputEditText nameInput = bs.findViewById(R.id.eth_bill_name);
                    TextInputEditText amtInput = bs.findViewById(R.id.eth_bill_amount);

                    RelativeLayout payerMenu = bs.findViewById(R.id.menu_bill_payer);
                    TextView payerValue = bs.findViewById(R.id.tv_bill_payer);
                    ImageView payerArrow = bs.findViewById(R.id.iv_bill_payer_arrow);

                    TextView btnSelectAll = bs.findViewById(R.id.btn_select_all);
                    TextView btnClearSel = bs.findViewById(R.id.btn_clear_sel);
                    FlowLayout tag = bs.findViewById(R.id.tag_participant);

                    // 付款人下拉
                    ArrayList<String> names = new ArrayList<>();
                    // Names are added in member order, so dropdown index i refers to
                    // page.members.get(i); an empty name is shown as the "未命名" placeholder.
                    for (StringPair m : (ArrayList<StringPair>) page.members)
                        names.add(TextUtils.isEmpty(m.second) ? "未命名" : m.second);
                    DropdownPopupHelper payerDrop = null;
                    // If either view is missing from the layout, no dropdown is built and
                    // payerDrop is still null when it is handed to BillDialogHandler.
                    if (payerMenu != null && payerValue != null) {
                        payerDrop = new DropdownPopupHelper(payerMenu, payerValue, payerArrow);
                        payerDrop.fullScreen = true;
                        payerDrop.dimBackground = false;
                        payerDrop.setItems(names);
                        // Index 0 preselects the first member as the default payer.
                        payerDrop.select(0, false);
                        payerMenu.setOnClickListener(new DialogClickListener(payerDrop, 0));
                    }

                    // sel holds member ids (StringPair.first), starting with just the first
                    // member. The same set instance goes to the chip task, both selection
                    // listeners and BillDialogHandler, so a change made through any of them is
                    // seen by the others.
                    HashSet<String> sel = new HashSet<>();
                    if (!page.members.isEmpty()) sel.add(((StringPair) page.members.get(0)).first);
                    // The task is run once here, synchronously, to fill the participant
                    // FlowLayout, and the same instance is then handed to the select-all and clear
                    // listeners together with sel.
                    CompressSaveTask chipTask = new CompressSaveTask(page, tag, sel,13);
                    chipTask.run();
                    btnSelectAll.setOnClickListener(new SelectionClickListener(page, sel, chipTask, 0));
                    btnClearSel.setOnClickListener(new SelectionClickListener(page, sel, chipTask,1));

                    dialog.setSecondaryText("添加");
                    // The "添加" button gets the two inputs, the payer dropdown (possibly null) and
                    // the shared selection set.
                    dialog.setSecondaryClickListener(new BillDialogHandler(page, payerDrop, sel, nameInput, amtInput, 2));
                    dialog.showDialog();
                    // The window comes from CardDialog.currentDialog, so this runs after
                    // showDialog. ADJUST_RESIZE shrinks the dialog when the keyboard opens, and
                    // STATE_HIDDEN keeps the keyboard closed when the dialog first appears. If
                    // either is null, the mode is left unchanged.
                    if(CardDialog.currentDialog!=null && CardDialog.currentDialog.getWindow()!=null){
                        CardDialog.currentDialog.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    }
                }
                break;
            case 3:
                // With no bills this branch does nothing at all, not even a toast.
                if (!page.expenses.isEmpty()) {
                    CardDialog card = CardDialog.showCardDialog(page.getContext());
                    card.setFooterText("清空账单？");
                    // The count in the message is taken when the dialog opens.
                    card.setMessageText("将删除全部 " + page.expenses.size() + " 笔账单");
                    card.setSecondaryText("清空");
                    card.setPositiveText("取消");
                    card.setSecondaryClickListener(new ConfirmDialogListener(page, 1));
                    card.showDialog();
                }
                break;
            case 4:

                // 复制结算清单
                {
                    // This break leaves the whole switch, so nothing is copied.
                    if (page.expenses.isEmpty()) {
                        Toast.makeText(page.getContext(), "还没有账单", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append("【AA 分账结算】\n");
                    // The per-person figure is totalAmount divided by the member count, or 0 when
                    // there are no members. For example, a total of 300 with 4 members prints 75.
                    sb.append("总支出 ").append(SplitBillSheet.formatAmount(page.totalAmount, true))
                            .append(" · ").append(page.members.size()).append("人 · 人均 ")
                            .append(SplitBillSheet.formatAmount(page.members.isEmpty() ? 0 : page.totalAmount / page.members.size(), true))
                            .append("\n\n-- 每人净额 --\n");
                    // Each balance entry supplies the name (file.second), the net amount
                    // (timestamp), the amount spent (originalSize) and the amount paid
                    // (compressedSize). A net of -50, for example, prints "应付" followed by the
                    // formatted 50.
                    for (ImageEntry d : (ArrayList<ImageEntry>) page.balances) {
                        sb.append(TextUtils.isEmpty(d.file.second) ? "(未命名)" : d.file.second).append("  ");
                        // A positive balance (timestamp) is shown as money to receive and a negative one
                        // as money to pay, printed as its absolute value. Zero prints "无".
                        if (d.timestamp > 0) sb.append("应收 ").append(SplitBillSheet.formatAmount(d.timestamp, true));
                        else if (d.timestamp < 0) sb.append("应付 ").append(SplitBillSheet.formatAmount(-d.timestamp, true));
                        else sb.append("无");
                        sb.append("  (消费 ").append(SplitBillSheet.formatAmount(d.originalSize, true))
                                .append(" · 已付 ").append(SplitBillSheet.formatAmount(d.compressedSize, true)).append(")\n");
                    }
                    // The settlement section appears only when there are transfers. Each line
                    // reads memberName(t.name) → memberName(t.path) followed by the amount in
                    // t.timestamp.
                    if (!page. transfers.isEmpty()) {
                        sb.append("\n-- 结清转账（").append(page. transfers.size()).append("笔）--\n");
                        for (FileRecord t : (ArrayList<FileRecord>) page. transfers) {
                            sb.append(page.memberName(t.name)).append(" → ").append(page.memberName(t.path))
                                    .append("  ").append(SplitBillSheet.formatAmount(t.timestamp, true)).append("\n");
                        }
                    }
                    // getSystemService can return null; in that case a failure toast is shown and
                    // the clipboard is left untouched.
                    ClipboardManager cm = (ClipboardManager) page.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cm != null) {
                        cm.setPrimaryClip(ClipData.newPlainText("aa_split", sb.toString()));
                        Toast.makeText(page.getContext(), "已复制结算清单", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(page.getContext(), "复制失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                Toast.makeText(page.getContext(), "已收藏本账单", Toast.LENGTH_SHORT).show();
        }
    }
}
