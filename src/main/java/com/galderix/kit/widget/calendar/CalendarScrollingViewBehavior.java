/*
 * Sizes and places a view beneath MonthCalendarView inside a CoordinatorLayout. Measuring gives it
 * the parent height left after top padding, the header's height, the calendar's collapsed height
 * and bottom padding. Layout puts its top at the calendar's collapsed bottom, and
 * positionBelowCalendar then shifts it down by the unfolded rows. Because the calendar is a
 * dependency, every calendar change reruns that shift, and CalendarScrollBehavior calls the same
 * static method while scrolling.
 */
package com.galderix.kit.widget.calendar;


import com.galderix.kit.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Behavior for RecyclerView below the MonthCalendarView.
 * Positions the list below the calendar and syncs with calendar folding.
 * Scrolling is handled by the calendar via nested scroll parent.
 */
public class CalendarScrollingViewBehavior extends CoordinatorLayout.Behavior {

    public CalendarScrollingViewBehavior() {
    }

    public CalendarScrollingViewBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public final boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Any MonthCalendarView sibling counts as a dependency.
        return dependency instanceof MonthCalendarView;
    }

    @Override
    public final boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (dependency instanceof MonthCalendarView) {
            MonthCalendarView cal = (MonthCalendarView) dependency;
            // Reads the ratio from the calendar itself, not from its scroll behavior.
            positionBelowCalendar(parent, child, cal, cal.getFoldRatio());
        }
        return false;
    }

    @Override
    public final boolean onMeasureChild(CoordinatorLayout parent, View child,
                                  int parentWidthMeasureSpec, int widthUsed,
                                  int parentHeightMeasureSpec, int heightUsed) {
        int calHeight = 0;
        MonthCalendarView cal = null;
        // Find calendar height
        int childCount = parent.getChildCount();
        // The first MonthCalendarView child is the one used.
        for (int i = 0; i < childCount; i++) {
            View v = parent.getChildAt(i);
            if (v instanceof MonthCalendarView) {
                cal = (MonthCalendarView) v;
                // getCellSize is the collapsed height, so the list is sized for the folded state
                // and its bottom extends below the parent when the calendar is expanded.
                calHeight = cal.getCellSize();
                break;
            }
        }
        // Returning false lets CoordinatorLayout measure the child in its default way.
        if (cal == null) return false; // fallback to default measurement

        // Header height
        int headerHeight = 0;
        View header = parent.findViewById(R.id.header);
        if (header != null && header.getMeasuredHeight() > 0) {
            headerHeight = header.getMeasuredHeight();
        }

        int paddingTop = parent.getPaddingTop();
        int paddingBottom = parent.getPaddingBottom();
        int topOffset = paddingTop + headerHeight + calHeight;
        // Example: a parent 800 tall without padding, a 100 px header and a 60 px cell give
        // listHeight 640; max keeps the height from going negative.
        int listHeight = Math.max(0, View.MeasureSpec.getSize(parentHeightMeasureSpec)
                - paddingBottom - topOffset);

        // Width is the parent width minus horizontal padding, and both axes are EXACTLY.
        child.measure(
                View.MeasureSpec.makeMeasureSpec(
                        View.MeasureSpec.getSize(parentWidthMeasureSpec) - parent.getPaddingLeft() - parent.getPaddingRight(),
                        View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(listHeight, View.MeasureSpec.EXACTLY)
        );
        return true;
    }

    @Override
    public final boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // Find the MonthCalendarView to derive y position
        MonthCalendarView cal = null;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = parent.getChildAt(i);
            if (v instanceof MonthCalendarView) {
                cal = (MonthCalendarView) v;
                break;
            }
        }
        if (cal == null) {
            // Without a calendar, the default layout is used.
            parent.onLayoutChild(child, layoutDirection);
            return true;
        }

        // Position list below the calendar's collapsed height, then apply the current fold.
        View header = parent.findViewById(R.id.header);
        int headerHeight;
        if (header != null && header.getBottom() > 0) {
            headerHeight = header.getBottom();
        } else {
            headerHeight = parent.getPaddingTop();
        }
        int calTop = headerHeight;
        int calHeight = cal.getCellSize();
        int listLeft = parent.getPaddingLeft();
        int listTop = calTop + calHeight;

        // The bottom is pinned to the parent's padded bottom rather than taken from the measured
        // height.
        child.layout(
                listLeft, listTop,
                listLeft + child.getMeasuredWidth(),
                parent.getHeight() - parent.getPaddingBottom()
        );
        // The collapsed position is then offset by the current fold.
        positionBelowCalendar(parent, child, cal, cal.getFoldRatio());
        return true;
    }

    /**
     * Offset child so it starts right after the calendar bottom edge.
     * Called from CalendarScrollBehavior and from this behavior's layout callbacks.
     */
    public static void positionBelowCalendar(CoordinatorLayout parent, View child,
                               MonthCalendarView cal, float foldRatio) {
        View header = parent.findViewById(R.id.header);
        int headerBottom;
        if (header != null && header.getBottom() > 0) {
            headerBottom = header.getBottom();
        } else {
            headerBottom = parent.getPaddingTop();
        }

        int collapsedHeight = cal.getCellSize();
        int rowH = cal.getRowHeight();
        int totalRows = cal.getTotalRows();
        // Unfolded rows add to the collapsed height. Example: cell and row 60, 6 rows and
        // foldRatio 0.25 give 60 + 225 = 285; ratio 1 gives 60 and ratio 0 gives 360.
        int calHeight = collapsedHeight + (int)((1f - foldRatio) * ((totalRows - 1) * rowH));
        int calendarBottom = headerBottom + calHeight;

        int desiredTop = calendarBottom;
        // Offsetting top and bottom together moves the view without changing its height, and
        // nothing is moved when it is already in place.
        int dy = desiredTop - child.getTop();
        if (dy != 0) {
            child.offsetTopAndBottom(dy);
        }
    }
}
