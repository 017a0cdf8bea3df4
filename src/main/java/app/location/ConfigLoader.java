/*
 * Reads one section of cloud configuration and copies it into shared runtime settings, with kind
 * choosing the section. Kind 0 builds an EphemerisData of offline-location options from the "l"
 * object. It starts from fixed defaults, overrides each one from its key, publishes the result to
 * EphemerisStore.config, and mirrors the enabled flag to AppConfig2 and two values to Prefs. Any
 * other kind copies clamped network-location limits from the "nl" object into Limits. reset undoes
 * only the state persisted by the offline branch.
 */
package app.location;

import app.cache.CacheConfig;
import app.cloud.ConfigManager;
import app.cloud.ConfigSection;
import app.config.Limits;
import app.log.ViewFinder;
import app.offline.EphemerisData;
import app.offline.EphemerisStore;
import app.settings.AppConfig2;
import app.util.FileUtils;
import app.util.Prefs;

import org.json.JSONObject;

public final class ConfigLoader extends ConfigSection
{
	// 0：离线定位配置（键 "l"），其他：网络定位配置（键 "nl"）
	public final int kind;
	/**
	 * param goes to ConfigSection, and kind is fixed here for the object's life, so one instance
	 * always parses and resets the same section.
	 */
	public ConfigLoader(final String param, int kind)
	{
		super(param);
		this.kind = kind;
	}

	@Override
	public final void parse()
	{
		switch (kind)
		{
			case 0:
			{
				final JSONObject object=ConfigManager.INSTANCE.optJson("l", new JSONObject());
				// These defaults equal the fallbacks used when a key is missing, so an absent key
				// and an absent object both give the same option values.
				EphemerisData options=new EphemerisData();
				options.enabled= true;
				options.cacheTime= 0L;
				options.cacheAll= false;
				options.timeoutCount= 6;
				options.maxWifiCount= 8;
				options.maxRequestCount= 10;
				options.maxNoWifiRequestCount= 5;
				options.maxPerRequest= 100;
				options.noFirstDownload= false;
				options.updateQuota= 3;
				options.decay= 0.95F;
				options.scoreLimit= 100;
				options.radius= 1000.0F;
				options.cellAge= 60;
				options.wifiAge= 16;
				options.gpsEnabled= false;
				options.randomTime= 0;
				if (object != null){
					// The same value is stored in options and pushed to AppConfig2 in one
					// expression, and a missing "loe" counts as enabled.
					AppConfig2.setEnabled(options.enabled=object.optBoolean("loe",true));
					options.cacheTime= object.optLong("loct", 0L);
					options.cacheAll= object.optBoolean("loca", false);
					options.timeoutCount= object.optInt("lott", 6);
					options.maxWifiCount= object.optInt("lomwn", 8);
					try {
						String list = object.optString("locpl", "");
						if (!FileUtils.isEmpty(list)) {
							list.split(",");
						}
					} catch (Exception ignored) {}
					options.maxRequestCount= object.optInt("lomrt", 10);
					options.maxNoWifiRequestCount= object.optInt("lomnwrt", 5);
					options.maxPerRequest= object.optInt("lomnpr", 100);
					options.noFirstDownload= object.optBoolean("lonfd", false);
					options.updateQuota= object.optInt("louq", 3);
					options.scoreLimit= object.optInt("sfe", options.scoreLimit);
					// decay and radius arrive as strings: if the key is missing or the text is not
					// a number, the exception is swallowed and the default stays, e.g. "0.9" gives
					// 0.9 while "abc" keeps 0.95.
					try
					{
						options.decay = Float.parseFloat(object.getString("sdecay"));
					}
					catch (Exception ignored)
					{
					}
					try
					{
						options.radius = Float.parseFloat(object.getString("sradius"));
					}
					catch (Exception ignored)
					{
					}
					options.cellAge= object.optInt("cage", options.cellAge);
					options.wifiAge= object.optInt("wage", options.wifiAge);
					options.gpsEnabled= object.optBoolean("logoe", false);
					Limits.offlineUrl= object.optString("offline_url", Limits.offlineUrl);
					options.randomTime= object.optInt("odrt", options.randomTime);
					// Prefs.putInt takes the value first and the key second; reset writes 0 under
					// the same key.
					Prefs.putInt(options.randomTime, "offline_randomtime_key");
					Prefs.putString("offline_peaktime_key", object.optString("opeaktime", ""));
					Limits.offlineUrl= object.optString("offline_url", Limits.offlineUrl);
				} else {
					// With no object at all, offline positioning is still switched on, matching
					// the "loe" default.
					AppConfig2.setEnabled(true);
				}
				// The options object is published in both branches, so the defaults take effect
				// when nothing was sent.
				EphemerisStore.config= options;
				break;
			}
			default:
			{
				JSONObject object = ConfigManager.INSTANCE.optJson("nl",new JSONObject());
				// No else here: a null object leaves every Limits value as it was.
				if (object != null)
				{
					// One try covers every line, so a throw part way, such as a non-numeric
					// "offdist", keeps the values already written and skips the rest.
					try
					{
						// Each limit falls back to its current value and is clamped with
						// min(max(v, lo), hi); for clql, 0 becomes 1, 80 becomes 50 and 20 stays
						// 20.
						Limits.cellQueueLimit = Math.min(Math.max(object.optInt("clql", Limits.cellQueueLimit), 1), 50);
						Limits.cellMergeDistance = Math.min(Math.max(object.optInt("clmgd", Limits.cellMergeDistance), 1), 100);
						Limits.cellMergeTime = Math.min(Math.max(object.optLong("clmgt", Limits.cellMergeTime), 1L), 100L);
						Limits.cellMergeCount = Math.min(Math.max(object.optInt("clmg", Limits.cellMergeCount), 1), 50);
						Limits.cellMaxTime = Math.min(Math.max(object.optLong("clmt", Limits.cellMaxTime), 3600L), 259200L);
						Limits.maxWifiCount = Math.min(Math.max(object.optInt("clwmx", Limits.maxWifiCount), 1), 200);
						Limits.maxCellCount = Math.min(Math.max(object.optInt("clcmx", Limits.maxCellCount), 1), 50);
						// The current interval is divided by 1000 for the fallback, capped at 60
						// and multiplied back, with no lower bound; 30000 becomes 30000,
						// "olinter":120 gives 60000, and 1500 truncates to 1000.
						Limits.onlineInterval = Math.min(object.optLong("olinter", Limits.onlineInterval / 1000L), 60L) * 1000L;
						Limits.newProtocol = object.optBoolean("nprotocol", Limits.newProtocol);
						Limits.ipv6 = object.optBoolean("ipv6", Limits.ipv6);
						Limits.aos = object.optString("aos", Limits.aos);
						Limits.aps = object.optString("aps", Limits.aps);
						String version = object.optString("ver", Limits.version);
						// This is a substring test on the literal, so "5.6" or "5.7" is accepted
						// and "5.8" keeps the old version.
						if (("5.6,5.7").contains(version))
						{
							Limits.version = version;
						}
						Limits.sensorEnabled = object.optBoolean("sensor", Limits.sensorEnabled);
						Limits.offlineDistance = Float.parseFloat(object.optString("offdist", String.valueOf(Limits.offlineDistance)));
						JSONObject cache = object.optJSONObject("cache");
						if (cache != null)
						{
							CacheConfig.apply(cache);
						}
						// Limits.peakTime takes whatever Prefs.putString returns after it stores
						// the value.
						Limits.peakTime = Prefs.putString("nl_peaktime_key", object.optString("peaktime", ""));
						Limits.newStrategy = object.optBoolean("newStrategy", Limits.newStrategy);
						Limits.llutEnabled = object.optBoolean("llut", Limits.llutEnabled);
						Limits.semanticsOffline = object.optBoolean("semanticsOffline", Limits.semanticsOffline);
					}
					catch (Throwable e)
					{
						ViewFinder.error("CloudConfig", e);
					}
				}
			}
		}
	}

	@Override
	public final void reset() {
		// Only kind 0 has persisted state to clear: the offline peak time, random time 0 and the
		// offline switch off; network Limits keep their last parsed values.
		switch (kind){
			case 0:
				Prefs.putString("offline_peaktime_key", "");
				Prefs.putInt(0, "offline_randomtime_key");
				AppConfig2.setEnabled(false);
				break;
			default:{}
		}
	}
}
