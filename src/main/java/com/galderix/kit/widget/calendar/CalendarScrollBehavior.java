/*
 * Turns vertical nested scrolling into a fold ratio for MonthCalendarView, where 0 shows every row
 * and 1 shows a single row. Upward scroll is taken in the pre-scroll phase, before the scrolling
 * view moves. Downward scroll is taken only from what that view left unconsumed, so the list
 * reaches its top before the calendar expands. When scrolling stops the ratio snaps to 0 or 1, and
 * fast flings animate straight there. Each change to foldRatio goes to the calendar through
 * applyFold and to the view with id view_title through
 * CalendarScrollingViewBehavior.positionBelowCalendar.
 */
package com.galderix.kit.widget.calendar;


import calendar.internal.CalendarScrollListener;

import com.galderix.kit.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Behavior for the MonthCalendarView inside CoordinatorLayout.
 * Drives fold/expand: scroll up (finger up) → collapse to weekly,
 * scroll down (finger down) → expand to monthly.
 */
public class CalendarScrollBehavior extends CoordinatorLayout.Behavior {

    // foldRatio: 1.0 = fully folded (1 row), 0.0 = fully expanded (all rows)
    public float foldRatio = 0f;
    /**
     * At most one animation is tracked: a new one cancels the old, an upward-path drag cancels a
     * running one, and snapFold waits while one runs.
     */
    public android.animation.ValueAnimator foldAnimator;

    public CalendarScrollBehavior() {
    }

    public CalendarScrollBehavior(Context context, AttributeSet attrs) {
    }


    @Override
    public final boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                       View child, View directTargetChild,
                                       View target, int nestedScrollAxes, int type) {
        // Only vertical nested scrolls are accepted, so the other callbacks only see those.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public final void onNestedPreScroll(CoordinatorLayout coordinatorLayout,
                                  View child, View target,
                                  int dx, int dy, int[] consumed, int type) {
        // Pre-scroll runs before the target scrolls, so the distance written into consumed is
        // withheld from it.
        consumeScrollUp(coordinatorLayout, (MonthCalendarView) child, dy, consumed);
    }

    @Override
    public final void onNestedScroll(CoordinatorLayout coordinatorLayout,
                               View child, View target,
                               int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed,
                               int type, int[] consumed) {
        // Uses only dyUnconsumed, the part the target could not scroll itself.
        consumeScrollDown(coordinatorLayout, (MonthCalendarView) child, dyUnconsumed, consumed);
    }

    @Override
    public final void onStopNestedScroll(CoordinatorLayout coordinatorLayout,
                                   View child, View target, int type) {
        snapFold(coordinatorLayout, (MonthCalendarView) child);
    }



    /**
     * These overloads lack the type or consumed arguments and route to the same helpers, for
     * callers on the earlier nested scroll API.
     */
    @Override
    public final void onNestedPreScroll(CoordinatorLayout coordinatorLayout,
                                  View child, View target,
                                  int dx, int dy, int[] consumed) {
        consumeScrollUp(coordinatorLayout, (MonthCalendarView) child, dy, consumed);
    }

    @Override
    public final void onNestedScroll(CoordinatorLayout coordinatorLayout,
                               View child, View target,
                               int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed,
                               int type) {
        // This overload has no consumed output, so a throwaway array receives the amount.
        consumeScrollDown(coordinatorLayout, (MonthCalendarView) child, dyUnconsumed, new int[2]);
    }

    @Override
    public final void onStopNestedScroll(CoordinatorLayout coordinatorLayout,
                                   View child, View target) {
        snapFold(coordinatorLayout, (MonthCalendarView) child);
    }

    @Override
    public final boolean onNestedFling(CoordinatorLayout coordinatorLayout,
                                 View child, View target,
                                 float velocityX, float velocityY,
                                 boolean consumed) {
        // Fast fling → animate to fully folded or fully expanded
        if (Math.abs(velocityY) < 500f) return false;

        // Positive velocity folds and negative velocity expands, the same directions as the drag
        // helpers.
        float targetRatio = velocityY > 0 ? 1f : 0f;
        // When the ratio is already at that end, returning false leaves the fling to the scrolling
        // view.
        if (Math.abs(targetRatio - foldRatio) < 0.001f) return false;

        animateFoldTo(coordinatorLayout, (MonthCalendarView) child, targetRatio);
        return true;
    }

    @Override
    public final boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // Lay out the child, then position calendar below the header's bottom edge.
        parent.onLayoutChild(child, layoutDirection);
        // alignCalendar then replaces the position that the default layout gave.
        alignCalendar(parent, (MonthCalendarView) child);
        return true;
    }

    @Override
    public final boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Declaring the header a dependency makes the coordinator call onDependentViewChanged
        // whenever the header moves or resizes.
        return dependency.getId() == R.id.header;
    }

    @Override
    public final boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Header moved → recompute calendar position
        alignCalendar(parent, (MonthCalendarView) child);
        return false;
    }


    public static float clamp(float v) {
        // Limits a ratio to the range 0 to 1.
        return v < 0f ? 0f : (v > 1f ? 1f : v);
    }

    public final void animateFoldTo(CoordinatorLayout parent, MonthCalendarView child, float target) {
        // Cancelling first keeps two animators from driving the ratio at once.
        if (foldAnimator != null) foldAnimator.cancel();

        foldAnimator = android.animation.ValueAnimator.ofFloat(foldRatio, target);
        foldAnimator.setDuration(250);
        // Folding toward 1 decelerates into the end, and expanding toward 0 accelerates.
        foldAnimator.setInterpolator(target > foldRatio
                ? new android.view.animation.DecelerateInterpolator()
                : new android.view.animation.AccelerateInterpolator());
        // The listener is given this behavior, the parent and the calendar for every animated
        // frame.
        foldAnimator.addUpdateListener(new CalendarScrollListener(this, parent, child));
        foldAnimator.start();
    }


    /**
     * Consume upward scroll (dy > 0): fold calendar (monthly → weekly).
     */
    public final void consumeScrollUp(CoordinatorLayout parent, MonthCalendarView child,
                                 int dy, int[] consumed) {
        // A new drag stops any animation, even in the downward direction, leaving foldRatio
        // wherever the animation had put it.
        if (foldAnimator != null && foldAnimator.isRunning()) foldAnimator.cancel();
        if (dy <= 0) return;

        int rowH = child.getRowHeight();
        // totalFold is the pixel distance between showing all rows and showing one row; 6 rows of
        // 40 px give 200.
        float totalFold = (child.getTotalRows() - 1) * rowH * 1f;
        // A single row or a zero row height leaves nothing to fold, so the scroll passes through.
        if (totalFold <= 0) return;

        // consumedPx is a change in ratio, which is turned back into pixels below. Example:
        // foldRatio 0.2, dy 50 and totalFold 200 give 0.45 and consumed[1] 50. Starting from 0.9,
        // the ratio clamps at 1, only 20 px are consumed, and the other 30 px scroll the list.
        float newRatio = clamp(foldRatio + dy / totalFold);
        float consumedPx = newRatio - foldRatio;
        if (consumedPx != 0) {
            foldRatio = clamp(newRatio);
            child.applyFold(foldRatio);
            // The title view is repositioned right away only when it uses
            // CalendarScrollingViewBehavior.
            View target = parent.findViewById(R.id.view_title);
            if (target != null) {
                CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) target.getLayoutParams()).getBehavior();
                if (behavior instanceof CalendarScrollingViewBehavior) {
                    CalendarScrollingViewBehavior.positionBelowCalendar(
                            parent, target, child, foldRatio);
                }
            }
            // The int cast truncates toward zero, so a fraction of a pixel is left for the target.
            consumed[1] = (int)(consumedPx * totalFold);
        }
    }

    /**
     * Consume downward scroll (dyUnconsumed < 0): unfold calendar (expand monthly).
     */
    public final void consumeScrollDown(CoordinatorLayout parent, MonthCalendarView child,
                                   int dyUnconsumed, int[] consumed) {
        if (dyUnconsumed >= 0) return; // only downward scrolls unfold

        int rowH = child.getRowHeight();
        float totalFold = (child.getTotalRows() - 1) * rowH * 1f;
        if (totalFold <= 0) return;

        // dyUnconsumed is negative here, so the ratio drops. Example: foldRatio 1, dyUnconsumed
        // -80 and totalFold 200 give 0.6 and consumed[1] -80.
        float newRatio = clamp(foldRatio + dyUnconsumed / totalFold);
        float consumedPx = newRatio - foldRatio;
        if (consumedPx != 0) {
            foldRatio = clamp(newRatio);
            child.applyFold(foldRatio);
            View target = parent.findViewById(R.id.view_title);
            if (target != null) {
                CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) target.getLayoutParams()).getBehavior();
                if (behavior instanceof CalendarScrollingViewBehavior) {
                    CalendarScrollingViewBehavior.positionBelowCalendar(
                            parent, target, child, foldRatio);
                }
            }
            consumed[1] = (int)(consumedPx * totalFold);
        }
    }

    // ── Snap ───────────────────────────────────────────────────────────

    public final void snapFold(CoordinatorLayout parent, MonthCalendarView child) {
        // A fling may already have started an animation before the stop callback, and snapping
        // would cancel it.
        if (foldAnimator != null && foldAnimator.isRunning()) return;

        // Whichever end is nearer wins, and exactly 0.5 folds.
        float target = foldRatio >= 0.5f ? 1f : 0f;
        // The tolerance skips an animation when the ratio already sits at its end apart from float
        // error.
        if (Math.abs(target - foldRatio) < 0.001f) return;

        animateFoldTo(parent, child, target);
    }

    /**
     * Position calendar below header's bottom edge and the list below the calendar.
     */
    public final void alignCalendar(CoordinatorLayout parent, MonthCalendarView child) {
        View header = parent.findViewById(R.id.header);
        int headerBottom;
        // A header bottom of 0 is treated as not laid out yet, and the parent's top padding is
        // used instead.
        if (header != null && header.getBottom() > 0) {
            headerBottom = header.getBottom();
        } else {
            headerBottom = parent.getPaddingTop();
        }

        int calLeft = parent.getPaddingLeft();
        int calTop = headerBottom;
        // The calendar keeps its measured size here; applyFold below adjusts it to the fold.
        child.layout(
                calLeft, calTop,
                calLeft + child.getMeasuredWidth(),
                calTop + child.getMeasuredHeight()
        );

        // Sync foldRatio with child's current state
        if (foldRatio == 0 && child.getFoldRatio() > 0) {
            // Adopts the calendar's ratio only while this behavior still holds 0, such as a fresh
            // behavior meeting an already folded calendar.
            foldRatio = child.getFoldRatio();
        }
        // Re-apply fold layout so child's bounds are correct after layout
        child.applyFold(foldRatio);

        // Uses the same list repositioning as the scroll helpers, so layout and scrolling agree.
        View target = parent.findViewById(R.id.view_title);
        if (target != null) {
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) target.getLayoutParams()).getBehavior();
            if (behavior instanceof CalendarScrollingViewBehavior) {
                CalendarScrollingViewBehavior.positionBelowCalendar(
                        parent, target, child, foldRatio);
            }
        }
    }
}
