package animation;

import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.galderix.kit.ui.smalltools.ShoppingDiscountActivity;

/**
 * End action of the shrink animation on the shopping page's theme background: loads the new
 * image into the view, then scales it back to full size. Nothing runs once the activity is
 * finishing or destroyed.
 */
public final class ImageSwapAction implements Runnable {
    public final ShoppingDiscountActivity activity;
    public final String imageUrl;
    public final ImageView view;
    public final int mode;

    public ImageSwapAction(ShoppingDiscountActivity activity, String imageUrl, ImageView view, int mode) {
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.view = view;
        this.mode = mode;
    }

    @Override
    public final void run() {
        ShoppingDiscountActivity a = this.activity;
        if (a.isDestroyed() || a.isFinishing()) return;
        Glide.with(a).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.DATA)
                .transition(DrawableTransitionOptions.withCrossFade(0)).into(view);
        view.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(250)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }
}
