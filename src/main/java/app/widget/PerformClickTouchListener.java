/*
 * Touch listener that consumes every event, and in every mode other than 0 and 1 calls
 * performClick when the finger lifts.
 */
package app.widget;

import android.view.MotionEvent;
import android.view.View;

public final class PerformClickTouchListener implements View.OnTouchListener {
    public final int mode;

    public PerformClickTouchListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Modes 0 and 1 swallow touches without clicking; because every branch returns true, the
        // view's own touch handling never runs.
        switch (this.mode) {
            case 0:
                return true;
            case 1:
                return true;
            case 2:
                // Only ACTION_UP triggers the click, so one tap gives exactly one performClick.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.performClick();
                }
                return true;
            case 3:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.performClick();
                }
                return true;
            default:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.performClick();
                }
                return true;
        }
    }
}
