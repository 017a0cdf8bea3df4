package app.widget;

import android.view.View;

/**
 * Pops a chat message's like icon: the first run enlarges it, and the end of that animation runs
 * the holder's runnable (this one) again to shrink it back.
 */
public final class ViewAnimationRunnable implements Runnable {
    public final Object owner;
    public final View target;
    public final Runnable[] holder;
    public int step;

    public ViewAnimationRunnable(Object owner, View target, Runnable[] holder) {
        this.owner = owner;
        this.target = target;
        this.holder = holder;
    }

    @Override
    public void run() {
        if (step == 0) {
            step = 1;
            target.animate().scaleX(1.4f).scaleY(1.4f).setDuration(150L).withEndAction(holder[0]).start();
        } else {
            target.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150L).start();
        }
    }
}
