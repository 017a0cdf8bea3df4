/*
 * Feeds downward drags on a day's scroll view to DiaryActivity.collapseByDelta while the content
 * is scrolled to its top. DOWN records the raw Y in the fragment's lastTouchY, and MOVE turns
 * finger travel into a whole-pixel delta. UP or CANCEL reset tracking and call toggleFold. Every
 * path returns false, so the scroll view still handles each event.
 */
package com.galderix.kit.ui.tools;

import android.view.MotionEvent;
import android.view.View;

public final class ScrollTouchListener implements View.OnTouchListener {
    public final DiaryDayFragment fragment;
    public final DiaryActivity activity;

    public ScrollTouchListener(DiaryDayFragment fragment, DiaryActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        DiaryDayFragment fragment = this.fragment;
        int action = event.getAction();
        if (action != 0) {
            DiaryActivity activity = this.activity;
            if (action != 1) {
                if (action == 2) {
                    float lastY = fragment.lastTouchY;
                    // A MOVE with no recorded start only begins tracking.
                    if (lastY >= 0.0F) {
                        // For example, with lastY 500.0 and raw Y 512.6, delta is -12 (a downward
                        // drag) and lastTouchY becomes 512.0.
                        int delta = (int) (lastY - event.getRawY());
                        if (delta < 0 && fragment.scrollView.getScrollY() <= 0) {
                            activity.collapseByDelta(delta);
                        }
                        // The int cast drops the fraction, which stays in lastTouchY for the next
                        // move.
                        fragment.lastTouchY = lastY - delta;
                        return false;
                    }

                    fragment.lastTouchY = event.getRawY();
                    return false;
                }

                if (action != 3) {
                    return false;
                }
            }

            fragment.lastTouchY = -1.0F;
            activity.toggleFold();
        } else {
            fragment.lastTouchY = event.getRawY();
        }

        return false;
    }
}
