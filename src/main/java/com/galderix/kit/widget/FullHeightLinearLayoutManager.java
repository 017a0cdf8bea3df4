/*
 * Vertical LinearLayoutManager that measures its RecyclerView with an UNSPECIFIED height spec and
 * reports that it cannot scroll vertically, so vertical movement has to come from a parent.
 */
package com.galderix.kit.widget;



import androidx.recyclerview.widget.RecyclerView;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;


public class FullHeightLinearLayoutManager extends LinearLayoutManager {

    public FullHeightLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final void onMeasure(RecyclerView.Recycler recycler,
                         RecyclerView.State state,
                         int widthSpec,
                         int heightSpec) {

        // 1. 取出 heightSpec 中的高度
        int measuredHeight = View.MeasureSpec.getSize(heightSpec);

        // 2. 关键：把 heightSpec 改成 UNSPECIFIED
        heightSpec = View.MeasureSpec.makeMeasureSpec(
                measuredHeight,
                View.MeasureSpec.UNSPECIFIED
        );

        // 3. 再让父类完成测量
        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }

    /**
     * Always returns false: the list shows its full height and never scrolls vertically itself.
     */
    @Override
    public final boolean canScrollVertically() {
        return false;
    }

    /**
     * The context-only constructor gives LinearLayoutManager's default vertical orientation.
     */
    public FullHeightLinearLayoutManager(Context context) {
        super(context);
    }
}
