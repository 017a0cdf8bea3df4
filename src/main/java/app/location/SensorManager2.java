/*
 * Process-wide holder for sensor listening state, created lazily with a SensorEventCallback bound
 * to it. isSensorSupported asks SensorDataProvider whether a sensor type exists. isFresh tells
 * whether an elapsed-realtime timestamp is within 1500 ms of now. stopSensing unregisters the
 * callback from sensor types 5 and 6 and clears pending listener callbacks.
 */
package app.location;

import app.ai.PostListAdapter;
import app.config.Limits;
import app.devicestate.SensorDataProvider;
import app.log.ViewFinder;
import app.provider.ProviderHolder;
import app.sensor.SensorThread;
import app.sensorapi.SensorService;
import app.tunnel.SensorEventCallback;

import android.os.SystemClock;

public final class SensorManager2
{
	public static volatile SensorManager2 instance;
	public PostListAdapter sensorListener;
	public SensorEventCallback sensorTask;
	public boolean started;

	public volatile boolean running;

	public float accelThreshold;
	public float gyroThreshold;

	public long lastUpdateTime;
	public SensorThread motionDetector;
	public long lastEventTime;

	public static SensorManager2 getInstance()
	{
		// Double-checked locking: the field is volatile, so the unlocked check sees a fully built
		// object, and the second check under the class lock stops two racing threads from each
		// creating one.
		if (instance == null)
		{
			synchronized (SensorManager2.class)
			{
				if (instance == null)
				{
					SensorManager2 manager = new SensorManager2();
					manager.sensorTask = new SensorEventCallback(manager, 1);
					instance = manager;
				}
			}
		}
		return instance;
	}


	public static boolean isSensorSupported(int type)
	{
		((ProviderHolder) com.bumptech.glide.c_2.i.d()).getClass();
		return SensorDataProvider.INSTANCE.getSensor(type) != null;
	}

	public static boolean isFresh(long time)
	{
		boolean fresh = false;
		// Zero or negative times are never fresh; otherwise the gap to now must be at most 1500
		// ms, so a stamp 1200 ms old is fresh and one 1600 ms old is not.
		if (time > 0L)
		{
			com.bumptech.glide.c_2.m.getClass();
			if (Math.abs(SystemClock.elapsedRealtime() - time) <= 1500)
			{
				fresh = true;
			}
		}
		return fresh;
	}

	public final void stopSensing()
	{
		// Runs only when both running and started are set; started is cleared at once, so a second
		// call returns early.
		if ((!this.running) || (!this.started)) return;
		this.started = false;
		try
		{
			if (Limits.sensorEnabled)
			{
				if (isSensorSupported(5))
				{
					SensorService sp = com.bumptech.glide.c_2.i.d();
					SensorEventCallback task = this.sensorTask;
					((ProviderHolder) sp).unregister(task, 5);
				}
				if (isSensorSupported(6))
				{
					SensorService sp = com.bumptech.glide.c_2.i.d();
					SensorEventCallback task = this.sensorTask;
					((ProviderHolder) sp).unregister(task, 6);
				}
			}
			if (this.sensorListener != null)
			{
				this.sensorListener.removeAllCallbacks();
			}
		}
		catch (Exception ex)
		{
			// Failures while unregistering are logged and swallowed, leaving started already
			// false.
			ViewFinder.error("FpsSensorFeatureManager", ex);
		}
	}

}
