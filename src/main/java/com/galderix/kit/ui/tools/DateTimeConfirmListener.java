/*
 * Applies five wheel pickers when the confirm dialog fires. It builds a Calendar from their values
 * with seconds and milliseconds zeroed, stores it and a zero-padded yyyy-MM-dd string on the
 * DiaryActivity, and refreshes a label inside the activity's loading dialog before dismissing the
 * picker dialog.
 */
package com.galderix.kit.ui.tools;

import android.widget.TextView;

import com.galderix.kit.R;
import com.galderix.kit.ui.toolbox.WheelPickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import dialog.ConfirmDialog;

public final class DateTimeConfirmListener
        implements com.galderix.kit.utils.EmojiPickListener {
    public final DiaryActivity diaryActivity;
    public final WheelPickerView yearPicker;
    public final WheelPickerView monthPicker;
    public final WheelPickerView dayPicker;
    public final WheelPickerView hourPicker;
    public final WheelPickerView minutePicker;

    public DateTimeConfirmListener(
            DiaryActivity diaryActivity,
            WheelPickerView yearPicker,
            WheelPickerView monthPicker,
            WheelPickerView dayPicker,
            WheelPickerView hourPicker,
            WheelPickerView minutePicker) {
        this.diaryActivity = diaryActivity;
        this.yearPicker = yearPicker;
        this.monthPicker = monthPicker;
        this.dayPicker = dayPicker;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
    }

    /**
     * Reads all five pickers at confirm time, so their values at that moment define the result.
     */
    @Override
    public final void onEmojiPicked(ConfirmDialog dialog) {

        DiaryActivity activity = diaryActivity;
        // Update the selected date/time
        Calendar calendar = Calendar.getInstance();
        // The month wheel is 1-based while Calendar months are 0-based, so wheel value 3 becomes
        // Calendar index 2. Calendar is lenient by default, so a day past the month's end rolls
        // into the next month instead of failing.
        calendar.set(
                yearPicker.getValue(),
                monthPicker.getValue() - 1,
                dayPicker.getValue(),
                hourPicker.getValue(),
                minutePicker.getValue(),
                0
        );
        // set with six fields leaves milliseconds as they were from getInstance, so they are
        // cleared separately to keep equal picks equal.
        calendar.set(Calendar.MILLISECOND, 0);

        // Update the activity's selected date
        activity.selectedCalendar = calendar;
        // Built from the calendar rather than the wheels, so any lenient rollover is reflected.
        // Month is shifted back to 1-based, and month 3 with day 5 prints as 03 and 05.
        activity.selectedDate = String.format(
                "%04d-%02d-%02d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        // Update the display text
        TextView dateTimeText = (TextView) activity.loadingDialog.findViewById(R.id.frist_value);
        // The label lives in the loading dialog, and a missing view just skips the text update.
        if (dateTimeText != null) {
            // Month and day are unpadded here (3 and 5 stay single digits), while hour and minute
            // use two-digit 24-hour form.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm");
            dateTimeText.setText("/ " + sdf.format(calendar.getTime()));
        }

        dialog.dismiss();
    }
}
