// Moved out of src/main/java/app/animation/DispatchRunnable.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 3-9
import A6.g_2;

import D0.k_2;

import app.core.ImageViewRef;
import app.menu.MenuItemView;
import app.task.PositionTask;
// --- first-commit lines 12-31
import J8.l_2;

import collection.CollectionPolicy;

import location.algo.AlgoConfig;
import location.config.ConfigCenter;
import location.core.LocationService;
import location.engine.LocationEngine;
import location.env.BuildInfo;
import location.gps.GpsLocationRequester;
import location.log.ViewFinder;
import location.motion.MotionDetector;
import location.report.ReportConfig;
import location.state.StatePacket;
import location.window.SlidingWindow;

import s0.J_2;

import android.animation.Animator;
import android.animation.ValueAnimator;
// --- first-commit lines 40-45
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

// --- first-commit lines 73-89
	/**
	 * Kind 0 with argument fixed at -1.
	 */
	public DispatchRunnable(g_2 slider) {
		kind = 0;
		target = slider;
		argument = -1;
	}

	public DispatchRunnable(List<Y.h_2> initCallbacks, int state, Throwable throwable) {
		kind = 4;
		l_2.l(initCallbacks, "initCallbacks cannot be null");
		// The list is copied, so later changes by the caller do not affect which callbacks run.
		target = new ArrayList<>(initCallbacks);
		argument = state;
	}

// --- first-commit lines 95-272

			case 0: {
				((g_2) target).h.x(argument, 4);
				return;
			}

			case 1: {
				k_2 instance = (k_2) target;
				instance.j0(argument);
				return;
			}

			case 2: {
				I7.M0_2 holder = (I7.M0_2) target;
				G.b_2 callback = (G.b_2) holder.b;
				if (callback != null) {
					callback.g(argument);
				}
				return;
			}

			case 3: {
				int btnClicked = argument;

				int loc_scene = btnClicked;
				// The scene is reported before the config write, so a config failure does not stop
				// the report.
				ReportConfig.report(loc_scene, 0, "loc_scene");
				try {
					JSONObject config = new JSONObject();
					config.put("loc_scene", loc_scene);
					ImageViewRef bridge = ConfigCenter.getInstance().configRef;
					if (bridge != null) {
						// The int round-trips through JSON as text. Values outside -128 to 127
						// fail Byte.parseByte and are only logged, e.g. 200.
						String str = config.optString("loc_scene", "0");
						CollectionPolicy policy = (CollectionPolicy) ((ImageViewRef) bridge.ref).ref;
						if (str != null && !str.equals("")) {
							try {
								policy.locScene = Byte.parseByte(str);
							} catch (Exception e) {
								ViewFinder.logError("colconfig", e);
							}
						}
					}
				} catch (Exception e) {
					/** NOOP */
				}


				// Scenes 5, 6, 7 and 11 count as navigation; every other scene clears it.
				boolean cmdNavi = false;
				switch (btnClicked) {
					case 5:
					case 11:
					case 6:
					case 7:
						cmdNavi = true;
				}

				// Only reconfigure when the navigation mode changes.
				if (com.bumptech.glide.c_2.s ^ cmdNavi) {
					LocationEngine locManager = ((LocationService) target).locator.engine;

					GpsLocationRequester gps = locManager.gpsRequester;
					// Navigation polls every 5 s with a 1.2 s fastest interval. Otherwise both are
					// 10 s.
					gps.locIntervalMs = cmdNavi ? 5000 : 10000;
					gps.locFastIntervalMs = cmdNavi ? 1200 : 10000;
					gps.gnssState.navMode = cmdNavi;
					// The threshold is 90% of the base: 900 in navigation, 4500 otherwise.
					AlgoConfig.updateThreshold = (cmdNavi ? 1000 : 5000) * 0.9F;

					MotionDetector motion = locManager.motionDetector;
					motion.navMode = cmdNavi;
					if (BuildInfo.isEnabled()) {
						StatePacket statePacket = (StatePacket) motion.stateHolder.state;
						statePacket.navMode = cmdNavi;

						SlidingWindow window = motion.slidingWindow;
						// Window length follows ReportConfig.fastUpdate, not cmdNavi.
						window.durationMs = ReportConfig.fastUpdate ? 3000 : 10000;
					}

					ReportConfig.report(cmdNavi ? 1 : 0, 0, "cmdnavi");
				}
				// Stored even when unchanged, so the next call compares against this scene's mode.
				com.bumptech.glide.c_2.s = cmdNavi;
				return;
			}

			case 4: {
				ArrayList<Y.h_2> callbacks = (ArrayList<Y.h_2>) target;
				int numCallbacks = callbacks.size();
				// argument 1 calls b() on each callback; any other value calls a().
				if (argument != 1) {
					for (int i = 0; i < numCallbacks; i++) {
						callbacks.get(i).a();
					}
				} else {
					for (int i = 0; i < numCallbacks; i++) {
						callbacks.get(i).b();
					}
				}
				return;
			}

			case 5: {
				b7.c_2 manager = (b7.c_2) target;
				SmartRefreshLayout layout = manager.e;

				i7.a_2 boundary = null;
				// A boundary animator is fetched only when N is set and argument is negative, and
				// its first frame is applied at once.
				if (layout.N && argument < 0) {
					boundary = layout.A0.e(layout.b);
					if (boundary != null) {
						boundary.onAnimationUpdate(ValueAnimator.ofInt(0, 0));
					}
				}
				// The kind 5 end handler reads this runnable's target, so the listener must wrap
				// this.
				AnimatorEventDispatcher listener = new AnimatorEventDispatcher(this, 5);
				Animator animator = null;
				SmartRefreshLayout layout2 = manager.e;
				if (layout2.b > 0) {
					animator = layout2.D0.j(0);
				} else if (boundary != null || layout2.b == 0) {
					ValueAnimator source = layout2.O0;
					if (source != null) {
						// Zeroing the duration before cancel makes end handlers that check for a
						// non-zero duration skip their work.
						source.setDuration(0);
						layout2.O0.cancel();
						layout2.O0 = null;
					}
					layout2.D0.o(0, false);
					layout2.D0.t(d7.b_2.h);
				} else if (!manager.c || !layout2.H) {
					animator = layout2.D0.j(0);
				} else {
					// Example: with p0 = 100, b = -150 animates to -100, while b = -50 goes
					// straight to h.
					int bottomHeight = -layout2.p0;
					if (layout2.b >= bottomHeight) {
						layout2.r(d7.b_2.h);
					} else {
						animator = layout2.D0.j(bottomHeight);
					}
				}
				if (animator != null) {
					animator.addListener(listener);
				} else {
					// With no animator, the end handler still runs once with null, so its cleanup
					// always happens.
					listener.onAnimationEnd(null);
				}
				return;
			}

			case 6: {
				((com.google.android.material.datepicker.k_2) target).h.j0(argument);
				return;
			}

			case 7: {
				LinkedBlockingQueue<Runnable> queue = (LinkedBlockingQueue<Runnable>) target;
				// Runs at most argument tasks in queue order on the calling thread. It stops early
				// when the queue empties and runs none for argument 0 or less.
				for (int i = 0; i < argument; i++) {
					Runnable runnable = queue.poll();
					if (runnable == null) {
						break;
					}
					runnable.run();
				}
				return;
			}
// --- first-commit lines 308-317

			case 9: {
				PositionTask.handle((PositionTask) target, argument);
				return;
			}

			// Any kind not handled above must target a MenuItemView.
			default:
				MenuItemView view = (MenuItemView) target;
				view.update(argument);
