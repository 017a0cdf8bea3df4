/*
 * Handles a tap on one day cell. It returns early with no listener, for day 0 or for a disabled
 * cell. With swipeHint set it only shows a toast. Otherwise it selects the day on the diary's
 * MonthCalendarView and passes that calendar's displayed year and month with the day to
 * scrollToDate and updateDateHeader. The listener must be a DiaryActivityCallbacks for the cast to
 * succeed.
 */
package calendar.internal;

import android.view.View;
import android.widget.Toast;

import com.galderix.kit.ui.tools.DiaryActivity;
import com.galderix.kit.ui.tools.DiaryActivityCallbacks;
import com.galderix.kit.widget.calendar.MonthCalendarView;

/** 单个日期单元格的点击回调，按 swipeHint 区分选中日期与滑动提示。 */
public final class DayClickListener implements View.OnClickListener {
    public final OnDayClickListener listener;
    public final int day;
    public final boolean disabled;
    public final boolean swipeHint;

    public DayClickListener(OnDayClickListener listener, int day, boolean disabled, int kind,
                     boolean swipeHint) {
        this.listener = listener;
        this.day = day;
        this.disabled = disabled;
        this.swipeHint = swipeHint;
    }

    @Override
    public void onClick(View v) {
        OnDayClickListener l = listener;
        if (l == null) return;
        int d = day;
        // Day 0 is treated as no date, so such a cell never reacts.
        if (d == 0 || disabled) return;

        DiaryActivityCallbacks callbacks = (DiaryActivityCallbacks) l;
        boolean hint = swipeHint;
        DiaryActivity activity = callbacks.activity;
        if (hint) {
            // 提示左右滑动切换月份
            int DEFAULT_FLAG = DiaryActivity.DEFAULT_FLAG;
            Toast.makeText(activity, "左右滑动可切换月份", Toast.LENGTH_SHORT).show();
        } else {
            ((MonthCalendarView) activity.binding.clock).setSelectedDay(d);
            activity.scrollToDate(
                    ((MonthCalendarView) activity.binding.clock).getDisplayYear(),
                    ((MonthCalendarView) activity.binding.clock).getDisplayMonth(), d);
            activity.updateDateHeader(
                    ((MonthCalendarView) activity.binding.clock).getDisplayYear(),
                    ((MonthCalendarView) activity.binding.clock).getDisplayMonth(), d);
        }
    }
}
