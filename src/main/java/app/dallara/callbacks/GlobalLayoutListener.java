/*
 * Starts the viewer's open animation once layout has finished, but only for the frame and image
 * view pair that the viewer still holds as pending.
 */
package app.dallara.callbacks;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galderix.kit.dallara.DallaRa;

/**
 * ViewTreeObserver.OnGlobalLayoutListener
 * 视图全局布局监听，布局完成后若仍是待展示的视图则开始展示
 */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final DallaRa watcher;
    private final FrameLayout frameLayout;
    private final ImageView imageView;

    public GlobalLayoutListener(DallaRa watcher, FrameLayout frameLayout, ImageView imageView) {
        this.watcher = watcher;
        this.frameLayout = frameLayout;
        this.imageView = imageView;
    }

    @Override
    public final void onGlobalLayout() {
        // Layout callbacks can fire again, or after another item has become pending. This identity
        // check stops an outdated pair from starting the animation.
        if (watcher.pendingFrame == frameLayout && watcher.pendingImage == imageView) {
            watcher.startOpenAnimation(frameLayout, imageView);
        }
    }
}
