/*
 * A mutable record of one location sample: two times, a type byte, two flags, item lists, and the
 * location with its provider.
 */
package app.location.track;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.ArrayList;
import java.util.List;

public final class LocationSnapshot
{
	public long time;
	public long elapsedTime;
	public byte type;
	public boolean changed;
	public boolean valid;
	public List items;
	public ArrayList entries;
	public AmapLocation location;
	public String provider;
}
