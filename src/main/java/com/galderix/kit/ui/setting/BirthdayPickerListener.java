/*
 * Keeps the three birthday wheels consistent whenever one of them changes, and refreshes the date
 * label. Each change re-reads the year and clamps the month wheel so it cannot pass the cap month
 * in the cap year. It then recomputes the day range for the resulting month and writes the final
 * year, zero-based month and day to the label.
 */
package com.galderix.kit.ui.setting;

import android.widget.TextView;

import com.galderix.kit.ui.toolbox.Callback;
import com.galderix.kit.ui.toolbox.WheelPickerView;

import java.util.Calendar;

/**
 * 生日日期选择器的联动变化监听。
 */
public final class BirthdayPickerListener implements Callback {

    /**
     * These three fields are the upper bound of the selectable date. initialMonth is zero-based
     * like Calendar months, so the one-based month wheel shows initialMonth + 1 as its last value.
     */
    public final int initialYear;
    public final int initialMonth;
    public final int initialDay;
    public final EditInformationActivity activity;
    public final WheelPickerView yearPicker;
    public final WheelPickerView monthPicker;
    public final WheelPickerView dayPicker;
    public final TextView dateView;

    public BirthdayPickerListener(EditInformationActivity activity, WheelPickerView yearPicker,
                                  WheelPickerView monthPicker, WheelPickerView dayPicker,
                                  int initialYear, int initialMonth, int initialDay, TextView dateView) {
        this.activity = activity;
        this.yearPicker = yearPicker;
        this.monthPicker = monthPicker;
        this.dayPicker = dayPicker;
        this.initialYear = initialYear;
        this.initialMonth = initialMonth;
        this.initialDay = initialDay;
        this.dateView = dateView;
    }

    @Override
    public final void onComplete() {
        int y = yearPicker.getValue();
        int mIdx = monthPicker.getValue() - 1;
        int d = dayPicker.getValue();
        monthPicker.setRange(1, y == initialYear ? initialMonth + 1 : 12, mIdx + 1);
        // The month is read again after re-ranging because the day limit below depends on the
        // month the wheel ends on, not the one it had before.
        int mIdx2 = monthPicker.getValue() - 1;
        int maxDay;
        if (y == initialYear && mIdx2 == initialMonth) {
            maxDay = initialDay;
        } else {
            Calendar monthStart = Calendar.getInstance();
            monthStart.set(y, mIdx2, 1);
            // Uses the actual maximum of the day-of-month field, so a February gives 28 or 29
            // depending on the year.
            maxDay = monthStart.getActualMaximum(5);
        }
        dayPicker.setRange(1, maxDay, d);
        int dd = dayPicker.getValue();
        EditInformationActivity.setDateText(dateView, y, mIdx2, dd);
    }
}
