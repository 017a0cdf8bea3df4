/*
 * Routes cell scan events to one of two owners chosen by kind. Kind 0 casts target to
 * ConfigFetchListener and feeds its Request. Any other kind casts target to CellScanner and
 * updates that scanner's cached cells and signal. The target must match its kind, or the casts
 * throw ClassCastException. For the scanner, results also go to ApiCallback, and a 15000 ms
 * timeout is re-armed on API 29 and above.
 */
package app.location;

import android.os.SystemClock;

import app.cell.CollectItem;
import app.cell.GsmCellItem;
import app.cell.LteCellItem;
import app.cellinfo.SignalInfo;
import app.cellscan.CellListener;
import app.devicestate.TelephonyProvider;
import app.gateway.ApiCallback;
import app.log.ViewFinder;
import app.platform.BuildInfo;
import app.request.Request;
import app.scanner.CellScanner;
import app.telephony.TelephonyHolder;

import java.util.List;

/**
 * @Description 基站扫描回调类
 *              负责接收基站信息列表与信号强度
 */
public final class ScanCallback implements CellListener
{
	public final int kind;
	public final Object target;

	public ScanCallback(Object target, int kind)
	{
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onCellChanged(){
		switch (kind)
		{
			case 0:
				ConfigFetchListener owner = (ConfigFetchListener) target;
				// Cells are refreshed from TelephonyProvider only while the listener is active.
				if (owner.active)
				{
					((TelephonyHolder) com.bumptech.glide.c_2.i.e()).getClass();
					owner.updateCells(TelephonyProvider.INSTANCE.getCells());
				}
				break;
			default:
				break;
		}
	}

	@Override
	public final void onCellsScanned(List results){
		switch (kind)
		{
			case 0:
				// An empty or null result is only warned about: it still reaches updateCells and
				// still sets bit 2 of readyFlags, so the cell scan counts as done either way.
				if ((results == null) || (results.size() == 0))
				{
					ViewFinder.warn("nlcontext", "nl cell scan size = 0");
				}
				ConfigFetchListener owner = (ConfigFetchListener) target;
				owner.updateCells(results);
				owner.readyFlags |= 2;
				break;

			default:
				// Results are delivered before being stored and are logged unless the scanner is
				// silent.
				ApiCallback.getInstance().deliverList(results);
				if (!((CellScanner) target).silent)
					ViewFinder.logCells(results);
				((CellScanner) target).cells = results;
				com.bumptech.glide.c_2.m.getClass();
				((CellScanner) target).scanTime = SystemClock.elapsedRealtime();
				// With a handler on API 29 or above, the timeout task is removed and posted again,
				// so each scan restarts the 15000 ms countdown.
				if ((((CellScanner) target).handler != null) && (BuildInfo.sdkInt() >= 29))
				{
					((CellScanner) target).handler.removeCallbacks(((CellScanner) target).timeoutTask);
					((CellScanner) target).handler.postDelayed(((CellScanner) target).timeoutTask, (long)15000);
				}
				break;
		}
	}

	@Override
	public final void onSignalChanged(int gsmSignal, int lteSignal, int gsmAntCount)
	{
		switch (kind){
			case 0:{
				if (((ConfigFetchListener) target).request.mainCell == null)
				{
					return;
				}
				com.bumptech.glide.c_2.m.getClass();
				long currentTime = SystemClock.elapsedRealtime();
				Request request = ((ConfigFetchListener) target).request;
				// Signal is rewritten at most once per 1000 ms, unless the stored signal is 99,
				// which passes at once; an update 400 ms after the last is dropped unless the
				// current signal is 99.
				if ((currentTime - request.cellUpdateTime >= (long)1000) || (request.mainCell.signal == 99))
				{
					CollectItem cell = request.mainCell;
					// A fixed cell keeps its signal, and a reading of 99 for the cell's type
					// returns without advancing cellUpdateTime.
					if (!cell.fixed)
					{
						if (((cell instanceof GsmCellItem)) && (gsmSignal != 99))
						{
							cell.signal = gsmSignal;
							com.bumptech.glide.c_2.m.getClass();
						}
						else
						{
							if (((cell instanceof LteCellItem)) && (lteSignal != 99))
							{
								cell.signal = lteSignal;
								com.bumptech.glide.c_2.m.getClass();
							}
							else
							{
								return;
							}
						}
						// cellUpdateTime advances only after a signal was written; the 1000 ms
						// gate above measures from it.
						request.cellUpdateTime = SystemClock.elapsedRealtime();
					}
				}
				break;}
			default:
				// The scanner's SignalInfo is overwritten with the three readings, then the cell
				// list is rebuilt from it for logging.
				SignalInfo info = ((CellScanner) target).signal;
				info.gsmSignal = gsmSignal;
				info.lteSignal = lteSignal;
				info.antCount = gsmAntCount;
				List lines = ((CellScanner) target).buildCells();
				if (!((CellScanner) target).silent)
				{
					ViewFinder.logCells(lines);
				}
		}
	}
}
