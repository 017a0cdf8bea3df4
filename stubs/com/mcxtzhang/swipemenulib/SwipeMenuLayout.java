// Stand-in for SwipeDelMenuLayout's SwipeMenuLayout (com.mcxtzhang.swipemenulib, not served): a
// row whose first child is the content and whose other children are menu buttons laid out to its
// right; a horizontal swipe to the left reveals the menu, a swipe back or a tap on the content
// hides it. One row is open at a time (viewCache). The app's app/swipe classes are pieces of it.
package com.mcxtzhang.swipemenulib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeMenuLayout extends ViewGroup {

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    /** The row whose menu is open (or opening), if any. */
    public static SwipeMenuLayout viewCache;

    private boolean swipeEnable = true;
    private int menuWidth;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    private ValueAnimator animator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (attrs != null) {
            // Only the swipeEnable attribute is read. The library's ios and leftSwipe attributes
            // are ignored here, so the menu always lies to the right of the content and opens with
            // a left swipe.
            swipeEnable = attrs.getAttributeBooleanValue(APP_NS, "swipeEnable", true);
        }
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnable = enable;
        if (!enable && getScrollX() != 0) {
            stopAnimation();
            scrollTo(0, 0);
            if (viewCache == this) viewCache = null;
        }
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    /** Hides the menu with a short animation. */
    public void smoothClose() {
        if (viewCache == this) viewCache = null;
        animateTo(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int width = 0;
        int height = 0;
        menuWidth = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = child.getMeasuredWidth();
                height = Math.max(height, child.getMeasuredHeight());
            } else {
                measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
                menuWidth += child.getMeasuredWidth();
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        // Menu buttons fill the row's height.
        int innerHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 1; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (child.getMeasuredHeight() != innerHeight) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) return super.onInterceptTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                stopAnimation();
                // Touching another row closes the open one.
                if (viewCache != null && viewCache != this) viewCache.smoothClose();
                // With the menu open, a touch on the content only closes it.
                return getScrollX() > 0 && ev.getX() < getWidth() - getScrollX();
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - lastX;
                lastX = ev.getX();
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) dragging = true;
                if (dragging) {
                    int x = (int) Math.max(0, Math.min(menuWidth, getScrollX() - dx));
                    scrollTo(x, 0);
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (dragging) {
                    if (getScrollX() > menuWidth / 2) expand();
                    else smoothClose();
                } else if (getScrollX() > 0) {
                    smoothClose();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * Opening the menu is private in this stub. The library also offers a public smoothExpand, and
     * a quickClose that shuts the menu without animating.
     */
    private void expand() {
        viewCache = this;
        animateTo(menuWidth);
    }

    private void animateTo(int x) {
        stopAnimation();
        if (getScrollX() == x) return;
        animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(200);
        animator.addUpdateListener(a -> scrollTo((Integer) a.getAnimatedValue(), 0));
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null && animator.isRunning()) animator.cancel();
        animator = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        if (viewCache == this) viewCache = null;
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }
}
