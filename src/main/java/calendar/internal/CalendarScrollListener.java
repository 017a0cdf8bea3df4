package calendar.internal;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.galderix.kit.R;
import com.galderix.kit.widget.calendar.CalendarScrollBehavior;
import com.galderix.kit.widget.calendar.CalendarScrollingViewBehavior;
import com.galderix.kit.widget.calendar.MonthCalendarView;


/**
 * 日历折叠动画的每帧更新回调。
 * <p>
 * 此回调在每帧动画中：
 * <ol>
 *   <li>更新折叠比例（CalendarScrollBehavior.foldRatio）</li>
 *   <li>调用 calendarView.applyFold 应用折叠状态</li>
 *   <li>找到联动的滚动视图，调用 CalendarScrollingViewBehavior.positionBelowCalendar
 *       将其实时置于日历底部</li>
 * </ol>
 */
public final class CalendarScrollListener implements ValueAnimator.AnimatorUpdateListener {
    public final CalendarScrollBehavior scrollBehavior;
    public final CoordinatorLayout coordinatorLayout;
    public final MonthCalendarView calendarView;

    public CalendarScrollListener(CalendarScrollBehavior scrollBehavior,
            CoordinatorLayout coordinatorLayout, MonthCalendarView calendarView) {
        this.scrollBehavior = scrollBehavior;
        this.coordinatorLayout = coordinatorLayout;
        this.calendarView = calendarView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animated value goes through clamp before it is stored. The stored ratio, not
        // the raw one, drives both the calendar and the linked view so they stay on the same
        // frame.
        scrollBehavior.foldRatio = CalendarScrollBehavior.clamp((Float) animator.getAnimatedValue());
        calendarView.applyFold(scrollBehavior.foldRatio);
        // 同步定位联动页面，确保动画过程中不脱节。
        View linked = coordinatorLayout.findViewById(R.id.view_title);
        // The linked container may be absent. The cast assumes its layout params are a
        // CoordinatorLayout.LayoutParams. Only a view with CalendarScrollingViewBehavior is repositioned.
        if (linked != null) {
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) linked.getLayoutParams()).getBehavior();
            if (behavior instanceof CalendarScrollingViewBehavior) {
                CalendarScrollingViewBehavior
                    .positionBelowCalendar(coordinatorLayout, linked, calendarView, scrollBehavior.foldRatio);
            }
        }
    }
}
