/*
 * When an animation finishes, copies targetX and targetY into the activity's startColor and
 * endColor fields, so any later read of those fields sees the targets of the finished run.
 */
package app.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.galderix.kit.ui.smalltools.ShoppingDiscountActivity;

// ============================================================
// Animation listener with activity as outer context
// ============================================================
public final class AnimationEndListener extends AnimatorListenerAdapter {
	public final int targetX;
	public final int targetY;
	public final ShoppingDiscountActivity activity;

	public AnimationEndListener(ShoppingDiscountActivity activity, int targetX, int targetY) {
		this.activity = activity;
		this.targetX = targetX;
		this.targetY = targetY;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		ShoppingDiscountActivity a = this.activity;
		// onAnimationEnd also fires after a cancel, so the fields take the targets even when the
		// run is cut short.
		a.startColor = this.targetX;
		a.endColor = this.targetY;
	}
}
