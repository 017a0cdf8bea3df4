/*
 * Provides three callbacks on one object, and the constructor call decides which role the six
 * untyped references fill. In the link role, it forwards a click to OneClickLoginAdapter. In the
 * date role, it keeps a year/month/day wheel trio valid after each change and writes the date to a
 * text view. In the bill role, it validates a dialog's payer, members and amount, then appends an
 * expense to a SplitBillSheet. The field names fit only the date role. Each method casts the
 * fields to the types of its own role, so a mismatched constructor call throws ClassCastException
 * when the callback fires.
 */
package com.galderix.kit.ui.login;

import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.ui.toolbox.Callback;
import com.galderix.kit.ui.toolbox.DateCalcActivity;
import com.galderix.kit.ui.toolbox.DropdownPopupHelper;
import com.galderix.kit.ui.toolbox.ExpenseRecord;
import com.galderix.kit.ui.toolbox.SplitBillSheet;
import com.galderix.kit.ui.toolbox.StringPair;
import com.galderix.kit.ui.toolbox.WheelPickerView;
import com.galderix.kit.ui.toolbox.ZodiacCalendarActivity;
import com.galderix.kit.utils.EmojiPickListener;
import com.galderix.kit.utils.LinkClickListener;
import dialog.ConfirmDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashSet;

/** 多用途回调：协议链接点击 / 日期滚轮联动 / 添加账单。引用用 Object 承载多种类型。 */
public final class BillDialogHandler implements LinkClickListener, Callback, EmojiPickListener {

    public final Object owner;
    /**
     * Holds a WheelPickerView in the date role, a String in the link role, and the payer
     * DropdownPopupHelper in the bill role.
     */
    public final Object yearPicker;
    public final Object monthPicker;
    public final Object dayPicker;
    public final Object display;
    /**
     * Only onComplete reads this: 1 selects RegisterActivity, 3 selects ZodiacCalendarActivity,
     * and any other value selects DateCalcActivity.
     */
    public final int type;

    public BillDialogHandler(Object owner, Object yearPicker, Object monthPicker,
                      Object dayPicker, Object display, int type) {
        this.type = type;
        this.owner = owner;
        this.yearPicker = yearPicker;
        this.monthPicker = monthPicker;
        this.dayPicker = dayPicker;
        this.display = display;
    }

    @Override
    public void onLinkClicked(String linkText) {
        // In the link role, all four middle references must be Strings, or these casts throw.
        OneClickLoginAdapter.onDialogLinkClick((OneClickLoginAdapter) this.owner,
                (String) this.yearPicker, (String) this.monthPicker,
                (String) this.dayPicker, (String) this.display, linkText);
    }

    @Override
    public void onComplete() {
        RegisterActivity a;
        switch (type) {
            case 1: {
                a = (RegisterActivity) this.owner;
                final int year = ((WheelPickerView) this.yearPicker).getValue();
                // The wheel shows months 1–12 and Calendar months start at 0, so a wheel value of
                // 2 becomes Calendar.FEBRUARY (1).
                final int month = ((WheelPickerView) this.monthPicker).getValue() - 1;
                final WheelPickerView dp = (WheelPickerView) this.dayPicker;
                int day = dp.getValue();
                a.getClass();
                java.util.Calendar c = java.util.Calendar.getInstance();
                // Day 1 is set before asking for the month length. If the current day stayed at 31
                // while moving to February, lenient Calendar would roll into March and report
                // March's length.
                c.set(year, month, 1);
                int max = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
                // Clamps a day the month lacks, e.g. 31 with April gives 30, and 31 with February
                // 2024 gives 29.
                if (day > max) { day = max; }
                // Narrows the day wheel to days that exist, then re-reads the value so the text
                // matches what the wheel actually holds.
                dp.setRange(1, max, day);
                day = dp.getValue();
                // The month stays 0-based when passed to the text setter.
                RegisterActivity.setBirthdayText((TextView) this.display, year, month, day);
                break;
            }
            case 3: {
                ZodiacCalendarActivity z = (ZodiacCalendarActivity) this.owner;
                final int year = ((WheelPickerView) this.yearPicker).getValue();
                final int month = ((WheelPickerView) this.monthPicker).getValue() - 1;
                final WheelPickerView dp = (WheelPickerView) this.dayPicker;
                int day = dp.getValue();
                z.getClass();
                java.util.Calendar c = java.util.Calendar.getInstance();
                c.set(year, month, 1);
                int max = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
                if (day > max) { day = max; }
                dp.setRange(1, max, day);
                day = dp.getValue();
                ZodiacCalendarActivity.showDate((TextView) this.display, year, month, day);
                break;
            }
            // Covers every type other than 1 and 3, including 0 and 2.
            default: {
                DateCalcActivity d = (DateCalcActivity) this.owner;
                final int year = ((WheelPickerView) this.yearPicker).getValue();
                final int month = ((WheelPickerView) this.monthPicker).getValue() - 1;
                final WheelPickerView dp = (WheelPickerView) this.dayPicker;
                int day = dp.getValue();
                d.getClass();
                java.util.Calendar c = java.util.Calendar.getInstance();
                c.set(year, month, 1);
                int max = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
                if (day > max) { day = max; }
                dp.setRange(1, max, day);
                day = dp.getValue();
                DateCalcActivity.setDateText((TextView) this.display, year, month, day);
            }
        }
    }

    @Override
    public void onEmojiPicked(ConfirmDialog dialog) {
        // In the bill role, the fields hold the sheet, the payer dropdown, the set of involved
        // member ids, the name input and the amount input.
        Object ownerObj = this.owner, pickerObj = this.yearPicker;
        Object setObj = this.monthPicker, nodesViewObj = this.dayPicker;
        Object dialog2Obj = this.display, listViewObj = dialog;
        SplitBillSheet result = (SplitBillSheet) ownerObj;
        DropdownPopupHelper payerDropdown = (DropdownPopupHelper) pickerObj;
        // A null dropdown defaults to index 0. The bounds check still rejects an empty member
        // list.
        int payerIdx = (payerDropdown != null) ? payerDropdown.selectedIndex : 0;
        if (payerIdx < 0 || payerIdx >= result.members.size()) {
            Toast.makeText(result.getContext(), "请选择付款人", Toast.LENGTH_SHORT).show();
            return;
        }
        StringPair payer = (StringPair) result.members.get(payerIdx);
        @SuppressWarnings("unchecked")
        HashSet<String> involved = (HashSet<String>) setObj;
        if (involved.isEmpty()) {
            Toast.makeText(result.getContext(), "请至少勾选 1 位参与人", Toast.LENGTH_SHORT).show();
            return;
        }
        TextInputEditText nameEt = (TextInputEditText) nodesViewObj;
        String name = (nameEt.getText() == null) ? "" : I0_2.m(nameEt);
        TextInputEditText amountEt = (TextInputEditText) dialog2Obj;
        String amount = (amountEt.getText() == null) ? "" : I0_2.m(amountEt);
        // A blank amount becomes "0", which gives 0 cents and is rejected below.
        String amountText = (amount.isEmpty() ? "0" : amount).trim();
        // 解析金额为分（long）
        long cents = 0;
        if (!amountText.isEmpty()) {
            // Strips thousands separators and both the half- and full-width currency signs, e.g.
            // "¥1,234.565" becomes "1234.565".
            String clean = amountText.replace(",", "")
                    .replace("\u00a5", "").replace("\uffe5", "").trim();
            if (!clean.isEmpty()) {
                try {
                    // Example: 1234.565 × 100 = 123456.5, and HALF_UP gives 123457 cents. A parse
                    // error, or a value too big for long in longValueExact, falls back to 0.
                    cents = new BigDecimal(clean).multiply(new BigDecimal("100"))
                            .setScale(0, RoundingMode.HALF_UP).longValueExact();
                } catch (Exception ignored) {
                    cents = 0;
                }
            }
        }
        // Zero, negative, unparsable and overflowing amounts all stop here, and the dialog stays
        // open.
        if (cents <= 0) {
            Toast.makeText(result.getContext(), "金额需大于 0", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<ExpenseRecord> target = result.expenses;
        System.nanoTime();
        String memberIds = payer.first;
        // Copies the selection so later changes to the dialog's set don't alter the stored record.
        HashSet<String> snapshot = new HashSet<>(involved);
        ExpenseRecord rec = new ExpenseRecord();
        rec.name = (name != null) ? name : "";
        rec.amount = Math.max(0L, cents);
        // The record's date field receives the payer's first string.
        rec.date = memberIds;
        rec.members = new HashSet<>(snapshot);
        target.add(rec);
        // Refreshes the sheet after adding, and dismisses the dialog only once every check has
        // passed.
        result.refresh();
        Toast.makeText(result.getContext(), "已添加账单", Toast.LENGTH_SHORT).show();
        ((ConfirmDialog) listViewObj).dismiss();
    }

}
