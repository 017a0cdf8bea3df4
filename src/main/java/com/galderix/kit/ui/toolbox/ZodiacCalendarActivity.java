/*
 * Holds lookup tables for a date screen (zodiac animals, star-sign names with a per-month day
 * table, weekday names) and two static helpers. daysBetween counts whole days between two
 * calendars, and showDate writes a formatted date with its weekday into a TextView. onCreate binds
 * the texts and rows, paints the background and sends title clicks to ColorPreviewClickListener
 * mode 13.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import com.galderix.kit.utils.AppUtils;
import base.BaseActivity;
import handlers.ColorPreviewClickListener;

public final class ZodiacCalendarActivity extends BaseActivity {
    /**
     * Ordered so that index year % 12 gives that year's animal; for example 2016 % 12 = 0 gives 猴.
     */
    public static final String[] ZODIAC_ANIMALS = {"猴", "鸡", "狗", "猪", "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊"};
    public static final int[] SIGN_LAST_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    /**
     * Thirteen names against twelve day entries, with 摩羯 at both ends, so both month and month + 1
     * are valid indexes for every month 0–11.
     */
    public static final String[] ZODIAC_SIGNS = {"摩羯", "水瓶", "双鱼", "白羊", "金牛", "双子", "巨蟹", "狮子", "处女", "天秤", "天蝎", "射手", "摩羯"};
    public static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    public TextView dayText;
    public TextView monthText;
    public TextView signText;
    public TextView titleText;
    public TextView weekdayText;
    public LinearLayout birthdayRow;
    public Calendar today;
    public LinearLayout signRow;
    public TextView yearText;
    public TextView zodiacText;

    public static long daysBetween(Calendar a, Calendar b) {
        // Rounds the millisecond gap to days, so a 23- or 25-hour day across a clock change still
        // counts as 1 (90,000,000 / 86,400,000 = 1.04, which rounds to 1). The result is negative
        // when b is before a.
        return Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / 86400000.0d);
    }

    public static void showDate(TextView tv, int year, int month, int day) {
        if (tv == null) {
            return;
        }
        Calendar cal = Calendar.getInstance();
        // month is 0-based as in Calendar and is printed plus one. Hour 12 and zero milliseconds
        // (field 14) fix the time, so only the date decides the weekday.
        cal.set(year, month, day, 12, 0, 0);
        cal.set(14, 0);
        // Field 7 is DAY_OF_WEEK, which is 1 for Sunday, hence the −1 when indexing WEEKDAYS.
        tv.setText(String.format(Locale.getDefault(), "%d年%02d月%02d日 %s", year, month + 1, day, WEEKDAYS[cal.get(7) - 1]));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558513);
        AppUtils.setGradientBackground(findViewById(2131363477), GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(2131100550), getContext().getColor(2131100471)});
        this.titleText = (TextView) findViewById(2131363593);
        this.birthdayRow = (LinearLayout) findViewById(2131362162);
        this.signRow = (LinearLayout) findViewById(2131362378);
        this.yearText = (TextView) findViewById(2131363742);
        this.monthText = (TextView) findViewById(2131363707);
        this.dayText = (TextView) findViewById(2131363795);
        this.weekdayText = (TextView) findViewById(2131363704);
        this.signText = (TextView) findViewById(2131363813);
        this.zodiacText = (TextView) findViewById(2131363612);
        common.ViewUtils.attachShowListener(this);
        this.titleText.setOnClickListener(new ColorPreviewClickListener(this, 13));
        common.ViewUtils.postToView(findViewById(android.R.id.content));
    }

    public ZodiacCalendarActivity(Context context) {
        super(context);
    }
}
