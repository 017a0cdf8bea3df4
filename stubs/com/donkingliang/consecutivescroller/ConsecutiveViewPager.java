// Stand-in for ConsecutiveScroller's ConsecutiveViewPager (com.donkingliang.consecutivescroller,
// not served): a ViewPager placed as the last child of a ConsecutiveScrollerLayout. The layout
// gives it the full visible height, and its pages' lists hand their scrolling on to the layout.
package com.donkingliang.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class ConsecutiveViewPager extends ViewPager implements IConsecutiveScroller {

    public ConsecutiveViewPager(Context context) {
        super(context);
    }

    public ConsecutiveViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page on screen (or its own inner scroller when it names one). */
    @Override
    public View getCurrentScrollerView() {
        int current = getCurrentItem();
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            LayoutParams lp = (LayoutParams) page.getLayoutParams();
            if (!lp.isDecor && Math.abs(page.getLeft() - getScrollX()) < Math.max(1, getWidth() / 2)) {
                return page instanceof IConsecutiveScroller
                        ? ((IConsecutiveScroller) page).getCurrentScrollerView() : page;
            }
        }
        return this;
    }

    @Override
    public List<View> getScrolledViews() {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            if (page instanceof IConsecutiveScroller) views.addAll(((IConsecutiveScroller) page).getScrolledViews());
            else views.add(page);
        }
        return views;
    }
}
