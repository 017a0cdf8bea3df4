package viewhelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Ends the exit animation of the leading avatar of an AvatarStackView (mode 2): once it has shrunk
 * and faded, the view leaves the stack, unless something else has moved it meanwhile.
 */
public final class AvatarAnimListener extends AnimatorListenerAdapter {
    public final View view;
    public final int mode;
    public final ViewGroup parent;

    public AvatarAnimListener(View view, int mode, ViewGroup parent) {
        this.view = view;
        this.mode = mode;
        this.parent = parent;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (view.getParent() == parent) {
            parent.removeView(view);
        }
    }
}
