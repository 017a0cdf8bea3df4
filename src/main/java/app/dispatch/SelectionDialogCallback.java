package app.dispatch;

import android.view.View;

import com.galderix.kit.ui.toolbox.ZodiacCalendarActivity;

import java.util.Calendar;

/**
 * Receives the date picked in a wheel dialog. Kind 11 is the birth date of the age tool
 * (ClickDispatcher 13): it is kept in the tool's today field, so the next picker opens there, and
 * the tool shows the age in years, months and days, the weekday, the star sign and the Chinese
 * zodiac of that date.
 */
public final class SelectionDialogCallback {
    public final Object owner;
    public final int kind;

    public SelectionDialogCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    /** month is zero-based, as in Calendar. */
    public final void onDateSelected(int year, int month, int day) {
        ZodiacCalendarActivity dialog = (ZodiacCalendarActivity) this.owner;
        Calendar birth = Calendar.getInstance();
        birth.set(year, month, day, 12, 0, 0);
        birth.set(Calendar.MILLISECOND, 0);
        dialog.today = birth;
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 12);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        // A birthday not yet reached this year (or a day of month not yet reached) takes one off.
        int age = now.get(Calendar.YEAR) - year;
        int months = age * 12 + now.get(Calendar.MONTH) - month;
        if (now.get(Calendar.DAY_OF_MONTH) < day) {
            months--;
        }
        if (now.get(Calendar.MONTH) < month || now.get(Calendar.MONTH) == month && now.get(Calendar.DAY_OF_MONTH) < day) {
            age--;
        }
        ZodiacCalendarActivity.showDate(dialog.titleText, year, month, day);
        dialog.yearText.setText(Math.max(0, age) + " 周岁");
        dialog.monthText.setText(Math.max(0, months) + " 个月");
        dialog.dayText.setText(Math.max(0, ZodiacCalendarActivity.daysBetween(birth, now)) + " 天");
        dialog.weekdayText.setText(ZodiacCalendarActivity.WEEKDAYS[birth.get(Calendar.DAY_OF_WEEK) - 1]);
        // A day after the sign's last day belongs to the next sign; index 12 is Capricorn again.
        int signIndex = day > ZodiacCalendarActivity.SIGN_LAST_DAYS[month] ? month + 1 : month;
        dialog.signText.setText(ZodiacCalendarActivity.ZODIAC_SIGNS[signIndex] + "座");
        dialog.zodiacText.setText(ZodiacCalendarActivity.ZODIAC_ANIMALS[year % 12]);
        dialog.birthdayRow.setVisibility(View.VISIBLE);
        dialog.signRow.setVisibility(View.VISIBLE);
    }
}
