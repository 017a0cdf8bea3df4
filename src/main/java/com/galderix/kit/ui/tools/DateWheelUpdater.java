/*
 * Keeps the month, day, hour and minute wheels inside the span from minDate to maxDate, working
 * from whatever the five wheels show when run is called. The ranges cascade from the top down. The
 * year decides whether the month range is cut. The month the wheel settles on decides the day
 * range. The settled day and hour decide whether hours and minutes are capped. Lower bounds reach
 * only the month and day wheels, while hours and minutes get only upper cuts. The updater holds
 * the wheels and both calendars but keeps no state of its own between calls.
 */
package com.galderix.kit.ui.tools;

import com.galderix.kit.ui.toolbox.WheelPickerView;

import java.util.Calendar;

/**
 * Limits the month, day, hour and minute wheels to the range between {@link #minDate} and {@link #maxDate}.
 */
public final class DateWheelUpdater implements Runnable {
    public final WheelPickerView yearPicker;
    public final WheelPickerView monthPicker;
    public final WheelPickerView dayPicker;
    public final WheelPickerView hourPicker;
    public final WheelPickerView minutePicker;
    public final Calendar minDate;
    public final Calendar maxDate;

    public DateWheelUpdater(WheelPickerView yearPicker, WheelPickerView monthPicker, WheelPickerView dayPicker, WheelPickerView hourPicker, WheelPickerView minutePicker, Calendar minDate, Calendar maxDate) {
        this.yearPicker = yearPicker;
        this.monthPicker = monthPicker;
        this.dayPicker = dayPicker;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    @Override
    public final void run() {
        int flag = DiaryActivity.DEFAULT_FLAG;
        int year = this.yearPicker.getValue();
        int month = this.monthPicker.getValue();
        int day = this.dayPicker.getValue();
        int hour = this.hourPicker.getValue();
        int minute = this.minutePicker.getValue();
        Calendar lower = this.minDate;
        boolean atMinYear = year == lower.get(1);
        Calendar upper = this.maxDate;
        boolean atMaxYear = year == upper.get(1);
        // Calendar field 2 is MONTH and is zero-based, so adding 1 matches the wheel's 1 to 12
        // values; a lower bound in March gives a first month of 3.
        int firstMonth = atMinYear ? lower.get(2) + 1 : 1;
        int lastMonth = atMaxYear ? upper.get(2) + 1 : 12;
        WheelPickerView months = this.monthPicker;
        months.setRange(firstMonth, lastMonth, month);
        // Reads the month wheel again after setRange rather than reusing month, so this check and
        // the ones below follow whatever value the wheel ended up showing.
        boolean atMinMonth = atMinYear && months.getValue() == lower.get(2) + 1;
        boolean atMaxMonth = atMaxYear && months.getValue() == upper.get(2) + 1;
        int monthIndex = months.getValue() - 1;
        Calendar monthStart = Calendar.getInstance();
        // The day is set to 1 so that a current date late in a month cannot roll the calendar into
        // the next month; for example, a 31st applied to February would land in March.
        monthStart.set(year, monthIndex, 1);
        // Field 5 is DAY_OF_MONTH; for February 2024 the actual maximum is 29, and for April it is
        // 30.
        int actualMaximum = monthStart.getActualMaximum(5);
        int firstDay = atMinMonth ? lower.get(5) : 1;
        if (atMaxMonth) {
            actualMaximum = Math.min(actualMaximum, upper.get(5));
        }
        this.dayPicker.setRange(firstDay, actualMaximum, day);
        boolean atMaxDay = atMaxMonth && this.dayPicker.getValue() == upper.get(5);
        // Field 11 is HOUR_OF_DAY, so the hour wheel is capped only on the last allowed day; for
        // example, an upper bound of 14:20 allows hours 0 to 14.
        this.hourPicker.setRange(0, atMaxDay ? upper.get(11) : 23, hour);
        boolean atMaxHour = atMaxDay && this.hourPicker.getValue() == upper.get(11);
        // Field 12 is MINUTE, so the minute cap applies only when the settled hour equals the
        // upper bound's hour.
        this.minutePicker.setRange(0, atMaxHour ? upper.get(12) : 59, minute);
    }
}
