package app.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Kind 0 swallows every touch (the loading overlay of the weather screen). Every other kind keeps
 * the parents from taking over the gesture while the view is touched, so an input, a scroll view
 * or a zoomable board inside a dialog or sheet gets the whole drag; the view still handles the
 * event itself.
 */
public final class BlockingTouchListener implements View.OnTouchListener {
    public final int kind;

    public BlockingTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (kind == 0) {
            return true;
        }
        ViewParent parent = v.getParent();
        if (parent != null) {
            int action = event.getActionMasked();
            parent.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return false;
    }
}
