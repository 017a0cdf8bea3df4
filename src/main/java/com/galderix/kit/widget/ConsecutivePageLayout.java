/*
 * Reports the child with id boardRecyclerView to the consecutive-scroller library as the view that
 * scrolls, falling back to this layout itself when that child is absent.
 */
package com.galderix.kit.widget;



import com.donkingliang.consecutivescroller.IConsecutiveScroller;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.galderix.kit.R;

import java.util.ArrayList;
import java.util.List;

public class ConsecutivePageLayout extends RelativeLayout implements IConsecutiveScroller {

    public ConsecutivePageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getCurrentScrollerView() {
        // The lookup runs on every call and searches the whole subtree.
        View v = findViewById(R.id.boardRecyclerView);
        return v != null ? v : this;
    }

    @Override
    public List<View> getScrolledViews() {
        // A new list each call, empty when the child is missing.
        ArrayList<View> list = new ArrayList<>();
        View v = findViewById(R.id.boardRecyclerView);
        if (v != null) list.add(v);
        return list;
    }

}
