/*
 * Holds shared state for location tracking: the last location, a counter, a stats collector and a
 * request builder each created with 3, and an upload builder created with 2048. A static lock and
 * a volatile instance are declared alongside.
 */
package app.location.track;

import app.ai.RequestBuilder;
import app.collect.StatsCollector;
import upload.UploadBufferBuilder;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.ArrayList;

public final class LocationHolder
{
	public final AmapLocation emptyLocation = new AmapLocation("gps", 0, -999);
	public AmapLocation lastLocation;
	public final StatsCollector buffer;
	public final RequestBuilder store;
	public final UploadBufferBuilder encoder;
	public static final Object lock;
	public static volatile LocationHolder instance;
	public int count;

	public LocationHolder()
	{
		this.store = new RequestBuilder(3);
		this.buffer = new StatsCollector(3);
		this.encoder = new UploadBufferBuilder(2048);
		this.buffer.payload1 = new ArrayList();
		this.buffer.payload3 = new ArrayList();
	}

	static
	{
		lock= new Object();
	}
}
