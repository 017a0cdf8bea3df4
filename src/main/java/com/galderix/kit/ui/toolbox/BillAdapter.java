/*
 * RecyclerView adapter for the split-bill sheet whose kind picks the data: kind 0 lists
 * host.expenses in ItemViewHolder3 rows, and any other kind lists host.balances in
 * ToolItemViewHolder cards. onCreateViewHolder, onBindViewHolder and getItemCount each switch on
 * the same kind, so the holder type, the cast and the item count agree. Positions index straight
 * into the host's lists, so those lists must not change without notifying the adapter.
 */
package com.galderix.kit.ui.toolbox;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.galderix.kit.adapter.LongClickHandler;

import views.ViewInflater;

public final class BillAdapter extends RecyclerView.Adapter {
    public final int kind;
    public final SplitBillSheet host;

    public BillAdapter(SplitBillSheet host, int kind) {
        super();
        this.kind = kind;
        this.host = host;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (kind) {
            case 0:
                return new ItemViewHolder3(ViewInflater.inflate(parent, 2131558624, parent, false));
            default:
                return new ToolItemViewHolder(ViewInflater.inflate(parent, 2131558626, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (kind) {
            case 0:
                ItemViewHolder3 h = (ItemViewHolder3) holder;
                ExpenseRecord e = (ExpenseRecord) host.expenses.get(position);
                String name = TextUtils.isEmpty(e.name) ? "(未命名支出)" : e.name;
                h.nameText.setText(name);
                h.infoText.setText(SplitBillSheet.formatAmount(e.amount, true));
                // The share text reads 全部 分摊 only when the expense has as many members as the
                // group and the group is not empty; otherwise it gives a count, e.g. 3 of 4
                // members yields 3人分摊. The payer name comes from host.memberName applied to the
                // date field.
                String desc = com.xiaomi.push.service.I0_2.p(host.memberName(e.date),
                        " 付 · ",
                        (e.members.size() == host.members.size() && !host.members.isEmpty()
                                ? "全部 分摊"
                                : e.members.size() + "人分摊"));
                h.valueText.setText(desc);
                // Long presses go to LongClickHandler with this adapter, the holder and code 6.
                h.itemView.setOnLongClickListener(new LongClickHandler(this,h, 6));
                break;
            default:
                ToolItemViewHolder th = (ToolItemViewHolder) holder;
                ImageEntry b = (ImageEntry) host.balances.get(position);
                String bname = b.file.second;
                if(TextUtils.isEmpty(bname)){
                    bname = "未命名";
                }
                th.subtitleView.setText(bname);
                // The fallback above guarantees a non-empty name, so taking its first character
                // never fails.
                th.titleView.setText(bname.substring(0,1));
                // originalSize is shown as the amount spent and compressedSize as the amount paid.
                String bDesc =
                        "消费 " + SplitBillSheet.formatAmount(b.originalSize, true) +
                        " · 已付 " + SplitBillSheet.formatAmount(b.compressedSize, true);
                th.valueView.setText(bDesc);
                final long bal = b.timestamp;
                // The timestamp field carries the signed balance: positive shows 应收, zero shows 无,
                // and negative shows 应付 with the value negated before formatting, so -1500 is
                // passed as 1500.
                if (bal > 0) {
                    th.indexView.setText("应收 " + SplitBillSheet.formatAmount(b.timestamp, false));
                    th.indexView.setTextColor(host.getContext().getResources().getColor(2131100470));
                    th.cardView.setCardBackgroundColor(host.getContext().getColor(2131100471));
                } else if (bal < 0) {
                    th.indexView.setText("应付 " + SplitBillSheet.formatAmount(-b.timestamp, false));
                    th.indexView.setTextColor(host.getContext().getResources().getColor(2131099679));
                    th.cardView.setCardBackgroundColor(host.getContext().getColor(2131099680));
                } else {
                    th.indexView.setText("无");
                    th.indexView.setTextColor(host.getContext().getResources().getColor(2131099686));
                    th.cardView.setCardBackgroundColor(host.getContext().getColor(2131100550));
                }
        }
    }

    @Override
    public int getItemCount() {
        switch (kind) {
            // Must count the same list that onBindViewHolder reads for this kind, or binding would
            // index past its end.
            case 0: return host.expenses.size();
            default: return host.balances.size();
        }
    }
}
