/*
 * Handles clicks for CounterActivity in one of two modes chosen by kind. Kind 0 starts a random
 * card flip; any other kind resets the three counters, the title and the card colour. The flip
 * uses the activity's dirty flag as a busy lock and passes the drawn result to an
 * AnimatorEndListener registered on the animator set.
 */
package com.galderix.kit.ui.toolbox;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import calendar.internal.AnimatorEndListener;

public final class LotteryClickListener implements View.OnClickListener {
	public final int kind;
	public final CounterActivity owner;

	public LotteryClickListener(CounterActivity owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		CounterActivity counter = owner;
		switch (kind) {
			case 0:
				// 只有当前不在动画中 (dirty == false)，才能开启新一轮翻牌
				if (counter.dirty == false) {
					counter.dirty = true;

					// 随机决定本次结果
					boolean r = counter.random.nextBoolean();

					float baseRotationX = counter.cardView.getRotationX();
					// Adding 3 × 360 = 1080 degrees to the current angle ends at the same visible
					// angle, so repeated flips never leave the card tilted. For example, a card at
					// 720 animates to 1800.
					ObjectAnimator flipAnim = ObjectAnimator.ofFloat(counter.cardView, "rotationX", baseRotationX, baseRotationX + 3 * 360.0f);
					flipAnim.setDuration(1400L);
					flipAnim.setInterpolator(new AccelerateDecelerateInterpolator());

					// Keyframes 1.0 → 1.3 → 1.0 make the card swell to 130% mid-flip and return to
					// normal size. All three animators share the 1400 ms duration, so they finish
					// together.
					ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(counter.cardView, "scaleX", 1.0f, 1.3f, 1.0f);
					scaleUpX.setDuration(1400L);
					scaleUpX.setInterpolator(new DecelerateInterpolator());

					ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(counter.cardView, "scaleY", 1.0f, 1.3f, 1.0f);
					scaleUpY.setDuration(1400L);
					scaleUpY.setInterpolator(new DecelerateInterpolator());

					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.playTogether(flipAnim, scaleUpX, scaleUpY);

					animatorSet.addListener(new AnimatorEndListener(counter, r, 2));

					counter.titleText.setText("...");
					animatorSet.start();
				}
				break;

			default:
				counter.countOne = 0;
				counter.countTwo = 0;
				counter.countThree = 0;

				// 刷新 UI 显示为 0
				counter.updateCounts();

				// 恢复标题文本为 "点击开始"
				counter.titleText.setText("点击开始");

				// 将卡片背景颜色恢复为初始的主色调
				counter.cardView.setCardBackgroundColor(counter.getContext().getColor(2131100470));
				break;
		}
	}
}
