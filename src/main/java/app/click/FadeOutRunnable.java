/*
 * Fades a view holder's tip view upward and out of a container, then hands off to a MediaTask with
 * mode 4 when the animation ends. The animation only starts if the tip view exists and is still a
 * direct child of the given container.
 */
package app.click;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

import app.color.MediaTask;
import app.holder.ViewHolder;

public final class FadeOutRunnable implements Runnable {
    public final float offset;
    public final ViewHolder holder;
    public final ViewGroup container;

    public FadeOutRunnable(ViewHolder holder, ViewGroup container, float offset) {
        this.holder = holder;
        this.container = container;
        this.offset = offset;
    }

    @Override
    public final void run() {
        ViewHolder h = holder;
        View mainText = h.tipView;
        if (mainText != null) {
            ViewParent parent = mainText.getParent();
            if (parent == container) {
                // Over 600 ms the view rises by 48 times offset pixels (an offset of 2 gives -96)
                // while its alpha goes to 0 and its scale settles at 1.
                h.tipView.animate()
                        .translationY(-48 * offset).alpha(0f).scaleX(1f).scaleY(1f)
                        .setDuration(600)
                        .setInterpolator(new DecelerateInterpolator())
                        .withEndAction(new MediaTask(h, container, 4))
                        .start();
            }
        }
    }
}
