/*
 * Shows a drawable in place of two views during a transition. At start it adds the drawable to
 * overlayView's overlay and makes both views fully transparent, so only the drawable is seen. At
 * end it first unregisters itself so it runs once. If the transition was canceled it returns
 * there, leaving alpha and overlay as they are; otherwise it restores both views and removes the
 * drawable.
 */
package app.transition;

import android.transition.Transition;
import android.view.View;

public final class OverlayTransitionListener extends TransitionAdapter {
    public final View firstView;
    public final ContainerTransition containerTransition;
    public final OverlayDrawable overlayDrawable;
    public final View overlayView;
    public final View secondView;

    public OverlayTransitionListener(ContainerTransition containerTransition, View overlayView, OverlayDrawable overlayDrawable, View firstView, View secondView) {
        this.containerTransition = containerTransition;
        this.overlayView = overlayView;
        this.overlayDrawable = overlayDrawable;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        ContainerTransition containerTransition = this.containerTransition;
        containerTransition.removeListener(this);
        if (containerTransition.canceled) {
            return;
        }
        this.firstView.setAlpha(1.0f);
        this.secondView.setAlpha(1.0f);
        this.overlayView.getOverlay().remove(this.overlayDrawable);
    }

    @Override
    public final void onTransitionStart(Transition transition) {
        this.overlayView.getOverlay().add(this.overlayDrawable);
        this.firstView.setAlpha(0.0f);
        this.secondView.setAlpha(0.0f);
    }
}
