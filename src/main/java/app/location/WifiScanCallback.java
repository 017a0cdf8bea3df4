/*
 * Handles Wi-Fi scan results for one of two owners chosen by kind. Kind 0 feeds a
 * ConfigFetchListener's Request and closes its pending scan. Any other kind refreshes a
 * WifiScanner's result cache and reschedules its next scan. Both paths deliver results to
 * ApiCallback, and kind 0 adds the connected network.
 */
package app.location;

import app.ai.PostListAdapter;
import app.gateway.ApiCallback;
import app.log.ViewFinder;
import app.scanner.WifiScanner;
import app.settings.AppConfig2;
import app.stats.EventCounter;
import app.task.DelayedTask;
import app.wifiscan.WifiListener;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public final class WifiScanCallback implements WifiListener
{
	public final int kind;
	public final Object target;

	public WifiScanCallback(Object target, int kind)
	{
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onWifiScanned(List list, boolean updated)
	{
		switch (kind)
		{
			case 0:
				if ((list == null) || (list.size() == 0))
				{
					ViewFinder.warn("nlcontext", "nl wifi scan size = 0");
				}
				ConfigFetchListener owner = (ConfigFetchListener) target;
				owner.getClass();
				EventCounter.INSTANCE.record("npuw");
				com.bumptech.glide.c_2.m.getClass();
				long currentTime2 = SystemClock.elapsedRealtime();
				owner.lastWifiScanTime = currentTime2;
				boolean hasWifi = false;
				// An empty or null list resets the Request's Wi-Fi data with wifiTime -3600000 ms.
				// handleEmptyWifi runs at most once per 60000 ms, so empty scans at 10 s and 40 s
				// call it once.
				if ((list == null) || (list.size() == 0))
				{
					owner.request.wifiTime = -3600000L;
					owner.request.wifiList = new ArrayList();
					if (currentTime2 - owner.lastEmptyScanTime > 60000L)
					{
						owner.handleEmptyWifi();
						owner.lastEmptyScanTime = currentTime2;
					}
				}
				else
				{
					// A non-empty list replaces the Request's list in place, and bit 4 of
					// readyFlags marks Wi-Fi as ready.
					hasWifi = true;
					owner.request.wifiList.clear();
					owner.request.wifiList.addAll(list);
					owner.request.wifiTime = currentTime2;
					owner.readyFlags |= 4;
				}
				// The connected network, when known, comes first, ahead of the scanned entries.
				List list1 = new ArrayList();
				if (owner.request.connectedWifi != null)
				{
					list1.add(owner.request.connectedWifi);
				}
				list1.addAll(owner.request.wifiList);
				ApiCallback.getInstance().deliverBatch(list1);

				// Only a scan still marked in progress is closed: its timeout is cancelled, and
				// onScanFinished gets true when nothing was found.
				if (owner.wifiScanning)
				{
					DelayedTask timeout = (DelayedTask) owner.wifiTimeout.task;
					((PostListAdapter) timeout.handler).removeCallbacks((Runnable) timeout.runnable);
					owner.wifiScanning = false;
					owner.onScanFinished(!hasWifi);
				}
				AppConfig2.report(100753);
				if (updated)
				{
					AppConfig2.report(100754);
				}
				break;

			default:
				try
				{
					if (updated)
					{
						// Cached results and scanTime change only for an updated scan, with the
						// clear and refill done under syncLock.
						synchronized (((WifiScanner) target).syncLock)
						{
							ApiCallback.getInstance().deliverBatch(list);
							com.bumptech.glide.c_2.m.getClass();
							WifiScanner scanner = (WifiScanner) target;
							(scanner).scanTime = System.currentTimeMillis();
							((WifiScanner) target).results.clear();
							((WifiScanner) target).results.addAll(list);
							ViewFinder.logWifis(((WifiScanner) target).results);
						}
					}
					// While the scanner runs, any pending message 2 is removed before being sent
					// again with the delay, so it is replaced rather than added.
					if (((WifiScanner) target).running)
					{
						((WifiScanner) target).lock.readLock().lock();
						try
						{
							((WifiScanner) target).notifier.removeMessages(2);
							WifiScanner scanner = (WifiScanner) target;
							(scanner).notifier.sendMessage(2, (((WifiScanner) target).delay));
						}
						finally
						{
							((WifiScanner) target).lock.readLock().unlock();
						}
					}
				}
				catch (Throwable ex)
				{
					// Any Throwable is logged and swallowed, which also skips the reschedule when
					// it happens first.
					ViewFinder.error("WifiScanner", ex);
				}
				break;
		}
	}
}
