// Stand-in for ConsecutiveScroller's IConsecutiveScroller (com.donkingliang.consecutivescroller, not
// served): a child of ConsecutiveScrollerLayout that names which of its inner views does its
// scrolling.
package com.donkingliang.consecutivescroller;

import android.view.View;

import java.util.List;

public interface IConsecutiveScroller {

    /** The inner view that scrolls now. */
    View getCurrentScrollerView();

    /** All inner views that scroll. */
    List<View> getScrolledViews();
}
