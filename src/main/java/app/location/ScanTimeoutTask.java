/*
 * A Runnable posted as a timeout for a ConfigFetchListener, with kind choosing its action. Kind 0
 * runs the new strategy on API 29 and above when Limits.newStrategy is set. Kind 1 ends a cell
 * scan. Any other kind ends a pending Wi-Fi scan: it cancels the scheduled timeout and reports the
 * scan finished with the not-found flag.
 */
package app.location;

import app.ai.PostListAdapter;
import app.config.Limits;
import app.log.ViewFinder;
import app.platform.BuildInfo;
import app.policy.ScanPolicy;
import app.report.ReportConfig;
import app.task.DelayedTask;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ScanTimeoutTask implements Runnable
{
	public final int kind;
	public final ConfigFetchListener owner;

	public ScanTimeoutTask(ConfigFetchListener owner,int kind)
	{
		this.kind=kind;
		this.owner= owner;
	}
	@Override
	public final void run()
	{
		switch (kind){
			case 0:
				if (BuildInfo.sdkInt() >= 29)
				{
					if (Limits.newStrategy)
					{
						owner.runNewStrategy();
					}
					else
					{
						CopyOnWriteArraySet listeners = ReportConfig.listeners;
					}
				}
				break;
			case 1:
				owner.cellScanning = false;
				this.owner.finishCellScan();
				ViewFinder.info("nlcontext", "cell scan timeout");
				break;
			default:
			{
				ConfigFetchListener target = this.owner;
				ViewFinder.info("nlcontext", "nl wifi scan timeout:" + target.wifiScanning);
				// The scheduled timeout runnable is removed first, whether or not a Wi-Fi scan is
				// still marked running.
				DelayedTask timeout = (DelayedTask) target.wifiTimeout.task;
				((PostListAdapter) timeout.handler).removeCallbacks((Runnable) timeout.runnable);
				// Only a scan still in progress is closed; clearing wifiScanning makes a late
				// result in WifiScanCallback skip its own closing step.
				if (target.wifiScanning)
				{
					target.wifiScanning = false;
					com.bumptech.glide.c_2.m.getClass();
					long currentTime2 = SystemClock.elapsedRealtime();
					long sinceLastScan = currentTime2 - target.lastWifiScanTime;
					((ScanPolicy) target.context.policy).getClass();
					// 策略给出的清理阈值为 Long.MAX_VALUE
					if ((sinceLastScan > 9223372036854775807L) && (target.lastWifiScanTime > 0L))
					{
						ViewFinder.info("nlcontext", "scan timeout and clear history");
						target.request.wifiTime = -3600000L;
						target.request.wifiList = new ArrayList();
					}
					else
					{
						target.onWifiTimeout();
					}
					// true is the same value WifiScanCallback passes when no Wi-Fi was found.
					target.onScanFinished(true);
				}
			}
		}
	}
}
