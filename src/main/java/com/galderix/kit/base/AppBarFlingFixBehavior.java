/*
 * Extends the app bar's default touch handling so that a cancel event with zero coordinates and
 * zero meta state also stops any fling still running. It runs the normal interception first, then
 * reaches the inherited scroller through reflection.
 */
package com.galderix.kit.base;

import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

public final class AppBarFlingFixBehavior extends AppBarLayout.Behavior {

    @Override
    public final boolean onInterceptTouchEvent(final CoordinatorLayout parent, final AppBarLayout child, final MotionEvent ev) {
        final boolean ret = super.onInterceptTouchEvent(parent, child, ev);

        // Only this exact cancel shape triggers the abort. Ordinary cancels and every other action
        // just return the superclass result.
        if (ev.getAction() == MotionEvent.ACTION_CANCEL
                && ev.getX() == 0 && ev.getY() == 0 && ev.getMetaState() == 0) {
            OverScroller scroller = null;
            try {
                // The field is looked up on the class three levels above this one. If it is
                // absent, inaccessible or not an OverScroller, the exception is swallowed and
                // scroller stays null, so nothing is aborted.
                final Field fScroller = AppBarFlingFixBehavior.class.getSuperclass().getSuperclass().getSuperclass().getDeclaredField("scroller");
                fScroller.setAccessible(true);

                final Object obj = fScroller.get(this);
                if (obj instanceof OverScroller) {
                    scroller = (OverScroller) obj;
                }
            } catch (Exception ignore) {
            }
            if (scroller != null && !scroller.isFinished()) {
                scroller.abortAnimation();
            }
        }
        return ret;
    }
}
