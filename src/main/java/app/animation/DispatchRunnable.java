/*
 * Runs a deferred UI action chosen by kind, and any kind other than 8 does nothing. Kind 8 treats
 * target as a MessageActivity and argument as a list position. It finds the like icon in the
 * visible left or right half of that row and starts a ViewAnimationRunnable that can reach itself
 * through the holder array.
 */
package app.animation;

import app.widget.ViewAnimationRunnable;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.R;
import com.galderix.kit.ui.message.MessageActivity;

/**
 * kind picks the cast of target and the action, and argument is the int most kinds read.
 */
@SuppressWarnings("unchecked")
public final class DispatchRunnable implements Runnable {

	public final Object target;

	public int argument;

	public DispatchRunnable(Object target, int argument, int kind) {
		this.kind = kind;
		this.target = target;
		this.argument = argument;
	}

	/**
	 * This constructor sets the same fields as the other one with the first two parameters
	 * swapped, so methodId ends up in argument.
	 */
	public DispatchRunnable(int methodId, Object target, int kind) {
		this.kind = kind;
		this.argument = methodId;
		this.target = target;
	}

	public final int kind;

	@Override
	public final void run() {
		switch (kind) {

			case 8: {
				MessageActivity activity = (MessageActivity) target;
				// The runnable can run after the activity has gone, so it returns before touching
				// the activity's binding.
				if (activity.isFinishing() || activity.isDestroyed()) {
					return;
				}

				RecyclerView.LayoutManager lm = activity.binding.recyclerView.getLayoutManager();
				if (lm instanceof LinearLayoutManager) {
					LinearLayoutManager llm = (LinearLayoutManager) lm;
					// findViewByPosition returns null when that row is not laid out, for example
					// when it has been scrolled off screen, and the action is then dropped.
					View itemView = llm.findViewByPosition(argument);
					if (itemView == null) return;

					View left = itemView.findViewById(R.id.left_layout);
					View right = itemView.findViewById(R.id.right_layout);
					View target = null;
					if (left != null && left.getVisibility() == View.VISIBLE) {
						target = itemView.findViewById(R.id.left_image_like);
					} else if (right != null && right.getVisibility() == View.VISIBLE) {
						target = itemView.findViewById(R.id.right_image_like);
					}
					if (target == null) return;
					target.setPivotX(target.getWidth() / 2.0f);
					target.setPivotY(target.getHeight() / 2.0f);

					// The runnable gets a reference to itself so it can schedule its next step.
					Runnable[] actionHolder = new Runnable[1];
					actionHolder[0] = new ViewAnimationRunnable(this, target, actionHolder);
					actionHolder[0].run();
				}
				return;
			}
		}
	}
}
