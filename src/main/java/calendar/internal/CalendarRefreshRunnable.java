/*
 * Re-applies the calendar's stored foldRatio through applyFold each time it runs, so it redraws
 * the fold from the current ratio. Both kind branches make that same call.
 */
package calendar.internal;

import com.galderix.kit.widget.calendar.MonthCalendarView;

/** 按当前折叠比例重新应用日历的折叠状态。 */
public final class CalendarRefreshRunnable implements Runnable {
    public final int kind;
    public final MonthCalendarView calendar;

    public CalendarRefreshRunnable(MonthCalendarView calendar, int kind) {
        this.kind = kind;
        this.calendar = calendar;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                calendar.applyFold(calendar.foldRatio);
                break;
            default:
                calendar.applyFold(calendar.foldRatio);
                break;
        }
    }
}
