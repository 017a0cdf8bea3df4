/*
 * Removes the home fragment's overlay once a Glide image request finishes, whether the image
 * loaded or failed, so the overlay does not stay up after a failed load.
 */
package home;

import app.core.WidgetCallbackHolder;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import android.graphics.drawable.Drawable;

import com.galderix.kit.ui.home.fragment.home.HomeOneFragment;

public final class HomeImageListener implements RequestListener<Drawable> {
    public final WidgetCallbackHolder holder;

    /**
     * holder.target must be a HomeOneFragment when a callback fires, or the cast throws
     * ClassCastException.
     */
    public HomeImageListener(WidgetCallbackHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        HomeOneFragment.fadeOutOverlay((HomeOneFragment) this.holder.target);
        // Returning false lets Glide go on with its normal handling of the target.
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirstResource) {
        HomeOneFragment.fadeOutOverlay((HomeOneFragment) this.holder.target);
        return false;
    }
}
