/*
 * Status listener whose four callbacks do nothing; ListenerHolder creates it for kind 1.
 */
package app.gnss.report;

import app.gnss.listener.GnssStatusListener;

import java.util.List;

public final class NoopGnssCallback implements GnssStatusListener {
	@Override
	public void onStarted() {
	}

	@Override
	public void onStopped() {
	}

	@Override
	public void onFirstFix(int timeToFirstFix) {
	}

	@Override
	public void onSatelliteChanged(int status, float snr, List satellites) {
	}
}
