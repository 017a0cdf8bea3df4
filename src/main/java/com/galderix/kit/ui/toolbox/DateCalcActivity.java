/*
 * A date calculator screen with three pages chosen by a toggle group: the span between two dates,
 * a date shifted by a typed offset, and a week page. onCreate binds the views, tints the tabs,
 * wires the listeners and opens the first page. The Calendar fields hold the chosen dates.
 * updateRangeResult and updateOffsetResult read those fields to fill their result cards, and they
 * hide a card while its inputs are missing. Static helpers build noon-anchored calendars, format
 * dates with weekday names and count whole days between two calendars.
 */
package com.galderix.kit.ui.toolbox;

import common.CardDialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;
import common.ViewUtils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.galderix.kit.ui.login.BillDialogHandler;
import com.galderix.kit.utils.AppUtils;

import java.util.Calendar;
import java.util.Locale;

public final class DateCalcActivity extends BaseActivity {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday and index 6 is Saturday.
     */
    public static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    // Anchored at noon so that day differences are not affected by DST shifts
    public static Calendar createCalendar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 12, 0, 0);
        calendar.set(14, 0);
        return calendar;
    }

    /**
     * month is zero-based, as in Calendar, so it is printed as month + 1. For example, month 0 and
     * day 5 print as "01月05日".
     */
    public static String formatDate(int year, int month, int day) {
        return String.format(Locale.getDefault(), "%d年%02d月%02d日",
                year, month + 1, day);
    }

    public static void setDateText(TextView text, int year, int month, int day) {
        // A null view is ignored, so callers may pass an optional label.
        if (text == null) return;
        Calendar cal = createCalendar(year, month, day);
        // The weekday comes from a calendar built at noon on that date and is then mapped through
        // WEEK_NAMES.
        int dow = cal.get(Calendar.DAY_OF_WEEK);
        String week = WEEK_NAMES[dow - 1];
        text.setText(String.format(Locale.getDefault(),
                "%d年%02d月%02d日 %s", year, month + 1, day, week));
    }

    /**
     * Divides the millisecond gap by one day's length and rounds the result. A 23-hour or 25-hour
     * span across a daylight-saving change therefore still counts as one day (23/24 ≈ 0.96 rounds
     * to 1). The result is negative when cal2 is before cal1.
     */
    public static long daysBetween(Calendar cal1, Calendar cal2) {
        return Math.round((cal2.getTimeInMillis() - cal1.getTimeInMillis()) / (1000.0 * 60 * 60 * 24));
    }

    public MaterialButtonToggleGroup modeGroup;
    public MaterialButton rangeTab;
    public MaterialButton offsetTab;
    public MaterialButton weekTab;

    public LinearLayout rangePage;
    public LinearLayout offsetPage;
    public LinearLayout weekPage;

    public TextView startDateView;
    public TextView endDateView;
    public LinearLayout rangeResultCard;
    public TextView rangeDaysText;
    public TextView rangeBreakdownText;
    public TextView rangeHintText;

    public TextView baseDateView;
    public TextInputEditText offsetInput;
    public LinearLayout offsetResultCard;
    public TextView offsetDateText;
    public TextView offsetWeekText;
    public TextView offsetRelativeText;
    public TextView offsetBaseView;

    public LinearLayout extraCard;
    public TextView infoTextA;
    public TextView infoTextB;
    public TextView infoTextC;

    public Calendar targetDate;
    /**
     * startDate and endDate feed updateRangeResult, and baseDate feeds updateOffsetResult. Each
     * stays null until it is set, and a null value keeps its result card hidden.
     */
    public Calendar startDate;
    public Calendar endDate;
    public Calendar baseDate;

    public DateCalcActivity(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558531);
        View headerBg = findViewById(2131363477);
        AppUtils.setGradientBackground(headerBg, GradientDrawable.Orientation.TL_BR,
                new int[]{getContext().getColor(2131100550), getContext().getColor(2131100471)});
        modeGroup = findViewById(2131363482);
        rangeTab = findViewById(2131362085);
        offsetTab = findViewById(2131362087);
        weekTab = findViewById(2131362086);
        rangePage = findViewById(2131362510);
        offsetPage = findViewById(2131362515);
        weekPage = findViewById(2131362514);
        startDateView = findViewById(2131363637);
        endDateView = findViewById(2131363638);
        rangeResultCard = findViewById(2131362149);
        rangeDaysText = findViewById(2131363640);
        rangeBreakdownText = findViewById(2131363641);
        rangeHintText = findViewById(2131363639);
        baseDateView = findViewById(2131363710);
        offsetInput = findViewById(2131362403);
        offsetResultCard = findViewById(2131362157);
        offsetDateText = findViewById(2131363712);
        offsetWeekText = findViewById(2131363713);
        offsetRelativeText = findViewById(2131363711);
        offsetBaseView = findViewById(2131363688);
        extraCard = findViewById(2131362156);
        infoTextA = findViewById(2131363690);
        infoTextB = findViewById(2131363691);
        infoTextC = findViewById(2131363689);
        // Checked tabs take the colour. The empty state set matches every other state and maps to
        // 0, which leaves unchecked tabs transparent.
        int[] colors = {getContext().getColor(2131100471), 0};
        int[][] states = {{android.R.attr.state_checked}, new int[0]};
        ColorStateList tint = new ColorStateList(states, colors);
        rangeTab.setBackgroundTintList(tint);
        offsetTab.setBackgroundTintList(tint);
        weekTab.setBackgroundTintList(tint);
        ViewUtils.attachShowListener(this);
        modeGroup.addOnButtonCheckedListener(new CheckedDispatcher(this, 0));
        startDateView.setOnClickListener(new ChoiceClickListener(this, 0));
        endDateView.setOnClickListener(new ChoiceClickListener(this, 1));
        baseDateView.setOnClickListener(new ChoiceClickListener(this, 2));
        offsetBaseView.setOnClickListener(new ChoiceClickListener(this, 3));
        offsetInput.addTextChangedListener(new TextStatsWatcher(this, 1));
        // Opens on the range page. showPage hides the other two pages.
        showPage(0);
        ViewUtils.postToView(findViewById(android.R.id.content));
    }

    /**
     * Shows exactly one page for index 0, 1 or 2. Any other index hides all three pages.
     */
    public final void showPage(int index) {
        rangePage.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        offsetPage.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        weekPage.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows baseDate moved by the typed offset, together with its weekday and its distance from
     * today. The card stays hidden while the base date is unset, or while the text is empty, a
     * lone minus sign, or not an int.
     */
    public final void updateOffsetResult() {
        if (baseDate == null) {
            offsetResultCard.setVisibility(View.GONE);
            return;
        }
        String offsetStr = offsetInput.getText() == null ? "" : com.xiaomi.push.service.I0_2.m(offsetInput);
        // A lone "-" is what the field holds partway through typing a negative number. parseInt
        // would reject it, so it is handled here first.
        if (offsetStr.isEmpty() || offsetStr.equals("-")) {
            offsetResultCard.setVisibility(View.GONE);
            return;
        }
        int offset;
        try {
            // Numbers outside the int range also throw here, which hides the card.
            offset = Integer.parseInt(offsetStr);
        } catch (NumberFormatException e) {
            offsetResultCard.setVisibility(View.GONE);
            return;
        }
        // The offset is applied to a clone, so baseDate itself never changes.
        Calendar result = (Calendar) baseDate.clone();
        result.add(5, offset);
        offsetDateText.setText(formatDate(result.get(1), result.get(2), result.get(5)));
        offsetWeekText.setText(WEEK_NAMES[result.get(Calendar.DAY_OF_WEEK) - 1]);
        // The current-time calendar has its time fields fixed before the comparison, so the result
        // does not depend on the time of day the screen is used.
        Calendar todayCal = Calendar.getInstance();
        todayCal.set(11, 12);
        todayCal.set(12, 0);
        todayCal.set(13, 0);
        todayCal.set(14, 0);
        long diff = daysBetween(todayCal, result);
        // A positive diff means the result is after today ("天后"), a negative diff means before
        // ("天前"), and zero means today.
        if (diff > 0) {
            offsetRelativeText.setText("距今 " + diff + " 天后");
        } else if (diff < 0) {
            offsetRelativeText.setText("距今 " + (-diff) + " 天前");
        } else {
            offsetRelativeText.setText("即今天");
        }
        offsetResultCard.setVisibility(View.VISIBLE);
    }

    public final void updateRangeResult() {
        if (startDate == null || endDate == null) {
            rangeResultCard.setVisibility(View.GONE);
            return;
        }
        // When start is after end, the two dates are swapped for the arithmetic. reversed is kept
        // only for the hint text.
        boolean reversed = startDate.after(endDate);
        Calendar earlier = reversed ? endDate : startDate;
        Calendar later = reversed ? startDate : endDate;
        // The total day count is taken before the breakdown. If no whole year or month fits,
        // cursor stays at the earlier date and all days end up as the remainder.
        long totalDays = daysBetween(earlier, later);
        int years = 0;
        int months = 0;
        Calendar cursor = (Calendar) earlier.clone();
        // Count whole years first, then whole months, the rest is days
        while (true) {
            Calendar nextYear = (Calendar) earlier.clone();
            // Each step is measured from the start date, so a start on 29 Feb clamps to 28 Feb
            // only in non-leap years.
            nextYear.add(1, years + 1);
            // Using after rather than not-before means a span of exactly one year counts as a
            // whole year.
            if (nextYear.after(later)) {
                break;
            }
            years++;
            cursor = nextYear;
        }
        while (true) {
            Calendar nextMonth = (Calendar) earlier.clone();
            // A start on the 31st clamps in shorter months, but each step is measured from the
            // start date again.
            nextMonth.add(Calendar.MONTH, years * 12 + months + 1);
            if (nextMonth.after(later)) {
                break;
            }
            months++;
            cursor = nextMonth;
        }
        // The remainder counts days from the last whole step. Example in a non-leap year, from 31
        // Jan to 15 Mar: one month lands on 28 Feb (not after 15 Mar), and two months land on 31
        // Mar (after it). That gives 1 month plus 15 days.
        long remainingDays = daysBetween(cursor, later);
        int[] parts = {years, months, (int) remainingDays};
        rangeDaysText.setText(totalDays + " 天");
        StringBuilder breakdown = new StringBuilder();
        breakdown.append("即 ");
        String breakdownText;
        int year = parts[0];
        int month = parts[1];
        int day = parts[2];
        // All three parts are zero only for equal dates, which show "同一天". Otherwise zero parts
        // are left out, so 0 years, 2 months and 3 days print "2月3天".
        if (year == 0 && month == 0 && day == 0) {
            breakdownText = "同一天";
        } else {
            StringBuilder sb = new StringBuilder();
            if (year > 0) {
                sb.append(year);
                sb.append("年");
            }
            if (month > 0) {
                sb.append(month);
                sb.append("月");
            }
            if (day > 0) {
                sb.append(day);
                sb.append("天");
            }
            breakdownText = sb.toString();
        }
        breakdown.append(breakdownText);
        rangeBreakdownText.setText(breakdown.toString());
        // The same-day hint is checked before reversed, so equal dates never report an order.
        if (totalDays == 0) {
            rangeHintText.setText("两个日期为同一天");
        } else if (reversed) {
            rangeHintText.setText("开始日期 晚于 结束日期");
        } else {
            rangeHintText.setText("开始日期 早于 结束日期");
        }
        rangeResultCard.setVisibility(View.VISIBLE);
    }

    /**
     * Opens a dialog with year, month and day wheels that start at initial, or at the current date
     * when initial is null. The month wheel shows 1 to 12 while Calendar months are zero-based, so
     * values are shifted by one in both directions. Confirming hands the three wheels and
     * onConfirm to DateConfirmListener.
     */
    public final void showDatePicker(Calendar initial, ChoiceTag onConfirm) {
        Calendar cal = initial != null ? initial : Calendar.getInstance();
        int defYear = cal.get(1);
        int defMonth = cal.get(2);
        int defDay = cal.get(5);
        CardDialog dialog = CardDialog.showLayoutDialog(getContext(), 2131558529);
        dialog.setTitleText("选择日期");
        dialog.setCancelable(true);
        WheelPickerView yearPicker = CardDialog.dialogView.findViewById(2131363907);
        WheelPickerView monthPicker = CardDialog.dialogView.findViewById(2131363906);
        WheelPickerView dayPicker = CardDialog.dialogView.findViewById(2131363903);
        TextView dateText = CardDialog.dialogView.findViewById(2131363385);
        // The year wheel is limited to 1900 to 2100 and does not wrap past either end.
        yearPicker.setRange(1900, 2100, defYear);
        yearPicker.setWrap(false);
        yearPicker.setFormat("%d");
        monthPicker.setRange(1, 12, defMonth + 1);
        monthPicker.setWrap(false);
        monthPicker.setFormat("%02d");
        // The day wheel's upper bound comes from a calendar set to the first of the initial month,
        // so it matches that month's length. For example, a February in a leap year allows 29.
        Calendar tempCal = Calendar.getInstance();
        tempCal.set(defYear, defMonth, 1);
        int maxDay = tempCal.getActualMaximum(5);
        dayPicker.setRange(1, maxDay, defDay);
        dayPicker.setWrap(false);
        dayPicker.setFormat("%02d");
        int curYear = yearPicker.getValue();
        int curMonth = monthPicker.getValue() - 1;
        int curDay = dayPicker.getValue();
        // The preview text is filled from the wheels' starting values. One shared handler instance
        // then receives changes from all three wheels.
        setDateText(dateText, curYear, curMonth, curDay);
        dateText.setVisibility(View.VISIBLE);
        BillDialogHandler changeHandler = new BillDialogHandler(this, yearPicker, monthPicker, dayPicker, dateText, 4);
        yearPicker.setOnValueChangedListener(changeHandler);
        monthPicker.setOnValueChangedListener(changeHandler);
        dayPicker.setOnValueChangedListener(changeHandler);
        dialog.setPositiveText("确定");
        dialog.setPositiveClickListener(new DateConfirmListener(yearPicker, monthPicker, dayPicker, onConfirm));
        dialog.setNegativeText("取消");
        dialog.setNegativeClickListener(new listener.DismissListener(13));
        dialog.showDialog();
    }
}
