/*
 * Keeps a RecyclerView's parent from taking over its gestures without consuming any touch itself.
 */
package com.galderix.kit.ui.toolbox;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;


public final class DisallowInterceptTouchListener implements RecyclerView.OnItemTouchListener
{
    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {}
    
    // 阻止父容器拦截触摸事件，但不消费事件
    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // This runs for every event the RecyclerView sees; returning false lets it scroll and
        // dispatch to its children as usual.
        recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
    
    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean bl){}

}
