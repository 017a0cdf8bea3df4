package com.galderix.kit.utils;

import android.view.MotionEvent;
import android.view.View;

import app.location.IssuePublisher;

/**
 * The touch interceptor of the chat bubble menu's PopupWindow (kind 0, the only kind). A touch
 * outside the menu closes it with its scale-down animation (IssuePublisher.dismissPopup) and is
 * consumed, so the window does not vanish at once; touches inside go on to the buttons.
 */
public final class TouchActionListener implements View.OnTouchListener {
    public final int kind;
    public final IssuePublisher popupHolder;

    public TouchActionListener(IssuePublisher popupHolder, int kind) {
        this.kind = kind;
        this.popupHolder = popupHolder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean outside = event.getAction() == MotionEvent.ACTION_OUTSIDE
                || (event.getAction() == MotionEvent.ACTION_DOWN && (x < 0 || y < 0 || x >= v.getWidth() || y >= v.getHeight()));
        if (outside) {
            popupHolder.dismissPopup();
            return true;
        }
        return false;
    }
}
