package app.animation;

import android.animation.ValueAnimator;

import app.widget.ProgressBarView;

/**
 * One listener for several animators. kind picks the cast of target and of the animated value. A
 * mismatched pair throws ClassCastException on the first frame.
 */
@SuppressWarnings("unchecked")
public final class AnimationUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {

	public final Object target;

	public final int kind;

	public AnimationUpdateDispatcher(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		final Object target = this.target;
		switch (kind) {
			case 5: {
				float fraction = (float) animation.getAnimatedValue();
				ProgressBarView progressView = (ProgressBarView) target;
				progressView.progress = fraction;
				progressView.invalidate();
				return;
			}
		}
	}
}
