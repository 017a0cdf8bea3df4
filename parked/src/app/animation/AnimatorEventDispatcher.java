// Moved out of src/main/java/app/animation/AnimatorEventDispatcher.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 7-9
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOverlay;
// --- first-commit lines 17-20
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
// --- first-commit lines 26-32
import java.lang.ref.Reference;
import java.util.ArrayList;

import app.nav.n_2;

import w0.r_2;

// --- first-commit lines 51-67
	public void onAnimationCancel(Animator animation) {
		switch (kind) {

			// Cancel runs the same reset as end, so both paths leave w null and j false.
			case 9: {
				ActionBarOverlayLayout overlayLayout = (ActionBarOverlayLayout) target;
				overlayLayout.w = null;
				overlayLayout.j = false;
				return;
			}

			default:
				super.onAnimationCancel(animation);
		}
	}

	@Override
// --- first-commit lines 70-89

			case 0: {
				super.onAnimationEnd(animation);
				g_2 slider = (g_2) target;
				ViewGroup overlay = n_2.g(slider);
				B8.i overlayImpl = overlay == null ? null : new B8.i(overlay);
				for (G6.b_2 ripple : (ArrayList<G6.b_2>) slider.l) {
					((ViewOverlay) overlayImpl.b).remove(ripple);
				}
				return;
			}

			case 1: {
				AutoCompleteHelper self = (AutoCompleteHelper) target;
				self.reset();
				// Reset runs before start, so each cycle begins from the reset state.
				self.animator.start();
				return;
			}

// --- first-commit lines 102-162
			case 3: {
				HideBottomViewOnScrollBehavior<? extends View> behavior = (HideBottomViewOnScrollBehavior<? extends View>) target;
				behavior.h = null;
				return;
			}

			case 4: {
				// A null animation means the handler was called directly. A zero-duration animator
				// is skipped, so zeroing the duration before cancel suppresses this cleanup.
				if (animation == null || animation.getDuration() != 0) {
					SmartRefreshLayout layout = (SmartRefreshLayout) target;
					layout.O0 = null;
					if (layout.b == 0 && layout.E0 != d7.b_2.h && !layout.E0.e && !layout.E0.d) {
						layout.r(d7.b_2.h);
						return;
					}
					if (layout.E0 != layout.F0) {
						layout.setViceState(layout.E0);
					}
				}
				return;
			}

			case 5: {
				if (animation == null || animation.getDuration() != 0) {
					// target is the DispatchRunnable that created this listener, and its own
					// target must be a b7.c_2.
					DispatchRunnable task = (DispatchRunnable) target;
					b7.c_2 manager = (b7.c_2) task.target;
					manager.e.K0 = false;
					if (manager.c) {
						manager.e.u(true);
					}
					b7.c_2 mgr = ((b7.c_2) task.target);
					SmartRefreshLayout refreshLayout = mgr.e;
					// Only the w state is moved to h; other states are kept.
					if (refreshLayout.E0 == d7.b_2.w) {
						refreshLayout.r(d7.b_2.h);
					}
				}
				return;
			}

			case 6: {
				if (animation == null || animation.getDuration() != 0) {
					b7.d_2 state = (b7.d_2) target;
					SmartRefreshLayout layout = state.c;
					layout.O0 = null;
					// With y0 set, the state goes to m (unless already there) before refreshing is
					// turned on. Otherwise it goes straight to h.
					if (layout.y0 != null) {
						d7.b_2 cur = layout.E0;
						if (cur != d7.b_2.m) { layout.D0.t(d7.b_2.m); }
						state.c.setStateRefreshing(true);
					} else {
						state.c.D0.t(d7.b_2.h);
					}
				}
				return;
			}

// --- first-commit lines 177-235
					activity.runOnUiThread(new UiTask(callback1, 29));
				}
				return;
			}

			case 8: {
				BottomSheetBehavior<?> bottomSheetBehavior = (BottomSheetBehavior<?>) target;
				bottomSheetBehavior.v(5);
				Reference<? extends View> reference = bottomSheetBehavior.U;
				// The referenced view may already be cleared, so relayout happens only if it still
				// exists.
				if (reference != null && reference.get() != null) {
					View view = bottomSheetBehavior.U.get();
					view.requestLayout();
				}
				return;
			}

			case 9: {
				ActionBarOverlayLayout overlayLayout = (ActionBarOverlayLayout) target;
				overlayLayout.w = null;
				overlayLayout.j = false;
				return;
			}

			case 10: {
				r6.f_2 dispatcher = (r6.f_2) target;
				dispatcher.b.setTranslationY(0.0f);
				dispatcher.b(0.0f);
				return;
			}

			case 11: {
				r_2 transition = (r_2) target;
				transition.s();
				// Detaches after the first end, so a reused animator does not call s() again.
				animation.removeListener(this);
				return;
			}

			case 12: {
				x0.d_2 self = (x0.d_2) target;
				// Listeners are copied first, so a callback may add or remove listeners without
				// breaking the loop.
				ArrayList<t6.c_2> listeners = new ArrayList<>(self.f);
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).a(self);
				}
				return;
			}

			default: {
				// Any kind not listed above lands here and must target a SideSheetBehavior.
				SideSheetBehavior<?> sideSheetBehavior = (SideSheetBehavior<?>) target;
				sideSheetBehavior.f(5);
				Reference<? extends View> reference = sideSheetBehavior.p;
				if (reference != null && reference.get() != null) {
					View view = sideSheetBehavior.p.get();
					view.requestLayout();
// --- first-commit lines 242-250

	@Override
	public void onAnimationStart(Animator animation) {
		switch (kind) {
			case 12: {
				x0.d_2 self = (x0.d_2) target;
				ArrayList<t6.c_2> listeners = new ArrayList<>(self.f);
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).b(self);
// --- first-commit lines 252-259
				return;
			}
			default:
				super.onAnimationStart(animation);
		}
	}

}
