// Moved out of src/main/java/app/animation/AnimationUpdateDispatcher.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 12-23
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.WeakHashMap;

import s0.n_2;

// --- first-commit lines 45-90
			case 0: {
				final float endAnimFraction = (float) animation.getAnimatedValue();
				g_2 slider = (g_2) target;
				// Every ripple gets the same fraction for L and M, with N fixed at 1.2.
				for (G6.b_2 ripple : (ArrayList<G6.b_2>) slider.l) {
					ripple.N = 1.2f;
					ripple.L = endAnimFraction;
					ripple.M = endAnimFraction;
					ripple.O = Y5.a_2.b(0.0f, 1.0f, 0.19f, 1.0f, endAnimFraction);
					ripple.invalidateSelf();
				}
				WeakHashMap viewAnimatorMap = b0_2.a;
				slider.postInvalidateOnAnimation();
				return;
			}

			case 1: {
				// This animator must produce Integers. Only the horizontal scroll changes; y stays
				// 0.
				Integer value = (Integer) animation.getAnimatedValue();
				TabLayout tabView = (TabLayout) target;
				tabView.scrollTo(value, 0);
				return;
			}

			case 2: {
				((TextInputLayout) target).B0.p((Float) animation.getAnimatedValue());
				return;
			}

			case 3: {
				float frac = animation.getAnimatedFraction();
				H6.h_2 drawable = (H6.h_2) target;
				// Skips the call when the fraction is unchanged.
				if (drawable.I != frac) {
					drawable.d(frac);
				}
				return;
			}

			case 4: {
				LineChart chart = (LineChart) target;
				chart.postInvalidate();
				return;
			}

// --- first-commit lines 98-158

			case 6: {
				SmartRefreshLayout refreshLayout = (SmartRefreshLayout) target;
				refreshLayout.D0.o((Integer) animation.getAnimatedValue(), false);
				return;
			}

			case 7: {
				b7.d_2 state = (b7.d_2) target;
				SmartRefreshLayout layout = state.c;
				// Moves only while both O0 and y0 are still set.
				if (layout.O0 != null && layout.y0 != null) {
					layout.D0.o((Integer) animation.getAnimatedValue(), true);
				}
				return;
			}

			case 8: {
				int scrimAlpha = (int) animation.getAnimatedValue();
				CollapsingToolbarLayout listener = (CollapsingToolbarLayout) target;
				listener.setScrimAlpha(scrimAlpha);
				return;
			}

			case 9: {
				float offset = (float) animation.getAnimatedValue();
				BottomSheetBehavior<?> behavior = (BottomSheetBehavior<?>) target;
				y6.i helper = behavior.i;
				// helper may be null, in which case this frame is dropped.
				if (helper != null) {
					helper.n(offset);
				}
				return;
			}

			case 10: {
				float scale = (float) animation.getAnimatedValue();
				TextView view = (TextView) target;
				view.setScaleX(scale);
				view.setScaleY(scale);
				return;
			}

			case 11: {
				Float alpha = (Float) animation.getAnimatedValue();
				// Maps a 0 to 1 value onto 0 to 255 by truncation, e.g. 0.5 gives 127.
				float f = alpha * 255.0f;
				int i = (int) f;
				s0.i slideAnimator = (s0.i) target;
				slideAnimator.c.setAlpha(i);
				slideAnimator.d.setAlpha(i);
				slideAnimator.s.invalidate();
				return;
			}

			default: {
				// Uses the animated fraction rather than the value, so any evaluator works here.
				float fraction = animation.getAnimatedFraction();
				n_2 anim = (n_2) target;
				anim.m = fraction;
				return;
