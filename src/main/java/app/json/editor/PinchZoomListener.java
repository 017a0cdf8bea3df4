/*
 * Watches touches on the viewer's line list and never consumes them, because interception always
 * returns false. A first finger stops every ancestor from intercepting, and a second finger starts
 * a pinch in which changes in finger spacing scale the viewer's text size. Up or cancel restores
 * normal interception everywhere. touchMode is 0 when idle, 1 for one finger and 2 for a pinch;
 * lastDistance keeps the spacing from the previous step and downY the first finger's start.
 */
package app.json.editor;

import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.ui.toolbox.jsoncode.JsonCodeViewer;


/** Масштабирование текста двумя пальцами и блокировка перехвата касаний родителями. */
public final class PinchZoomListener implements RecyclerView.OnItemTouchListener {
    public final JsonCodeViewer viewer;
    public int touchMode;
    public float lastDistance;
    public float downY;

    public PinchZoomListener(JsonCodeViewer viewer) {
        this.viewer = viewer;
        touchMode = 0;
        lastDistance = 0.0F;
        downY = 0.0F;
    }

    /**
     * Gives the straight-line spacing of the first two pointers, or 0 with fewer than two. Fingers
     * at (0,0) and (3,4) give 5.
     */
    public static float distance(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0.0F;
        }
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dy * dy + dx * dx);
    }

    @Override
    public final void onTouchEvent(RecyclerView view, MotionEvent event) {}

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
        int actionMasked = event.getActionMasked();
        JsonCodeViewer viewer = this.viewer;
        if (actionMasked != MotionEvent.ACTION_DOWN) {
            if (actionMasked != MotionEvent.ACTION_UP) {
                if (actionMasked == MotionEvent.ACTION_MOVE) {
                    // A vertical drag of more than 8 pixels outside a pinch blocks ancestor
                    // interception again.
                    if (touchMode < 2 && Math.abs(event.getY() - downY) > 8.0F) {
                        for (ViewParent parent = viewer.getParent(); parent != null; parent = parent.getParent()) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    if (touchMode >= 2) {
                        float current = distance(event);
                        // Spacing changes of 0.5 pixels or less are ignored. Otherwise the size
                        // scales by the spacing ratio, so 200 to 220 pixels turns 14sp into
                        // 15.4sp, and lastDistance then becomes the baseline for the next step.
                        if (current > 0.0F && Math.abs(current - lastDistance) > 0.5F) {
                            float ratio = current / lastDistance;
                            viewer.setTextSize(viewer.textSizeSp * ratio);
                            lastDistance = current;
                            return false;
                        }
                    }
                    return false;
                }
                if (actionMasked != MotionEvent.ACTION_CANCEL) {
                    if (actionMasked != MotionEvent.ACTION_POINTER_DOWN) {
                        if (actionMasked != MotionEvent.ACTION_POINTER_UP) {
                            return false;
                        }
                        // Lifting one finger of a pinch drops the mode from 2 to 1 and ends
                        // zooming.
                        touchMode--;
                        return false;
                    }
                    // The second finger sets the baseline spacing and stops the list from
                    // scrolling while the pinch lasts.
                    touchMode = 2;
                    lastDistance = distance(event);
                    viewer.lineList.requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            }
            // ACTION_UP and ACTION_CANCEL both reach this reset, which releases the list and every
            // ancestor.
            touchMode = 0;
            viewer.lineList.requestDisallowInterceptTouchEvent(false);
            for (ViewParent parent = viewer.getParent(); parent != null; parent = parent.getParent()) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        } else {
            touchMode = 1;
            downY = event.getY();
            for (ViewParent parent = viewer.getParent(); parent != null; parent = parent.getParent()) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return false;
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallow) {}
}
