/*
 * Takes raw GNSS measurement batches, drops those arriving too soon after the previous one, and
 * runs the rest through a shared processor using the thresholds from the owner's current config.
 * It records the processor's two-slot result on the owner, moves the owner's pendingTime forward,
 * and then, depending on the owner's scene, either checks for a recent park or stops location
 * requests. All throttling state and scene state live on the owning IodController.
 */
package app.gnss.report;

import android.os.SystemClock;

import listen.GnssMeasurementListener;
import measure.GnssConfig;
import proc.GnssProcessor;

import com.amap.location.support.bean.gnss.AmapGnssClock;

import java.util.List;

public final class GnssMeasurementHandler implements GnssMeasurementListener {
	public final IodController owner;

	@Override
	public final void onError(int i) {
	}

	public GnssMeasurementHandler(IodController iodController) {
		this.owner = iodController;
	}

	@Override
	public final void onMeasurements(List list, AmapGnssClock amapGnssClock) {
		if (list == null) {
			return;
		}
		com.bumptech.glide.c_2.m.getClass();
		long elapsedRealtime = SystemClock.elapsedRealtime();
		IodController iodController = this.owner;
		// The window has 200 ms of slack. With fixIntervalMs 1000, a batch 850 ms after
		// pendingTime passes (850 is not below 800), while one at 700 ms is dropped. Batches are
		// also dropped while no config is set.
		if (elapsedRealtime - iodController.pendingTime < iodController.fixIntervalMs - 200 || iodController.currentLocation == null) {
			return;
		}
		// Two output slots that the processor writes into. Both start at -1 and are handed to
		// insertIodResult exactly as they end up.
		int[] results = {-1, -1};
		GnssProcessor gnssProcessor = com.bumptech.glide.c_2.j;
		IodController iodController2 = this.owner;
		GnssConfig gnssConfig = iodController2.currentLocation;
		gnssProcessor.processMeasurements(list, amapGnssClock, elapsedRealtime, gnssConfig.threshold, gnssConfig.minElevation, gnssConfig.maxDelay, results);
		this.owner.insertIodResult(elapsedRealtime, results[0], results[1], false);
		IodController iodController3 = this.owner;
		// pendingTime moves only after a batch is processed, so dropped batches do not extend the
		// window.
		iodController3.pendingTime = elapsedRealtime;
		int i = iodController3.currentScene;
		// Scenes 0 and 1 keep requests running and check for a park against lastFixTime, not
		// against this batch's time. Any other scene stops the location request.
		if (i == 1 || i == 0) {
			IodController iodController4 = this.owner;
			iodController4.checkRecentPark(iodController4.lastFixTime);
		} else {
			iodController3.stopLocationRequest();
		}
	}
}
