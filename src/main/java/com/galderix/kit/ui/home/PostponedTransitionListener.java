/*
 * Resumes HomeActivity's postponed enter transition just before the given view first draws, then
 * stops listening.
 */
package com.galderix.kit.ui.home;

import android.view.View;
import android.view.ViewTreeObserver;

public final class PostponedTransitionListener implements ViewTreeObserver.OnPreDrawListener {
    public final HomeActivity activity;
    public final View view;

    public PostponedTransitionListener(HomeActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override public final boolean onPreDraw() {
        // Removing itself first means the resume runs only once. Returning true lets that frame
        // draw.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        activity.supportStartPostponedEnterTransition();
        return true;
    }
}
