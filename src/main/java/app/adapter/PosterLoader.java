package app.adapter;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.galderix.kit.ui.smalltools.ShoppingDiscountActivity;

import Z3.k_2;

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
		// Nothing runs once the activity is finishing or destroyed, because Glide can't load into
		// a destroyed activity.
		if (!a.isDestroyed() && !a.isFinishing()) {
			((com.bumptech.glide.j) com.bumptech.glide.b_2.b(a).e(a).q(imageUrl).f(k_2.c)).O(i4.b_2.c(0))
				.I((ImageView) a.binding.posterImage);

			//从起始位置滑入
			view.setTranslationX(startX);
			// The view jumps to startX, then slides back to zero over 250 ms and slows near the
			// end.
			view.animate()
				.translationX(0)
				.setDuration(250)
				.setInterpolator(new DecelerateInterpolator())
				.start();
		}
	}
}
