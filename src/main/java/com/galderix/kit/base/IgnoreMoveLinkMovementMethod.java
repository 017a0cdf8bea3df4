/*
 * Link movement method that consumes every move event, so a drag over the text neither scrolls it
 * nor reaches link handling. Down, up and other actions go through LinkMovementMethod as usual.
 */
package com.galderix.kit.base;

import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public final class IgnoreMoveLinkMovementMethod extends LinkMovementMethod {

    public static IgnoreMoveLinkMovementMethod instance;

    private static final Object LINK_CLICKED = new NoCopySpan.Concrete();

    @Override
    public final boolean onTouchEvent(final TextView widget, final Spannable buffer, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onTouchEvent(widget, buffer, event);
    }

}
