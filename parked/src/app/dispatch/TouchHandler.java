// Moved out of src/main/java/app/dispatch/TouchHandler.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 39-56
			case 0:
				AutoCompleteHelper h = (AutoCompleteHelper) target;
				if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
					// The time is measured since the last tap or popup dismiss. A negative value
					// after a clock change counts as outside the window.
					long time = System.currentTimeMillis() - h.lastEventTime;
					// A tap outside the 300 ms window refreshes without filtering
					if (time < 0 || time > 300) {
						h.filterEnabled = false;
					}
					h.refreshFilter();
					// Filtering is switched back on right after the refresh, so only this one
					// refresh can run unfiltered.
					h.filterEnabled = true;
					h.lastEventTime = System.currentTimeMillis();
				}
				// Returning false leaves the view's own touch handling in place.
				return false;
