package home;

import app.core.WidgetCallbackHolder;

import imageerror.ImageError;

import android.graphics.drawable.Drawable;

import com.galderix.kit.ui.home.fragment.home.HomeOneFragment;

import imageload.ImageLoadListener;

/**
 * Both outcomes fade out the overlay, so it never stays over the banner after loading ends.
 */
public final class HomeImageListener implements ImageLoadListener {
    public final WidgetCallbackHolder holder;

    /**
     * holder.target must hold a HomeOneFragment, or both callbacks throw ClassCastException.
     */
    public HomeImageListener(WidgetCallbackHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onImageLoaded(Object drawable) {
        Drawable drawable2 = (Drawable) drawable;
        HomeOneFragment.fadeOutOverlay((HomeOneFragment) this.holder.target);
    }

    @Override
    public final void onImageFailed(ImageError error) {
        HomeOneFragment.fadeOutOverlay((HomeOneFragment) this.holder.target);
    }
}
