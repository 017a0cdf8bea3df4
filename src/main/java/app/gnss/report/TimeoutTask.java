/*
 * Pairs a timeout length with a host created from the given device config, and holds a volatile
 * running flag.
 */
package app.gnss.report;

import device.DeviceConfig;
import app.ai.AppHost;

public final class TimeoutTask {
	public final int timeoutMillis;
	public final AppHost timer;
	public volatile boolean running;

	public TimeoutTask(DeviceConfig config, int timeout) {
		timeoutMillis = timeout;
		timer = com.bumptech.glide.c_2.h.createHost(config, null);
	}
}
