/*
 * Mode 0 hides the weather overlay; any other mode cancels the pending timeoutTask and starts
 * fetchWeather unless a load is already running.
 */
package app.adapter;

import com.galderix.kit.ui.smalltools.WeatherActivity;

//Runnables

public final class WeatherRefreshTask implements Runnable {
	public final int mode;
	public final WeatherActivity activity;

	public WeatherRefreshTask(WeatherActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0:
				WeatherActivity a = activity;
				a.setOverlayVisible(false);
				break;
			default:
				WeatherActivity activity = this.activity;
				activity.handler.removeCallbacks(activity.timeoutTask);
				if (!activity.loading) {
					// loading is set before fetching, so a repeat run during the load starts no
					// second fetch.
					activity.loading = true;
					activity.fetchWeather();
				}
				break;
		}
	}
}
