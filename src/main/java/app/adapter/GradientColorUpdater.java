/*
 * On each animation frame, blends two color pairs by the animated fraction and paints toolbarRow
 * with a top-left-to-bottom-right gradient of the two results. At fraction 0 the gradient runs
 * startColor to secondStartColor; at 1 it runs endColor to secondEndColor.
 */
package app.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;

import com.galderix.kit.ui.smalltools.ShoppingDiscountActivity;

public final class GradientColorUpdater implements ValueAnimator.AnimatorUpdateListener {
	public final ArgbEvaluator evaluator;
	public final int endColor;
	public final int startColor;
	public final int secondEndColor;
	public final int secondStartColor;
	public final ShoppingDiscountActivity activity;

	public GradientColorUpdater(ShoppingDiscountActivity activity, ArgbEvaluator evaluator, int startColor, int endColor, int secondStartColor, int secondEndColor) {
		this.activity = activity;
		this.evaluator = evaluator;
		this.startColor = startColor;
		this.endColor = endColor;
		this.secondStartColor = secondStartColor;
		this.secondEndColor = secondEndColor;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		ShoppingDiscountActivity a = this.activity;
		float fraction = animation.getAnimatedFraction();
		int[] colors = {(Integer) evaluator.evaluate(fraction, startColor, endColor),
			(Integer) evaluator.evaluate(fraction, secondStartColor, secondEndColor)};
		// A fresh drawable is built on every frame and replaces the background rather than
		// changing the old one.
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
		a.binding.toolbarRow.setBackground(drawable);
	}
}
