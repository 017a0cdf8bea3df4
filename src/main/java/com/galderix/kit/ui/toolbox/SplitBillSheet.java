/*
 * Holds a group's members and its expenses in cents and derives each member's paid amount, owed
 * amount and net balance. It turns those balances into transfers that settle the group and draws
 * the result. onCreate binds the views and listeners, then calls renderMembers and refresh.
 * refresh rebuilds balances, transfers and every summary view from scratch, so it must run again
 * after members or expenses change. Settlement splits the nonzero balances into as many zero-sum
 * groups as it can, then pairs debtors with creditors inside each group through matchTransfers.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.galderix.kit.widget.FlowLayout;
import com.galderix.kit.widget.FullHeightLinearLayoutManager;

import app.json.editor.CallbackDispatcher;
import common.ViewUtils;
import common.CardDialog;
import app.dispatch.DispatchRunnable;
import app.adapter.BlockingTouchListener;
import sorting.AmountComparator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

public final class SplitBillSheet extends base.BaseActivity {
    public final ArrayList members = new ArrayList();       // StringPair{first=key, second=name}
    public final ArrayList expenses = new ArrayList();      // ExpenseRecord
    public long totalAmount = 0;                    // 以分为单位
    /**
     * refresh adds one entry per member in member order: compressedSize is the amount paid,
     * originalSize the amount owed, and timestamp paid minus owed. A positive balance means the
     * member should receive money.
     */
    public final ArrayList balances = new ArrayList();      // ImageEntry：paid=已付, share=应分摊, timestamp=差额
    /**
     * Rebuilt by refresh. Keys are StringPair.first values, and timestamp is always a positive
     * number of cents.
     */
    public final ArrayList transfers = new ArrayList();     // FileRecord: name=转出, path=收款, timestamp=金额

    public BottomSheetBehavior sheetBehavior;
    public ImageView closeButton;
    public ScrollView scrollView;
    public View memberSection;
    public FlowLayout memberFlow;
    public TextView headerButton;
    public View billSection;
    public TextView billHeaderText;
    public TextView addButton;
    public RecyclerView expenseList;
    public BillAdapter expenseAdapter;
    public TextView actionButton;
    public TextView memberCountText;
    public TextView totalText;
    public TextView averageText;
    public TextView settleHeader;
    public RecyclerView transferList;
    public BillAdapter transferAdapter;
    public LinearLayout transferContainer;
    public TextView emptyText;
    public View summaryDivider;

    public SplitBillSheet(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(2131558511);
        com.galderix.kit.utils.AppUtils.setGradientBackground(this.findViewById(2131363477), GradientDrawable.Orientation.TL_BR, new int[]{this.getContext().getColor(2131100550), this.getContext().getColor(2131100471)});
        ViewUtils.attachShowListener(this);
        FrameLayout sheetContainer = this.findViewById(2131362315);
        // The behavior is attached only when the container exists, so sheetBehavior can stay null.
        if(sheetContainer != null) {
            this.sheetBehavior = BottomSheetBehavior.from(sheetContainer);
            this.sheetBehavior.setDraggable(true);
        }

        this.scrollView = this.findViewById(2131363391);
        this.closeButton = this.findViewById(2131362070);
        this.memberFlow = this.findViewById(2131362756);
        this.headerButton = this.findViewById(2131362102);
        this.memberSection = this.findViewById(2131362016);
        this.billSection = this.findViewById(2131362512);
        this.billHeaderText = this.findViewById(2131363649);
        this.addButton = this.findViewById(2131362030);
        this.expenseList = this.findViewById(2131363194);
        // Nested scrolling is off for both lists, so the enclosing ScrollView does the scrolling.
        this.expenseList.setLayoutManager(new FullHeightLinearLayoutManager(this.getContext()));
        this.expenseList.setNestedScrollingEnabled(false);
        this.expenseAdapter = new BillAdapter(this, 0);
        this.expenseList.setAdapter(this.expenseAdapter);
        TextView settleCard = this.findViewById(2131363750);
        this.actionButton = this.findViewById(2131362050);
        this.settleHeader = this.findViewById(2131363796);
        this.summaryDivider = this.findViewById(2131362163);
        this.totalText = this.findViewById(2131363794);
        this.memberCountText = this.findViewById(2131363695);
        this.averageText = this.findViewById(2131363576);
        this.transferList = this.findViewById(2131363199);
        this.transferList.setLayoutManager(new FullHeightLinearLayoutManager(this.getContext()));
        this.transferList.setNestedScrollingEnabled(false);
        this.transferAdapter = new BillAdapter(this, 1);
        this.transferList.setAdapter(this.transferAdapter);
        this.transferContainer = this.findViewById(2131362764);
        this.emptyText = this.findViewById(2131363647);
        if(this.scrollView != null) {
            this.scrollView.setOnScrollChangeListener(new BottomSheetScrollListener(this));
            this.scrollView.setOnTouchListener(new BlockingTouchListener(2));
            this.scrollView.post(new DispatchRunnable(this, 24));
        }

        // Members start empty. renderMembers and refresh run before the listeners are attached, so
        // the screen opens in its empty state.
        this.members.clear();
        this.renderMembers();
        this.refresh();
        this.headerButton.setOnClickListener(new BillActionListener(this, 1));
        this.memberSection.setOnClickListener(new BillActionListener(this, 2));
        this.addButton.setOnClickListener(new BillActionListener(this, 3));
        this.actionButton.setOnClickListener(new BillActionListener(this, 4));
        this.closeButton.setOnClickListener(new BillActionListener(this, 5));
    }

    /**
     * Out-of-range indexes are ignored. The dialog is prefilled with the current name, and its
     * confirm callback receives both the dialog and the member pair.
     */
    public final void showRenameDialog(int index) {
        if(index >= 0 && index < this.members.size()) {
            StringPair member = (StringPair)this.members.get(index);
            CardDialog dialog = CardDialog.showLayoutDialog(this.getContext(), 2131558537);
            dialog.setFooterText("修改成员名称");
            dialog.setInputText(member.second);
            dialog.setSecondaryText("确定");
            dialog.setSecondaryClickListener((com.galderix.kit.utils.EmojiPickListener) new CallbackDispatcher(this, dialog, member, 15));
            dialog.showDialog();
        }
    }

    /**
     * A null text becomes empty. setTextSize(float) reads sizeSp as sp, and colorRes is resolved
     * as a color resource.
     */
    public final TextView createTextView(int colorRes, int sizeSp, String text, boolean bold) {
        TextView view = new TextView(this.getContext());
        if(text == null) {
            text = "";
        }

        view.setText(text);
        view.setTextSize(((float)sizeSp));
        view.setTextColor(this.getContext().getResources().getColor(colorRes));
        if(bold) {
            view.getPaint().setFakeBoldText(true);
        }

        return view;
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: at density 2.75, 14 dp gives 38.5
     * + 0.5 = 39 px.
     */
    public final int dpToPx(int dp) {
        return (int)(this.getContext().getResources().getDisplayMetrics().density * ((float)dp) + 0.5f);
    }

    // 将分为单位的金额格式化为人民币字符串。
    public static String formatAmount(long cents, boolean yuanPrefix) {
        // Dividing whole cents by 100 at scale 2 is exact, so UNNECESSARY does not throw. The sign
        // comes after the prefix, so -123456 with the prefix becomes ¥-1,234.56.
        return (yuanPrefix ? "¥" : "") + (cents < 0 ? "-" + String.format(Locale.CHINA, "%,.2f", new Object[]{new BigDecimal(Math.abs(cents)).divide(new BigDecimal("100"), 2, RoundingMode.UNNECESSARY)}) : String.format(Locale.CHINA, "%,.2f", new Object[]{new BigDecimal(cents).divide(new BigDecimal("100"), 2, RoundingMode.UNNECESSARY)}));
    }

    // 按成员汇总已付金额与应分摊金额，计算差额并生成转账方案。
    // 每笔支出在参与者之间平均分摊，除不尽的余数从付款人起逐人多摊 1 分。
    public final void refresh() {
        // All derived state is cleared first, so repeated calls never pile up old balances or
        // transfers.
        this.balances.clear();
        this.transfers.clear();
        this.totalAmount = 0;
        for(Object o : this.expenses) {
            this.totalAmount += ((ExpenseRecord)o).amount;
        }

        // The three arrays share member indexes. counts records how many expenses each member
        // paid.
        long[] paid = new long[this.members.size()];
        long[] owed = new long[this.members.size()];
        int[] counts = new int[this.members.size()];
        for(Object o : this.expenses) {
            ExpenseRecord expense = (ExpenseRecord)o;
            // The payer is found by comparing the key in expense.date with each StringPair.first.
            // With an unknown key, payer stays -1: the amount still counts toward the total and
            // the shares, but no member is credited with paying it.
            String payerKey = expense.date;
            int payer = 0;
            while(true) {
                if(payer >= this.members.size()) {
                    payer = -1;
                    break;
                }

                if(TextUtils.equals(((StringPair)this.members.get(payer)).first, payerKey)) {
                    break;
                }

                ++payer;
            }

            long amount = expense.amount;
            if(payer >= 0) {
                paid[payer] += amount;
                ++counts[payer];
            }

            // Participants are gathered in member order. Keys in expense.members that match no
            // member are ignored.
            ArrayList participants = new ArrayList();
            for(int idx = 0; idx < this.members.size(); ++idx) {
                if(expense.members.contains(((StringPair)this.members.get(idx)).first)) {
                    participants.add(Integer.valueOf(idx));
                }
            }

            int participantCount = participants.size();
            // An expense with no matching participants is not split at all, though its payer still
            // gets credit for paying it.
            if(participantCount == 0) {
                continue;
            }

            // Example: 1000 cents over 3 participants gives each 333, with a remainder of 1.
            long divisor = ((long)participantCount);
            long each = amount / divisor;
            long remainder = amount - divisor * each;
            Iterator it = participants.iterator();
            while(it.hasNext()) {
                owed[((Integer)it.next()).intValue()] += each;
            }

            if(remainder <= 0) {
                continue;
            }

            // Extra cents start at the payer's position among the participants, or at the first
            // participant when the payer is not one, and wrap around. The remainder is below the
            // participant count, so nobody gets more than one extra cent and the shares add up
            // exactly. With participants [0,1,2] and payer 1, member 1 owes 334 and the others owe
            // 333.
            int start = 0;
            while(true) {
                if(start >= participants.size()) {
                    start = -1;
                    break;
                }

                if(((Integer)participants.get(start)).intValue() == payer) {
                    break;
                }

                ++start;
            }

            if(start < 0) {
                start = 0;
            }

            int given = 0;
            for(int step = 0; step < participants.size(); ++step) {
                if(((long)given) >= remainder) {
                    break;
                }

                owed[((Integer)participants.get((start + step) % participants.size())).intValue()] += 1;
                ++given;
            }
        }

        for(int idx = 0; idx < this.members.size(); ++idx) {
            ImageEntry entry = new ImageEntry();
            entry.file = (StringPair)this.members.get(idx);
            // Example: paid 1000 and owed 334 give a balance of +666.
            entry.timestamp = (entry.compressedSize = paid[idx]) - (entry.originalSize = owed[idx]);
            this.balances.add(entry);
        }

        // 结算：对非零余额做位掩码 DP（N≤15），把它们划分成尽可能多的零和子集，
        // 每个子集内部再用贪心匹配生成转账。
        //   DP[mask] = mask 所含余额可划分成的零和子集的最大数量。
        //   无法划分或 N > 15 时直接对全部余额做贪心匹配。

        ArrayList entries = new ArrayList();
        ArrayList activeBalances = new ArrayList();
        ArrayList activeIndices = new ArrayList();
        for(int idx = 0; idx < this.balances.size(); ++idx) {
            long bal = ((ImageEntry)this.balances.get(idx)).timestamp;
            if(bal != 0) {
                activeBalances.add(Long.valueOf(bal));
                activeIndices.add(Integer.valueOf(idx));
            }
        }

        int activeCount = activeBalances.size();
        if(activeCount != 0) {
            // nonZero holds copies of only the nonzero balances. Each copy keeps its member pair
            // through activeIndices, and bit k of a mask below stands for nonZero.get(k).
            ArrayList nonZero = new ArrayList();
            for(int idx = 0; idx < activeCount; ++idx) {
                ImageEntry e1 = new ImageEntry();
                e1.file = ((ImageEntry)this.balances.get((Integer)activeIndices.get(idx))).file;
                e1.timestamp = (Long)activeBalances.get(idx);
                nonZero.add(e1);
            }

            // The limit keeps the table at 2^15 = 32768 masks. The submask search below costs
            // about 3^n steps in total.
            if(activeCount <= 15) {
                int fullMask = (1 << activeCount) - 1;
                int maskCount = 1 << activeCount;
                boolean[] isZero = new boolean[maskCount];

                // isZero[mask] is true when the balances selected by mask sum to zero.
                for(int mask = 1; mask < maskCount; ++mask) {
                    long sum = 0L;

                    for(int bit = 0; bit < activeCount; ++bit) {
                        if((mask >>> bit & 1) == 1) {
                            sum += ((ImageEntry)nonZero.get(bit)).timestamp;
                        }
                    }

                    isZero[mask] = sum == 0L;
                }

                int[] dp = new int[maskCount];
                int[] parentMask = new int[maskCount];
                int[] subA = new int[maskCount];
                // A value of -1 marks a mask that cannot be split into zero-sum groups. The empty
                // mask counts as zero groups.
                Arrays.fill(dp, -1);
                dp[0] = 0;
                parentMask[0] = 0;
                subA[0] = 0;

                for(int mask = 1; mask < maskCount; ++mask) {
                    // A zero-sum mask can always be taken whole as one group. parentMask then
                    // holds the whole mask and subA is 0, which ends the reconstruction walk.
                    if(isZero[mask]) {
                        if(1 > dp[mask]) {
                            dp[mask] = 1;
                            parentMask[mask] = mask;
                            subA[mask] = 0;
                        }

                        // Visits every nonempty proper submask in decreasing order; for 0b101 it
                        // tries 0b100, then 0b001. The rest b is numerically smaller than mask, so
                        // dp[b] is already final when it is read.
                        for(int a = mask - 1 & mask; a > 0; a = mask & --a) {
                            if(isZero[a]) {
                                int b = mask ^ a;
                                // Splitting off the zero-sum part a counts as one more group only
                                // when the rest can itself be split.
                                if(dp[b] >= 0 && dp[b] + 1 > dp[mask]) {
                                    dp[mask] = dp[b] + 1;
                                    parentMask[mask] = a;
                                    subA[mask] = b;
                                }
                            }
                        }
                    } else {
                        for(int a = mask - 1 & mask; a > 0; a = mask & --a) {
                            if(isZero[a]) {
                                int b = mask ^ a;
                                if(dp[b] >= 0 && dp[b] + 1 > dp[mask]) {
                                    dp[mask] = dp[b] + 1;
                                    parentMask[mask] = a;
                                    subA[mask] = b;
                                }
                            }
                        }
                    }
                }

                // Example: balances +500, -500, +300 and -300 give dp[full] = 2. Each pair is then
                // settled by its own single transfer.
                if(dp[fullMask] > 0) {
                    // Each step takes the group stored in parentMask and continues with the
                    // remaining members in subA until none are left.
                    for(int mask = fullMask; mask != 0; mask = subA[mask]) {
                        int subset = parentMask[mask];
                        if(subset <= 0) {
                            break;
                        }

                        ArrayList subsetEntries = new ArrayList();
                        for(int bit = 0; bit < activeCount; ++bit) {
                            if((subset >>> bit & 1) == 1) {
                                subsetEntries.add(nonZero.get(bit));
                            }
                        }

                        // matchTransfers takes an inclusive last index, hence size minus one.
                        matchTransfers(entries, subsetEntries, subsetEntries.size() - 1);
                    }
                } else {
                    // When no split into zero-sum groups exists, for example because the balances
                    // do not total zero, all balances are matched together in one pass.
                    matchTransfers(entries, nonZero, activeCount - 1);
                }
            } else {
                // With more than 15 nonzero balances, grouping is skipped and one greedy pass is
                // used.
                matchTransfers(entries, nonZero, nonZero.size() - 1);
            }
        }

        transfers.addAll(entries);

        // 渲染账单记录列表。
        this.billSection.setVisibility(this.expenses.isEmpty() ? 8 : 0);
        this.billHeaderText.setText(this.expenses.isEmpty() ? "账单" : "账单 (" + this.expenses.size() + ")");

        // 渲染结算摘要。
        this.settleHeader.setText(this.transfers.isEmpty() ? "结算（转账）" : "结算（" + this.transfers.size() + " 笔转账）");
        this.memberCountText.setText(this.members.size() + " 人");
        if(this.members.isEmpty()) {
            this.totalText.setText(SplitBillSheet.formatAmount(0, true));
            this.averageText.setText(SplitBillSheet.formatAmount(0, true));
        } else {
            // The average divides by all members, not only participants, and truncates: 1000 cents
            // over 3 members shows ¥3.33.
            long avg = this.totalAmount / ((long)this.members.size());
            this.totalText.setText(SplitBillSheet.formatAmount(this.totalAmount, true));
            this.averageText.setText("人均支出 " + SplitBillSheet.formatAmount(avg, true));
        }

        this.expenseAdapter.notifyDataSetChanged();
        this.transferAdapter.notifyDataSetChanged();
        // Rows are removed before the early return, so no stale transfers remain when the empty
        // hint shows.
        this.transferContainer.removeAllViews();
        if(this.expenses.isEmpty() || this.transfers.isEmpty()) {
            // Visibility 0 is View.VISIBLE and 8 is View.GONE.
            this.emptyText.setVisibility(0);
            return;
        }

        this.emptyText.setVisibility(8);
        int bpix = this.dpToPx(14);
        for(int bi = 0; bi < this.transfers.size(); ++bi) {
            FileRecord t = (FileRecord)this.transfers.get(bi);
            LinearLayout row = new LinearLayout(this.getContext());
            // Orientation 0 is horizontal, -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and
            // gravity 16 centers the children vertically.
            row.setOrientation(0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            lp.setMargins(0, bpix / 2, 0, bpix / 2);
            row.setLayoutParams(lp);
            row.setGravity(16);

            // A row shows the payer, an arrow, the payee and a label. A key that matches no member
            // shows as an empty name.
            row.addView(this.createTextView(2131099686, 14, this.memberName(t.name), true));
            row.addView(this.createTextView(2131099686, 14, " → ", false));
            row.addView(this.createTextView(2131099686, 14, this.memberName(t.path), true));
            row.addView(this.createTextView(2131100546, 11, "  收款 ", false));

            // The zero-size view with weight 1 takes the spare width and pushes the amount to the
            // right edge.
            View pad = new View(this.getContext());
            pad.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1.0f));
            row.addView(pad);

            row.addView(this.createTextView(2131099679, 16, SplitBillSheet.formatAmount(t.timestamp, true), true));
            this.transferContainer.addView(row);
        }
    }

    // 重新显示成员胶囊条带与“+添加”按钮。
    public final void renderMembers() {
        // The strip is rebuilt completely. Each chip captures its index i, so the strip must be
        // rendered again whenever members are added, removed or reordered.
        this.memberFlow.removeAllViews();
        int hPx = this.dpToPx(8);
        int vPx = this.dpToPx(6);
        this.memberFlow.setHorizontalSpacing(hPx);
        this.memberFlow.setVerticalSpacing(vPx);
        for(int i = 0; i < this.members.size(); ++i) {
            StringPair m = (StringPair)this.members.get(i);
            TextView chip = new TextView(this.getContext());
            chip.setText(TextUtils.isEmpty(m.second) ? "未命名" : m.second);
            chip.setTextSize(13f);
            chip.setMaxLines(1);
            chip.setEllipsize(TextUtils.TruncateAt.END);
            // Gravity 17 centers the text both horizontally and vertically.
            chip.setGravity(17);
            chip.setPadding(this.dpToPx(14), this.dpToPx(9), this.dpToPx(14), this.dpToPx(9));
            chip.setTextColor(this.getContext().getResources().getColor(2131099686));
            chip.setBackgroundResource(2131230847);
            chip.setOnClickListener(new com.galderix.kit.adapter.AdapterClickListener(this, i, 9));
            chip.setOnLongClickListener(new MemberLongClickListener(this, i));
            this.memberFlow.addView(chip);
        }

        // The add chip always comes last, after every member chip.
        TextView chip = new TextView(this.getContext());
        chip.setText("+ 添加成员");
        chip.setTextColor(this.getContext().getResources().getColor(2131100545));
        chip.setTextSize(13f);
        chip.setGravity(17);
        chip.setPadding(this.dpToPx(14), this.dpToPx(9), this.dpToPx(14), this.dpToPx(9));
        chip.setBackgroundResource(2131230846);
        chip.setOnClickListener(new BillActionListener(this, 0));
        this.memberFlow.addView(chip);
    }

    // 根据键查找成员名称；找不到时返回空串，名称为空时返回“(未命名)”。
    public final String memberName(String key) {
        // Keys are compared with TextUtils.equals and the first match wins, so a duplicate key
        // resolves to the earliest member.
        if(key == null) return "";
        for(Object o : this.members) {
            StringPair m = (StringPair)o;
            if(TextUtils.equals(m.first, key)) {
                return TextUtils.isEmpty(m.second) ? "(未命名)" : m.second;
            }
        }
        return "";
    }

    // 在给定条带中渲染成员标签，已选中的成员以高亮样式显示。
    public final void renderChips(FlowLayout flow, HashSet selectedKeys) {
        flow.removeAllViews();
        // With no members the strip stays empty and spacing is left unchanged.
        if(this.members.isEmpty()) return;
        int hPx = this.dpToPx(8);
        int vPx = this.dpToPx(6);
        flow.setHorizontalSpacing(hPx);
        flow.setVerticalSpacing(vPx);
        int pad = this.dpToPx(14);
        int vpad = this.dpToPx(9);
        for(int i = 0; i < this.members.size(); ++i) {
            StringPair chipSp = (StringPair)this.members.get(i);
            // Selection is tested by key, so selectedKeys must hold StringPair.first values. The
            // click listener receives the same set, pair and strip.
            boolean selected = selectedKeys.contains(chipSp.first);
            TextView chip = new TextView(this.getContext());
            chip.setText(TextUtils.isEmpty(chipSp.second) ? "未命名" : chipSp.second);
            chip.setTextSize(13f);
            chip.setMaxLines(1);
            chip.setEllipsize(TextUtils.TruncateAt.END);
            chip.setGravity(17);
            chip.setPadding(pad, vpad, pad, vpad);
            if(selected) {
                chip.setTextColor(this.getContext().getResources().getColor(2131100470));
                chip.setBackgroundResource(2131230848);
                chip.getPaint().setFakeBoldText(true);
            } else {
                chip.setTextColor(this.getContext().getResources().getColor(2131099686));
                chip.setBackgroundResource(2131230847);
            }
            chip.setOnClickListener(new com.galderix.kit.ui.login.ActionClickListener(this, selectedKeys, chipSp, flow, 1));
            flow.addView(chip);
        }
    }

    // 将 entries 中前 di+1 项按余额分为应付方与应收方，排序后依次配对，生成转账记录写入 out。
    public static void matchTransfers(ArrayList out, ArrayList entries, int di) {
        ArrayList debtors = new ArrayList();
        ArrayList creditors = new ArrayList();
        // di is an inclusive last index. Positions outside entries are skipped, and zero balances
        // join neither side.
        for(int ci = 0; ci <= di; ++ci) {
            ImageEntry e = (ci >= 0 && ci < entries.size()) ? (ImageEntry) entries.get(ci) : null;
            if(e != null) {
                if(e.timestamp < 0) debtors.add(e);
                else if(e.timestamp > 0) creditors.add(e);
            }
        }
        // Both sides are ordered with AmountComparator before pairing, and that order decides who
        // pays whom.
        Collections.sort(debtors, new AmountComparator(3));
        Collections.sort(creditors, new AmountComparator(2));

        ArrayList dRemaining = new ArrayList();
        ArrayList cRemaining = new ArrayList();
        // Debts are kept as positive remaining amounts, so both sides shrink the same way.
        for(Object o : debtors) dRemaining.add(Long.valueOf(-((ImageEntry) o).timestamp));
        for(Object o : creditors) cRemaining.add(Long.valueOf(((ImageEntry) o).timestamp));

        int i = 0, j = 0;
        // Each step moves min(debt, credit) from the current debtor to the current creditor, then
        // advances whichever side is settled, or both when they are equal. Example: debts of 700
        // and 300 against one credit of 1000 produce transfers of 700 and 300. Matching stops when
        // either side runs out.
        while(i < debtors.size() && j < creditors.size()) {
            long dAmt = ((Long) dRemaining.get(i)).longValue();
            long cAmt = ((Long) cRemaining.get(j)).longValue();
            if(dAmt <= 0) { i++; continue; }
            if(cAmt <= 0) { j++; continue; }

            long amt = Math.min(dAmt, cAmt);

            {
                String fromKey = ((ImageEntry) debtors.get(i)).file.first;
                String toKey = ((ImageEntry) creditors.get(j)).file.first;
                // name holds the paying member's key, path the receiving member's key, and
                // timestamp the amount in cents.
                FileRecord tr = new FileRecord();
                tr.name = fromKey;
                tr.path = toKey;
                tr.timestamp = amt;
                out.add(tr);
            }

            dRemaining.set(i, Long.valueOf(dAmt - amt));
            cRemaining.set(j, Long.valueOf(cAmt - amt));
            if(((Long) dRemaining.get(i)).longValue() == 0) i++;
            if(((Long) cRemaining.get(j)).longValue() == 0) j++;
        }
    }
}
