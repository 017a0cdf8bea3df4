/*
 * Fades an ImageView out and then removes it from its container, using one class for both steps.
 * The order of the constructor's parameters sets the mode.
 */
package com.galderix.kit.ui.home;

import android.view.ViewGroup;
import android.widget.ImageView;

public final class ViewRemovalRunnable implements Runnable {

    public final int mode;
    public final ViewGroup container;
    public final ImageView view;

    public ViewRemovalRunnable(ImageView view, ViewGroup container) {
        mode = 0;
        this.view = view;
        this.container = container;
    }

    public ViewRemovalRunnable(ViewGroup container, ImageView view) {
        mode = 1;
        this.container = container;
        this.view = view;
    }

    @Override
    public final void run() {
        ImageView view = this.view;
        ViewGroup container = this.container;
        switch (mode) {
            case 0:
                // Mode 0 fades the view to alpha 0 over 90 ms. Its end action is a mode 1
                // instance, so removeView runs only after the fade ends.
                view.animate().alpha(0.0f).setDuration(90L).withEndAction(new ViewRemovalRunnable(container, view)).start();
                break;
            default:
                container.removeView(view);
                break;
        }
    }
}
