/*
 * Reacts to the end of an animation by casting target according to kind. Kind 2 clears a
 * ProgressBarView's state and hides the bar once it has finished at full progress. Kind 7 stops a
 * RouletteCanvas spin, marks it revealed, restarts its timer and, when a touch listener is set,
 * posts a follow-up runnable onto the owning activity's UI thread.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.dispatch.DispatchRunnable;
import app.widget.ProgressBarView;

import com.galderix.kit.ui.toolbox.FingerRouletteActivity;
import com.galderix.kit.ui.toolbox.Marker;
import com.galderix.kit.ui.toolbox.RequestCallback;
import com.galderix.kit.ui.toolbox.RouletteCanvas;

/**
 * Listener whose kind picks the target type and the end action.
 */
@SuppressWarnings("ALL")
public final class AnimatorEventDispatcher extends AnimatorListenerAdapter {

	public final Object target;

	public final int kind;

	public AnimatorEventDispatcher(Object target, int kind) {
		super();
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		switch (kind) {
			case 2: {
				ProgressBarView progressView = (ProgressBarView) target;
				// Hiding needs both state 2 and progress of exactly 100. Any other combination
				// only clears state, so the bar stays visible.
				if (progressView.state == 2 && progressView.progress == 100.0f) {
					progressView.setVisibility(8);
					progressView.progress = 0.0f;
				}
				progressView.state = 0;
				return;
			}

			case 7: {
				RouletteCanvas canvas = (RouletteCanvas) target;
				canvas.spinning = false;
				canvas.revealed = true;
				canvas.startTime = System.currentTimeMillis();
				canvas.invalidate();
				Marker callback = canvas.touchListener;
				if (callback != null) {
					RequestCallback callback1 = ((RequestCallback) callback);
					FingerRouletteActivity activity = (FingerRouletteActivity) callback1.target;
					activity.runOnUiThread(new DispatchRunnable(callback1, 29));
				}
				return;
			}

		}
	}
}
