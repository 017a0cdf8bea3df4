/*
 * Ends a SwipeMenuLayout animation with a branch chosen by kind. The layout and kind are fixed at
 * construction, and neither branch writes to any field or calls the layout.
 */
package app.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

/**
 * Animation-end callback for a SwipeMenuLayout. kind picks a branch, and both branches read
 * SwipeMenuLayout.viewCache and return.
 */
public final class SwipeEndListener extends AnimatorListenerAdapter {
    public final int kind;
    public final SwipeMenuLayout layout;

    public SwipeEndListener(SwipeMenuLayout layout, int kind) {
        super();
        this.kind = kind;
        this.layout = layout;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (kind) {
            case 0:
                {
                    SwipeMenuLayout cached = SwipeMenuLayout.viewCache;
                    return;
                }
            default:
                {
                    SwipeMenuLayout cached = SwipeMenuLayout.viewCache;
                    return;
                }
        }
    }
}
