/*
 * Handles legacy satellite-status updates for the owning IodController. It throttles against
 * lastFixTime, turns the satellite list into a two-value result through the shared processor, and
 * records that result. It then advances lastFixTime and applies the same scene rule as the
 * measurement path. After that it unregisters the owner's secondary listener if one is registered.
 */
package app.gnss.report;

import android.os.SystemClock;

import gnssctl.GnssController;
import listen.GnssStatusListener;

import java.util.List;

public final class LegacySatelliteListener implements GnssStatusListener {
	public final IodController owner;

	@Override
	public final void onFirstFix(int i) {
	}

	@Override
	public final void onStarted() {
	}

	@Override
	public final void onStopped() {
	}

	public LegacySatelliteListener(IodController iodController) {
		this.owner = iodController;
	}

	@Override
	public final void onSatelliteChanged(int i, float f, List list) {
		if (list == null) {
			return;
		}
		com.bumptech.glide.c_2.m.getClass();
		long elapsedRealtime = SystemClock.elapsedRealtime();
		IodController iodController = this.owner;
		// Same 200 ms slack as the measurement path, but measured from lastFixTime, so the two
		// paths throttle independently.
		if (elapsedRealtime - iodController.lastFixTime < iodController.fixIntervalMs - 200) {
			return;
		}
		int[] results = {-1, -1};
		com.bumptech.glide.c_2.j.processSatellites(list, elapsedRealtime, results);
		this.owner.insertIodResult(elapsedRealtime, results[0], results[1], false);
		IodController iodController2 = this.owner;
		iodController2.lastFixTime = elapsedRealtime;
		int scene = iodController2.currentScene;
		if (scene == 1 || scene == 0) {
			// lastFixTime was just set to this time, so the park check runs against the current
			// update.
			iodController2.checkRecentPark(elapsedRealtime);
		} else {
			iodController2.stopLocationRequest();
		}
		IodController iodController3 = this.owner;
		// The secondary listener is removed after the first recorded satellite result. Clearing
		// the flag keeps a later update from removing it a second time.
		if (iodController3.secondaryListenerRegistered) {
			((GnssController) com.bumptech.glide.c_2.i.getGnssSource()).removeListener(iodController3.secondaryListener);
			iodController3.secondaryListenerRegistered = false;
		}
	}
}
