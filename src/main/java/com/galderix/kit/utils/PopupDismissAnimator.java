package com.galderix.kit.utils;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.location.IssuePublisher;

/**
 * Posted once the chat bubble menu is shown (mode 0, the only mode): its content grows from 0.85
 * back to full size over 200 ms, and the hardware layer it was given for the animation is dropped
 * at the end. IssuePublisher.dismissPopup runs the reverse.
 */
public final class PopupDismissAnimator implements Runnable {
    public final int mode;
    public final IssuePublisher holder;

    public PopupDismissAnimator(IssuePublisher holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public void run() {
        View view = (View) holder.animatedView;
        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200L).setInterpolator(new DecelerateInterpolator())
                .withEndAction(() -> view.setLayerType(View.LAYER_TYPE_NONE, null)).start();
    }
}
