/*
 * Draws a Monday-first month grid as six week rows that can be paged sideways, folded down to one
 * row, and dragged vertically to drive a nested-scrolling parent. showMonth works out the layout
 * of the month and the selected day, bindMonth fills each row's seven cells, and applyDiaryImages
 * hands the photo map to those rows. Touch handling sorts each gesture as horizontal or vertical.
 * A horizontal drag calls turnPage to bind the neighbouring month into a second, hidden set of
 * rows, moves both sets by translationX, and on release hands off to animateSwipe. A vertical drag
 * is passed to the parent as nested scroll. applyFold does nothing until onMeasure has set
 * cellSize and rowHeight; it then moves the rows by translationY, and draw clips them.
 */
package com.galderix.kit.widget.calendar;



import com.galderix.kit.R;
import androidx.core.content.ContextCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;


import calendar.internal.AnimatorEndListener;
import calendar.internal.CalendarRefreshRunnable;
import calendar.internal.CalendarTranslateListener;
import calendar.internal.DayCellView;
import calendar.internal.DayClickListener;
import calendar.internal.OnDayClickListener;
import calendar.internal.OnMonthChangeListener;
import calendar.internal.WeekRowView;

import com.bumptech.glide.Glide;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.Calendar;
import java.util.Map;

/**
 * 水平翻页日历视图：7列（周一起始），数据驱动的自定义 View。
 * 行间距 cell_spacing，列外边距 horizontal_padding。
 */
public class MonthCalendarView extends ViewGroup implements NestedScrollingChild {

    /**
     * Passed as the last argument of every AnimatorEndListener created in animateSwipe.
     */
    public static final int ZERO_FLAG = 0;

    public int displayYear;
    public int displayMonth; // 0-based (Calendar style)
    /**
     * Column of day 1 in a Monday-first week, from 0 to 6. showMonth sets it, and setSelectedDay
     * uses it to find the row of a day.
     */
    public int firstDayOffset;
    public int daysInMonth;
    public int selectedDay;
    public int anchorRow; // the row containing selected day (0-based)

    public final int todayYear;
    public final int todayMonth;
    public final int todayDay;

    /** The month shown on first launch – use to clamp forward swipes. */
    public final int anchorYear;
    public final int anchorMonth;

    /**
     * One WeekRowView per week row. The current rows show the displayed month. The adjacent rows
     * hold the month being swiped in and are INVISIBLE outside a swipe.
     */
    public final WeekRowView[] currentPages = new WeekRowView[6];
    public final WeekRowView[] adjacentPages = new WeekRowView[6];
    /**
     * cellSize and rowHeight stay 0 until onMeasure runs. The spacing is the gap between rows, and
     * the padding is the inset on the left and right.
     */
    public int cellSpacing = 0;
    public int horizontalPadding = 0;
    public int cellSize = 0;
    public int rowHeight = 0;

    /**
     * Sort the current touch sequence; both flags are cleared on ACTION_DOWN.
     */
    public boolean isHorizontalSwipe;
    public boolean isVerticalScroll;
    public float touchDownX, touchDownY, lastTouchY;

    /** 翻页动画状态 */
    public float swipeOffset;
    /**
     * swipeForward is the direction chosen by turnPage. isSwapping is true from turnPage until
     * resetSwipe and means adjacentPages are bound and visible.
     */
    public boolean swipeForward;
    public boolean isSwapping;
    public ValueAnimator settleAnimator;

    /**
     * 0 shows all six rows and 1 collapses the grid to the anchor row; applyFold clamps the value
     * to that range.
     */
    public float foldRatio = 0f;

    public OnDayClickListener dayClickListener;
    /** Diary photo Uris handed to every row. */
    public Map diaryImageMap;
    public OnMonthChangeListener monthChangeListener;

    // ── attrs-driven defaults ──
    public final int dayTextSize;
    public final int textColor;
    public final int accentColor;
    public final int strokeWidth;

    /**
     * Reused on every vertical move rather than allocated each time. scrollOffset receives what
     * the parent consumed in pre-scroll.
     */
    public final int[] consumedScroll = new int[2];
    public final int[] scrollOffset = new int[2];
    public final NestedScrollingChildHelper nestedHelper;
    /**
     * Integer.MAX_VALUE makes draw clip nothing until applyFold computes a real height.
     */
    public int visibleHeight = Integer.MAX_VALUE;

    public MonthCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // The helper is created before the call below, because setNestedScrollingEnabled is
        // overridden to delegate to it.
        this.nestedHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);

        // Attributes are read by index. A missing one falls back to the second argument, and the
        // default text size and stroke width are scaled by display density.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MonthCalendarView, 0, 0);
        boolean defaultFolded = a.getBoolean(5, false);
        cellSpacing = a.getDimensionPixelSize(4, 0);
        horizontalPadding = a.getDimensionPixelSize(6, 0);
        dayTextSize = a.getDimensionPixelSize(3,
                (int) (15 * getResources().getDisplayMetrics().density));
        textColor = a.getColor(0,
                ContextCompat.getColor(context, 2131100546));
        accentColor = a.getColor(1,
                ContextCompat.getColor(context, 2131100470));
        strokeWidth = a.getDimensionPixelSize(2,
                (int) (2 * getResources().getDisplayMetrics().density));
        a.recycle();

        // Only the ratio is stored here, because applyFold returns early until onMeasure has
        // produced the sizes.
        foldRatio = defaultFolded ? 1f : 0f;

        Calendar now = Calendar.getInstance();
        todayYear = now.get(Calendar.YEAR);
        todayMonth = now.get(Calendar.MONTH);
        todayDay = now.get(Calendar.DAY_OF_MONTH);
        // The anchor month is fixed at construction, and onTouchEvent refuses forward swipes that
        // would go past it.
        anchorYear = todayYear;
        anchorMonth = todayMonth;

        // Each row is styled before it is attached. Adjacent rows are added hidden, so only the
        // current month is drawn until a swipe starts.
        for (int i = 0; i < 6; i++) {
            currentPages[i] = new WeekRowView(context);
            currentPages[i].applyStyle(dayTextSize, textColor, accentColor, strokeWidth);
            addView(currentPages[i]);
            adjacentPages[i] = new WeekRowView(context);
            adjacentPages[i].applyStyle(dayTextSize, textColor, accentColor, strokeWidth);
            adjacentPages[i].setVisibility(INVISIBLE);
            addView(adjacentPages[i]);
        }

        applyCellSpacing();
        Calendar cal = Calendar.getInstance();
        showMonth(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
    }

    /**
     * Pushes the shared spacing into all twelve rows; setCellSpacing calls this before
     * requestLayout so that the next measure uses the new value.
     */
    public final void applyCellSpacing() {
        for (WeekRowView pageView : currentPages) {
            pageView.setCellSpacing(cellSpacing);
        }
        for (WeekRowView pageView : adjacentPages) {
            pageView.setCellSpacing(cellSpacing);
        }
    }

    public final void applyFold(float ratio) {
        // Returns before measurement because every height here would come from zero sizes.
        foldRatio = ratio < 0 ? 0f : (ratio > 1 ? 1f : ratio);
        if (rowHeight <= 0 || cellSize <= 0) return;

        // Example: cellSize 40 and cellSpacing 8 give fullHeight 280. At ratio 0.5 the visible
        // height is 280 - 240 × 0.5 = 160; at ratio 1 it is 40, which is one row.
        int fullHeight = 6 * cellSize + 5 * cellSpacing;
        int foldedHeight = cellSize;
        int visHeight = fullHeight - (int)((fullHeight - foldedHeight) * foldRatio);
        visibleHeight = visHeight;

        // Moves every row up so the anchor row travels toward the top. With anchorRow 2, rowHeight
        // 48 and ratio 1 the shift is -96, which puts row 2 at y 0 inside the one-row clip. Both
        // row sets get the same shift, so they stay lined up during a swipe.
        float offsetY = -(anchorRow * rowHeight) * foldRatio;
        for (int i = 0; i < 6; i++) {
            currentPages[i].setTranslationY(offsetY);
            adjacentPages[i].setTranslationY(offsetY);
        }
        invalidate();
    }

    @Override
    public final void draw(Canvas canvas) {
        // Clips only when visibleHeight is positive and smaller than the view. Clipping before
        // super.draw hides rows that were shifted below the folded height.
        int clipHeight = visibleHeight > 0 && visibleHeight < getHeight() ? visibleHeight : getHeight();
        int saveCount = canvas.save();
        canvas.clipRect(0, 0, getWidth(), clipHeight);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    public final boolean isFutureDate(int year, int month, int day) {
        // Compares year, then 0-based month, then day against the date captured at construction,
        // so today itself is not future. In today's month, day 16 against todayDay 15 returns
        // true.
        if (year > todayYear) return true;
        if (year < todayYear) return false;
        if (month > todayMonth) return true;
        if (month < todayMonth) return false;
        return day > todayDay;
    }

    // ==================== 数据绑定 ====================

    public final void bindMonth(WeekRowView[] pages, int year, int month, int selectedDay) {
        // Fills all 42 cells, including the trailing days of the previous month and the leading
        // days of the next. Six rows always suffice, because day 1 sits in column 6 at most and a
        // month has at most 31 days.
        boolean isCurrentMonth = (year == todayYear && month == todayMonth);
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, 1);
        // Turns Calendar.DAY_OF_WEEK into a Monday-first column: Monday (2) gives 0, Wednesday (4)
        // gives 2, Sunday (1) gives 6.
        int firstOffset = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int totalDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        Calendar prevCal = Calendar.getInstance();
        prevCal.set(year, month, 1);
        // Calendar.add rolls the year over, so month 0 gives month 11 of the year before.
        // prevMaxDays is used to number the leading cells.
        prevCal.add(Calendar.MONTH, -1);
        int prevMonthYear = prevCal.get(Calendar.YEAR);
        int prevMonth = prevCal.get(Calendar.MONTH);
        int prevMaxDays = prevCal.getActualMaximum(Calendar.DAY_OF_MONTH);

        Calendar nextCal = Calendar.getInstance();
        nextCal.set(year, month, 1);
        nextCal.add(Calendar.MONTH, 1);
        int nextMonthYear = nextCal.get(Calendar.YEAR);
        int nextMonth = nextCal.get(Calendar.MONTH);

        // Counter for next-month cells; it starts at 1 for the first cell after this month's last
        // day.
        int day = 1;
        for (int row = 0; row < 6; row++) {
            int[] dayNums = new int[7];
            boolean[] isOutside = new boolean[7];
            boolean[] isFuture = new boolean[7];
            String[] dates = new String[7];
            for (int col = 0; col < 7; col++) {
                // With firstOffset 2, row 0 col 0 gives -1, which shows as prevMaxDays - 1 (30
                // after a 31-day month), and col 2 gives day 1.
                int dayInMonth = row * 7 + col - firstOffset + 1;
                if (dayInMonth < 1) {
                    dayNums[col] = prevMaxDays + dayInMonth;
                    isOutside[col] = true;
                    isFuture[col] = isFutureDate(prevMonthYear, prevMonth, dayNums[col]);
                    // Dates are built as yyyy-MM-dd with a 1-based month, and the array is cloned
                    // into the row's cellNames below.
                    dates[col] = String.format("%04d-%02d-%02d", prevMonthYear, prevMonth + 1, dayNums[col]);
                } else if (dayInMonth > totalDays) {
                    dayNums[col] = day;
                    isOutside[col] = true;
                    isFuture[col] = isFutureDate(nextMonthYear, nextMonth, day);
                    dates[col] = String.format("%04d-%02d-%02d", nextMonthYear, nextMonth + 1, day);
                    day++;
                } else {
                    dayNums[col] = dayInMonth;
                    isOutside[col] = false;
                    isFuture[col] = isFutureDate(year, month, dayInMonth);
                    dates[col] = String.format("%04d-%02d-%02d", year, month + 1, dayInMonth);
                }
            }

            WeekRowView rowView = pages[row];
            OnDayClickListener listener = dayClickListener;
            rowView.cellNames = dates.clone();
            for (int col = 0; col < 7; col++) {
                int dayNum = dayNums[col];
                boolean outside = isOutside[col];
                boolean future = isFuture[col];
                // Selected and today marks apply only to cells of this month, so a neighbouring
                // month's cell with the same number is never marked.
                boolean selected = dayNum == selectedDay && !outside;
                boolean today = isCurrentMonth && dayNum == todayDay && !outside;
                DayCellView[] cells = rowView.cells;
                DayCellView cell = cells[col];
                cell.textView.setText(dayNum == 0 ? "" : String.valueOf(dayNum));
                cell.outside = outside;
                cell.selected = selected;
                cell.today = today;
                cell.disabled = future;
                if (dayNum == 0) {
                    // 空白格：清掉图片与所有装饰
                    if (cell.isActivityAlive()) {
                        Glide.with(cell.getContext()).clear(cell.photoView);
                    }
                    cell.photoView.setVisibility(View.GONE);
                    cell.hasPhoto = false;
                    cell.setBackground(null);
                    cell.setClickable(false);
                    cell.textView.setTextColor(0);
                    cell.overlayView.setVisibility(View.GONE);
                    cell.markerView.setVisibility(View.GONE);
                } else {
                    cell.setClickable(!outside && !future);
                    cell.textView.setTypeface(Typeface.DEFAULT_BOLD);
                    // Each cell gets a new rounded overlay drawable, which is made visible only
                    // when the cell already has a photo.
                    GradientDrawable overlay = new GradientDrawable();
                    overlay.setShape(GradientDrawable.RECTANGLE);
                    overlay.setCornerRadius(cell.cornerRadius);
                    overlay.setColor(cell.overlayColor);
                    cell.overlayView.setBackground(overlay);
                    // These update calls come after the outside, selected, today and disabled
                    // flags are assigned above.
                    cell.updateTextColor();
                    cell.updateBackground();
                    cell.updateStroke();
                    if (cell.hasPhoto) {
                        cell.overlayView.setVisibility(View.VISIBLE);
                    } else {
                        cell.overlayView.setVisibility(View.GONE);
                    }
                }
                // The click listener is captured when the month is bound, which is why
                // setOnDayClickListener rebinds the current rows.
                cells[col].setOnClickListener(new DayClickListener(listener, dayNum, future, row, outside));
                cells[col].setClickable(dayNum != 0 && !future);
            }
        }
    }

    /**
     * Hands the current diaryImageMap to each given row; callers run this after bindMonth on the
     * same rows.
     */
    public final void applyDiaryImages(WeekRowView[] pages) {
        for (WeekRowView pageView : pages) {
            pageView.setPhotos(diaryImageMap);
        }
    }

    // ==================== 翻页 ====================

    public final void turnPage(boolean forward) {
        // Finds the neighbouring month, wrapping the year (forward from month 11 gives month 0 of
        // the next year). Binds it into adjacentPages with today or day 1 selected, then places
        // those rows one full width beside the current ones.
        swipeForward = forward;
        isSwapping = true;

        int nextYear = displayYear;
        int nextMonth = displayMonth + (forward ? 1 : -1);
        if (nextMonth > 11) { nextMonth = 0; nextYear++; }
        if (nextMonth < 0) { nextMonth = 11; nextYear--; }

        Calendar c = Calendar.getInstance();
        c.set(nextYear, nextMonth, 1);
        int fDay = (nextYear == todayYear && nextMonth == todayMonth) ? todayDay : 1;

        bindMonth(adjacentPages, nextYear, nextMonth, fDay);
        applyDiaryImages(adjacentPages);

        // Forward puts the new month past the right edge; backward puts it past the left edge.
        float offset = forward ? getWidth() : -getWidth();
        for (View v : adjacentPages) {
            v.setTranslationX(offset);
            v.setVisibility(VISIBLE);
        }
    }

    public final void animateSwipe(boolean confirmed) {
        final float startOffset = swipeOffset;
        final boolean isConfirm = confirmed && isSwapping;
        final float pageWidth = getWidth();

        // Adjacent rows start one width beside the current rows' offset. When no swap is active,
        // the start is 0 and those rows are hidden.
        float fromCur = isSwapping ? (swipeForward ? pageWidth : -pageWidth) + startOffset : 0f;
        float toCur, toAdj;
        // When the turn is confirmed, the current rows leave on the far side and the adjacent rows
        // slide to 0. Otherwise the current rows return to 0 and the adjacent rows go back off
        // screen. Example: width 1080, forward, offset -400 moves current from -400 to -1080 and
        // adjacent from 680 to 0.
        if (isConfirm) { toAdj = 0f; toCur = swipeForward ? -pageWidth : pageWidth; }
        else { toCur = 0f; toAdj = swipeForward ? pageWidth : -pageWidth; }

        final float startCurX = startOffset;
        final float startAdjX = fromCur;

        // Cancels any earlier settle so that two animators never set translations at the same
        // time.
        if (settleAnimator != null) settleAnimator.cancel();

        settleAnimator = ValueAnimator.ofFloat(0f, 1f);
        settleAnimator.setDuration(250);
        settleAnimator.setInterpolator(new DecelerateInterpolator());
        // The update listener receives the start and target X of both row sets; the end listener
        // receives whether the turn was confirmed.
        settleAnimator.addUpdateListener(
            new CalendarTranslateListener(this, startCurX, toCur, startAdjX, toAdj));
        settleAnimator.addListener(
            new AnimatorEndListener(this, isConfirm, ZERO_FLAG));
        settleAnimator.start();
    }

    /**
     * Puts both row sets back at X 0, hides the adjacent rows and clears the swap state.
     * Touch-down calls this when it interrupts a running settle, so a half-finished turn is
     * dropped.
     */
    public final void resetSwipe() {
        for (View v : currentPages) v.setTranslationX(0);
        for (View v : adjacentPages) { v.setTranslationX(0); v.setVisibility(INVISIBLE); }
        isSwapping = false;
        swipeOffset = 0;
    }

    // ==================== View 测量 & 布局 ====================

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each row gets the width less the padding on both sides, floored at 0, and an unspecified
        // height so the row chooses its own.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = Math.max(0, width - horizontalPadding * 2);
        int childWs = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
        int childHs = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        for (int i = 0; i < 6; i++) {
            currentPages[i].measure(childWs, childHs);
            adjacentPages[i].measure(childWs, childHs);
        }

        // cell 尺寸取 WeekRowView 自身测得的高度
        cellSize = currentPages[0].getMeasuredHeight();
        // A measured row of 40 with spacing 8 gives rowHeight 48 and a total of 280. Folding does
        // not change the measured height; it only clips in draw.
        rowHeight = cellSize + cellSpacing;
        int totalHeight = cellSize * 6 + cellSpacing * 5;

        setMeasuredDimension(width, totalHeight);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both row sets share the same slots; swipes move them only through translationX and
        // folding only through translationY.
        int x = horizontalPadding;
        for (int idx = 0; idx < 6; idx++) {
            int top = idx * rowHeight;
            int w = currentPages[idx].getMeasuredWidth();
            int h = currentPages[idx].getMeasuredHeight();
            currentPages[idx].layout(x, top, x + w, top + h);
            adjacentPages[idx].layout(x, top, x + w, top + h);
        }
    }

    // ==================== 触摸 ====================

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true here takes the gesture away from the child cells and sends later events
        // to onTouchEvent; the down itself is left for any tapped cell. A horizontal claim needs
        // more than 32 px and 1.5 times the vertical travel. A vertical claim needs more than 16
        // px and 1.5 times the horizontal travel.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running settle here too, since onTouchEvent may never see this down if a
                // child takes it.
                if (settleAnimator != null && settleAnimator.isRunning()) {
                    settleAnimator.cancel();
                    resetSwipe();
                }
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                lastTouchY = ev.getY();
                isHorizontalSwipe = false;
                isVerticalScroll = false;
                startNestedScroll(2);
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - touchDownX;
                float dy = ev.getY() - touchDownY;
                if (!isHorizontalSwipe && !isVerticalScroll) {
                    if (Math.abs(dx) > 32 && Math.abs(dx) > Math.abs(dy) * 1.5f) {
                        isHorizontalSwipe = true;
                        // Ends the nested scroll so the parent does not move during a sideways
                        // drag.
                        stopNestedScroll();
                        return true;
                    }
                    if (Math.abs(dy) > 16 && Math.abs(dy) > Math.abs(dx) * 1.5f) {
                        isVerticalScroll = true;
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                stopNestedScroll();
                break;
        }
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // Receives events after interception, or when no child consumed the down.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settleAnimator != null && settleAnimator.isRunning()) {
                    settleAnimator.cancel();
                    resetSwipe();
                }
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                lastTouchY = ev.getY();
                isHorizontalSwipe = false;
                isVerticalScroll = false;
                startNestedScroll(2);
                return true;

            case MotionEvent.ACTION_MOVE: {
                if (!isHorizontalSwipe && !isVerticalScroll) {
                    float dx = ev.getX() - touchDownX;
                    float dy = ev.getY() - touchDownY;
                    if (Math.abs(dx) > 32 && Math.abs(dx) > Math.abs(dy) * 1.5f) {
                        isHorizontalSwipe = true;
                        stopNestedScroll();
                    } else if (Math.abs(dy) > 16) {
                        isVerticalScroll = true;
                    }
                }

                if (isHorizontalSwipe) {
                    swipeOffset = ev.getX() - touchDownX;
                    float pw = getWidth();
                    // Limited to one page width in either direction.
                    swipeOffset = Math.max(-pw, Math.min(pw, swipeOffset));

                    if (!isSwapping) {
                        // Dragging left turns forward only while the displayed month is before the
                        // anchor month; dragging right turns back with no limit. turnPage runs at
                        // most once per swipe, because isSwapping then stays true.
                        if (swipeOffset < 0 && (displayYear < anchorYear
                                || (displayYear == anchorYear && displayMonth < anchorMonth))) {
                            turnPage(true);
                        } else if (swipeOffset > 0) {
                            turnPage(false);
                        }
                    }

                    for (View v : currentPages) v.setTranslationX(swipeOffset);
                    if (isSwapping) {
                        // Adjacent rows follow one width away: forward at offset -300 on a width
                        // of 1080 puts them at 780.
                        float dir = swipeForward ? pw : -pw;
                        float aOff = swipeOffset + dir;
                        for (View v : adjacentPages) v.setTranslationX(aOff);
                    }
                } else if (isVerticalScroll) {
                    // A positive dy means the finger moved up. The parent may consume part of it
                    // in pre-scroll, and whatever is left goes out as unconsumed nested scroll.
                    int dy = (int) (lastTouchY - ev.getY());
                    // The int cast drops the fraction, which stays in lastTouchY for the next move.
                    lastTouchY -= dy;
                    if (dy == 0) break;
                    scrollOffset[0] = 0;
                    scrollOffset[1] = 0;
                    dispatchNestedPreScroll(0, dy, scrollOffset, consumedScroll);
                    int remaining = dy - scrollOffset[1];
                    if (remaining != 0) {
                        dispatchNestedScroll(0, 0, 0, remaining, consumedScroll);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
                if (isHorizontalSwipe) {
                    // The turn commits only if a neighbour month is bound and the drag went past
                    // 30% of the width (324 px on 1080). Otherwise the rows animate back.
                    float thr = getWidth() * 0.3f;
                    boolean turnYes = isSwapping && Math.abs(swipeOffset) > thr;
                    if (isSwapping || Math.abs(swipeOffset) > 0) animateSwipe(turnYes);
                    isHorizontalSwipe = false;
                }
                stopNestedScroll();
                isVerticalScroll = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel never commits a turn; it only brings the rows back.
                if (isSwapping || Math.abs(swipeOffset) > 0) animateSwipe(false);
                isHorizontalSwipe = false;
                stopNestedScroll();
                isVerticalScroll = false;
                break;
            default:
                // Other actions go to the superclass; the ones handled above return true so this
                // view keeps receiving the sequence.
                return super.onTouchEvent(ev);
        }
        return true;
    }

    // ==================== 公开 API ====================

    public final void showMonth(int year, int month) {
        // Selects today if this is the current month and day 1 otherwise, derives anchorRow from
        // that selection, binds rows and images, then asks for layout.
        this.displayYear = year;
        this.displayMonth = month;

        Calendar c = Calendar.getInstance();
        c.set(year, month, 1);
        firstDayOffset = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);

        selectedDay = (year == todayYear && month == todayMonth) ? todayDay : 1;

        // Example: firstDayOffset 2 and selectedDay 15 give 16 / 7, which is row 2. The result is
        // capped at 5.
        int row0 = Math.max(0, (firstDayOffset + selectedDay - 1) / 7);
        anchorRow = row0 > 5 ? 5 : row0;

        bindMonth(currentPages, displayYear, displayMonth, selectedDay);
        applyDiaryImages(currentPages);

        requestLayout();

        post(new CalendarRefreshRunnable(this, 0));
    }

    public void setDefaultFolded(boolean folded) {
        // Applied at once if the view is measured; otherwise only the ratio is stored.
        applyFold(folded ? 1f : 0f);
        requestLayout();
    }

    public float getFoldRatio() { return foldRatio; }

    /**
     * Adjacent rows are refreshed only during a swap; outside a swap they get the map when
     * turnPage binds them.
     */
    public void setDiaryImageMap(Map<String, Uri> map) {
        this.diaryImageMap = map;
        applyDiaryImages(currentPages);
        if (isSwapping) applyDiaryImages(adjacentPages);
    }

    /**
     * Rebinding is needed because each cell's click handler keeps the listener that was set when
     * the month was bound.
     */
    public void setOnDayClickListener(OnDayClickListener listener) {
        this.dayClickListener = listener;
        bindMonth(currentPages, displayYear, displayMonth, selectedDay);
        applyDiaryImages(currentPages);
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) { this.monthChangeListener = listener; }

    /**
     * Spacing changes rowHeight and the total height, so layout is requested; padding changes only
     * the width given to the rows.
     */
    public void setCellSpacing(int px) { this.cellSpacing = px; applyCellSpacing(); requestLayout(); }
    public void setHorizontalPadding(int px) { this.horizontalPadding = px; requestLayout(); }

    public int getCellSize() { return cellSize; }
    public int getCellSpacing() { return cellSpacing; }
    public int getTotalRows() { return 6; }

    /**
     * Falls back to cellSize while rowHeight is not positive.
     */
    public int getRowHeight() { return rowHeight > 0 ? rowHeight : cellSize; }
    public int getAnchorRow() { return anchorRow; }
    public int getVisibleHeight() { return visibleHeight; }

    public void setSelectedDay(int day) {
        // Days outside 1 to daysInMonth of the displayed month are ignored and nothing changes.
        if (day < 1 || day > daysInMonth) return;
        this.selectedDay = day;
        // Uses the same row formula as showMonth: with offset 6, day 1 is in row 0 and day 2 in
        // row 1.
        int row = (firstDayOffset + day - 1) / 7;
        anchorRow = row < 0 ? 0 : (row > 5 ? 5 : row);
        bindMonth(currentPages, displayYear, displayMonth, day);
        applyDiaryImages(currentPages);
        post(new CalendarRefreshRunnable(this, 1));
        requestLayout();
    }

    public int getDisplayYear() { return displayYear; }
    public int getDisplayMonth() { return displayMonth; }
    public int getSelectedDay() { return selectedDay; }

    // ==================== NestedScrolling ====================

    @Override
    public void setNestedScrollingEnabled(boolean enabled) { nestedHelper.setNestedScrollingEnabled(enabled); }
    @Override
    public final boolean isNestedScrollingEnabled() { return nestedHelper.isNestedScrollingEnabled(); }
    /**
     * Each method forwards to nestedHelper; the scroll calls pass 0 as the type argument.
     */
    @Override public final boolean startNestedScroll(int axes) { return nestedHelper.startNestedScroll(axes, 0); }
    @Override public final void stopNestedScroll() { nestedHelper.stopNestedScroll(0); }
    @Override public final boolean hasNestedScrollingParent() { return nestedHelper.hasNestedScrollingParent(0); }
    @Override public final boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offset) {
        return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offset, 0);
    }
    @Override public final boolean dispatchNestedScroll(int dxC, int dyC, int dxU, int dyU, int[] offset) {
        return nestedHelper.dispatchNestedScroll(dxC, dyC, dxU, dyU, offset, 0);
    }
    @Override public final boolean dispatchNestedFling(float vx, float vy, boolean consumed) {
        return nestedHelper.dispatchNestedFling(vx, vy, consumed);
    }
    @Override public final boolean dispatchNestedPreFling(float vx, float vy) {
        return nestedHelper.dispatchNestedPreFling(vx, vy);
    }

}
