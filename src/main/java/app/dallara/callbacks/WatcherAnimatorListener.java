/*
 * Keeps the viewer's animation flags and touch state in line with an animator's lifecycle, chosen
 * by mode. Mode 0 sets animating while it runs, and touchState to 7 at start. Mode 1 hides the
 * viewer at the end. Mode 2 sets touchState 7 at start, then sets 6 and resets touch at the end,
 * as any mode other than 0 or 1 does at the end.
 */
package app.dallara.callbacks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.galderix.kit.dallara.DallaRa;

/**
 * 播放动画时的状态更新监听
 */
public final class WatcherAnimatorListener extends AnimatorListenerAdapter {
    private final int mode;
    private final DallaRa watcher;

    public WatcherAnimatorListener(DallaRa watcher, int mode) {
        super();
        this.mode = mode;
        this.watcher = watcher;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        switch (mode) {
            case 0:
                // A cancelled animation clears the flag too, so animating cannot stay true when
                // onAnimationEnd does not do the clearing.
                watcher.animating = false;
                break;
            default:
                super.onAnimationCancel(animation);
                break;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (mode) {
            case 0:
                watcher.animating = false;
                break;
            case 1:
                watcher.setVisibility(View.GONE);
                break;
            default:
                // touchState must be 6 before resetTouch runs.
                watcher.touchState = 6;
                watcher.resetTouch(null);
                break;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (mode) {
            case 0:
                watcher.animating = true;
                watcher.touchState = 7;
                break;
            case 2:
                watcher.touchState = 7;
                break;
            default:
                super.onAnimationStart(animation);
                break;
        }
    }
}
