/*
 * A ScanListener with fixed priority 2 and a 3000 ms interval that discards every result it
 * receives.
 */
package app.location;

import app.scan.ScanListener;

import java.util.List;

public final class DefaultListener implements ScanListener
{
	@Override
	public final int getPriority()
	{
		return 2;
	}

	@Override
	public final long getInterval()
	{
		return 3000L;
	}

	@Override
	public final void onResult(int index, List cellInfos)
	{
	}
}
