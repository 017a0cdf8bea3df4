/*
 * Applies a date picked on three wheel pickers to DateCalcActivity: the tag's type names the
 * target field, and the matching branch stores the Calendar, shows the date and refreshes the
 * dependent results before the dialog closes.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;

import common.CardDialog;

import java.util.Calendar;

/**
 * "确定" of the date picker dialog: reads the three wheels and stores the date where the ChoiceTag
 * says (type 2 start, 3 end, 0 offset base, 1 target), shows it and refreshes the results.
 */
public final class DateConfirmListener implements View.OnClickListener {
    public final WheelPickerView yearPicker;
    public final WheelPickerView monthPicker;
    public final WheelPickerView dayPicker;
    public final ChoiceTag tag;

    public DateConfirmListener(WheelPickerView yearPicker, WheelPickerView monthPicker, WheelPickerView dayPicker, ChoiceTag tag) {
        this.yearPicker = yearPicker;
        this.monthPicker = monthPicker;
        this.dayPicker = dayPicker;
        this.tag = tag;
    }

    @Override
    public final void onClick(View view) {
        DateCalcActivity owner = tag.owner;
        int year = yearPicker.getValue();
        // The month wheel counts from 1 but Calendar months start at 0, so picking 3 (March)
        // stores 2, Calendar.MARCH; formatDate receives this zero-based value too.
        int month = monthPicker.getValue() - 1;
        int day = dayPicker.getValue();
        Calendar date = DateCalcActivity.createCalendar(year, month, day);
        // Any type other than 2, 3 or 0 takes the default branch, which handles the target date.
        switch (tag.type) {
            case 2:
                owner.startDate = date;
                owner.startDateView.setText(DateCalcActivity.formatDate(year, month, day));
                owner.updateRangeResult();
                break;
            case 3:
                owner.endDate = date;
                owner.endDateView.setText(DateCalcActivity.formatDate(year, month, day));
                owner.updateRangeResult();
                break;
            case 0:
                owner.baseDate = date;
                owner.baseDateView.setText(DateCalcActivity.formatDate(year, month, day));
                owner.updateOffsetResult();
                break;
            default:
                owner.targetDate = date;
                owner.offsetBaseView.setText(DateCalcActivity.formatDate(year, month, day));
                // Calendar numbers Sunday as 1, so Sunday reads WEEK_NAMES[0] and Saturday
                // WEEK_NAMES[6]; the array needs seven entries in that order.
                owner.infoTextA.setText(DateCalcActivity.WEEK_NAMES[date.get(Calendar.DAY_OF_WEEK) - 1]);
                // Week numbers follow the Calendar's own first-day-of-week rules.
                owner.infoTextB.setText("年内第 " + date.get(Calendar.WEEK_OF_YEAR) + " 周");
                owner.infoTextC.setText("年内第 " + date.get(Calendar.DAY_OF_YEAR) + " 天");
                break;
        }
        // Every branch ends here, so the dialog shown now closes only after the owner's views are
        // updated.
        CardDialog.dismissDialog(CardDialog.currentDialog);
    }
}
