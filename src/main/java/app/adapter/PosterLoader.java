/*
 * Loads imageUrl into pagerView with Glide and slides view in from startX to its resting place,
 * skipping both once the activity is finishing or destroyed, since Glide rejects a destroyed
 * activity.
 */
package app.adapter;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.galderix.kit.ui.smalltools.ShoppingDiscountActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public final class PosterLoader implements Runnable {
	public final String imageUrl;
	public final float startX;
	public final ShoppingDiscountActivity activity;
	public final View view;

	public PosterLoader(ShoppingDiscountActivity activity, String imageUrl, View view, float startX) {
		this.activity = activity;
		this.imageUrl = imageUrl;
		this.view = view;
		this.startX = startX;
	}

	@Override
	public final void run() {
		ShoppingDiscountActivity a = this.activity;
		if (!a.isDestroyed() && !a.isFinishing()) {
			// DATA keeps the downloaded source on disk; a zero-length crossfade shows the image
			// without a visible fade.
			Glide.with(a).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.DATA).transition(DrawableTransitionOptions.withCrossFade(0))
				.into((ImageView) a.binding.pagerView);

			//从起始位置滑入
			view.setTranslationX(startX);
			// The translation is set first so the 250ms decelerating slide starts from startX.
			view.animate()
				.translationX(0)
				.setDuration(250)
				.setInterpolator(new DecelerateInterpolator())
				.start();
		}
	}
}
