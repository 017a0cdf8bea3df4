/*
 * Holds one lazily created RestrictorManager and sets it up from the cloud config. init reads the
 * restrictor JSON and stops there when enable is false. Otherwise it takes the configured URL,
 * sets the location sink to a 20000 interval and inactive, and creates a FenceLoader over the
 * fences/restrictor folder under FileUtils.rootDir. The sink writes valid fixes into lastLocation
 * and lastUpdateTime.
 */
package app.quadevik;

import com.xiaomi.push.service.I0_2;
import config.ConfigManager;
import device.DeviceConfig;
import log.Logger;
import model.LocationInfo;
import util.FileUtils;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

public final class RestrictorManager {
    public static final Object instanceLock = new Object();
    public static volatile RestrictorManager instance;
    public boolean cloudEnabled;
    public FenceLoader requester;
    public DeviceConfig settings;
    public boolean started;
    public volatile boolean busy = false;
    public LocationInfo lastLocation = null;
    public long lastUpdateTime = 0;
    public final ArrayList listeners = new ArrayList();
    public final ArrayList pending = new ArrayList();
    public final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    public String restrictorUrl = "https://fence-server.example/gnss-2fence";
    public final LocationSink callback = new LocationSink(this);

    /**
     * Double-checked locking: the volatile field lets the unlocked first read see a fully built
     * instance, and the locked second check stops two threads from both creating one.
     */
    public static RestrictorManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new RestrictorManager();
                }
            }
        }
        return instance;
    }

    public final void init(DeviceConfig deviceConfig) {
        try {
            JSONObject restrictor = ConfigManager.instance.optJson("restrictor", new JSONObject());
            boolean optBoolean = restrictor.optBoolean("enable", false);
            this.cloudEnabled = optBoolean;
            if (!optBoolean) {
                Logger.info("110153", "cloud enable is close");
                return;
            } else {
                // optString keeps the current URL when the config has no url key.
                this.restrictorUrl = restrictor.optString("url", this.restrictorUrl);
            }
        } catch (Exception unused) {
        }
        // An exception while reading the config skips the enable check, so setup continues with
        // the current URL.
        this.settings = deviceConfig;
        this.callback.interval = 20000;
        this.callback.active = false;
        String s = I0_2.s(new StringBuilder(), FileUtils.rootDir, "/fences/restrictor");
        this.busy = false;
        this.requester = new FenceLoader(this, s, this.settings);
    }
}
