/*
 * Builds one '#'-separated status line per run and sends it under report id 110133. The line
 * starts with a header of version, session id, and baseId plus a running counter. When the session
 * id is non-negative, it adds device and location flags, fix info, a satellite state code, raw
 * satellite counters, the time in seconds, a tunnel flag and the battery level. In some scene
 * modes it may also reset GNSS. After sending, it reposts itself on the owner's timer every minute
 * for as long as the owner stays enabled.
 */
package app.gnss.report;

import android.os.BatteryManager;

import config.ReportConfig;
import app.core.ReportContext;
import app.devicestate.LocationDimProvider;
import dispatch.GnssStatusDispatcher;
import gnss.GnssManager;
import gnss.GpsFixInfo;
import gnssctl.GnssController;
import app.ai.AppHost;
import log.ViewFinder;
import net.AppConfig2;
import settings.ConfigManager;
import settings.SettingsStore;
import app.shared.AppGlobals;
import state.LocationStateService;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public final class StatusReporter implements Runnable {
    /**
     * Checked for 2 by the tunnel-exit reset branch and set to -1 after every report with a
     * non-negative session id, so a value of 2 affects one run only.
     */
    public byte lastResetState;
    /**
     * Wall-clock time of the last reset started here. Only the periodic reset path enforces a
     * five-minute gap from it.
     */
    public long lastResetTime;
    public final ReportContext owner;

    public StatusReporter(ReportContext context) {
        owner = context;
    }

    @Override
    public final void run() {
        com.bumptech.glide.c_2.m.getClass();
        long currentTime = System.currentTimeMillis();
        owner.getClass();
        int timeGroup = ReportContext.getSessionId();
        StringBuffer buffer = new StringBuffer();
        buffer.append("v3");
        buffer.append("#");
        buffer.append(timeGroup);
        buffer.append("#");
        buffer.append(owner.baseId);
        buffer.append("_");
        // Post-increment: this report carries the old value, and the reset check later in the run
        // sees the incremented one.
        buffer.append(owner.counter++);
        buffer.append("#");
        // With a negative session id only the header is built, and it is still sent.
        if (timeGroup >= 0) {
            int[] satelliteData = ((SatelliteSnapshot) owner.snapshot).computeStats();
            owner.getClass();
            int hasFix = satelliteData[0];
            int satelliteState;
            // Satellite state codes: 0 for stale or missing data, 1 when a satellite is used in a
            // fix, and otherwise 2 for no satellites, 3 for none with SNR, 4 for fewer than three
            // above 20, and 5 for three or more. Example: {-1,6,4,2,0} gives 4.
            if (hasFix == 0) {
                satelliteState = 0;
            } else if (hasFix == 1) {
                satelliteState = 1;
            } else if (satelliteData[1] == 0) {
                satelliteState = 2;
            } else {
                int hasSnr = satelliteData[2];
                if (hasSnr == 0) {
                    satelliteState = 3;
                } else if (satelliteData[3] < 3) {
                    satelliteState = 4;
                } else {
                    satelliteState = 5;
                }
            }
            ((LocationStateService) com.bumptech.glide.c_2.i.getLocationState()).getClass();
            LocationDimProvider dimProvider = LocationDimProvider.INSTANCE;
            buffer.append(dimProvider.getStatusCode());
            buffer.append(",");
            int sceneMode = ReportConfig.sceneMode;
            buffer.append(sceneMode);
            buffer.append(",");
            buffer.append(ReportConfig.foreground ? 1 : 0);
            buffer.append(",");
            ((LocationStateService) com.bumptech.glide.c_2.i.getLocationState()).getClass();
            buffer.append(dimProvider.isGpsOn() ? 1 : 0);
            buffer.append(",");
            ((LocationStateService) com.bumptech.glide.c_2.i.getLocationState()).getClass();
            buffer.append(dimProvider.isLocationOn() ? 1 : 0);
            buffer.append(",");
            GpsFixInfo fixInfo = GnssManager.getInstance().fixInfo;
            // Fix info is written as five dash-joined parts, or "0" when there is none.
            buffer.append(fixInfo != null ? fixInfo.part1 + "-" + fixInfo.part2 + "-" + fixInfo.part3 + "-" + fixInfo.part4 + "-" + fixInfo.part5 : "0");
            buffer.append(",");
            buffer.append(satelliteState);
            buffer.append(",");
            buffer.append(ReportConfig.reportVersion);
            buffer.append(",");
            buffer.append(ReportConfig.reportFlags);
            buffer.append("#");
            // The counters are recomputed rather than reused, so they reflect the list as it is at
            // this point.
            int[] stats = ((SatelliteSnapshot) owner.snapshot).computeStats();
            StringBuilder sb = new StringBuilder();
            int index = 0;
            // Joins the five counters with commas and no trailing comma, for example "1,3,2,1,1".
            while (true) {
                if (index >= 5) {
                    break;
                }
                sb.append(stats[index]);
                if (index < 4) {
                    sb.append(",");
                }
                index++;
            }
            buffer.append(sb.toString());
            buffer.append("#");
            buffer.append("-1");
            buffer.append("#");
            CopyOnWriteArraySet listeners = ReportConfig.listeners;
            // Wall-clock time in whole seconds.
            buffer.append(currentTime / 1000);
            buffer.append("#");
            boolean tunnelState = GnssManager.getInstance().tunnel.isInTunnel();
            int inTunnel = tunnelState ? 1 : 0;
            buffer.append(inTunnel);
            buffer.append("#");
            com.bumptech.glide.c_2.m.getClass();
            int batteryLevel = -1;
            try {
                // Property 4 is BatteryManager.BATTERY_PROPERTY_CAPACITY, the charge percentage.
                // Any failure leaves -1 in its place.
                batteryLevel = ((BatteryManager) AppGlobals.context.getSystemService("batterymanager")).getIntProperty(4);
            } catch (Throwable th) {
            }
            buffer.append(batteryLevel);
            buffer.append("#");
            buffer.append("-1");
            buffer.append("#");
            buffer.append("-1");
            buffer.append("#");
            listeners = ReportConfig.listeners;
            try {
                JSONObject json = new JSONObject();
                json.put("matchTunnel", false);
                json.put("networktrace", inTunnel != 0);
                json.put("satelliteinfo", satelliteState);
                json.put("foreground", ReportConfig.foreground);
                ((LocationStateService) com.bumptech.glide.c_2.i.getLocationState()).getClass();
                dimProvider = LocationDimProvider.INSTANCE;
                boolean locationOn = dimProvider.isLocationOn();
                json.put("locationOn", locationOn);
                ((LocationStateService) com.bumptech.glide.c_2.i.getLocationState()).getClass();
                boolean permissionOn = dimProvider.isPermissionOn();
                json.put("permissionOn", permissionOn);
            } catch (Exception exception) {
            }
            buffer.append("-1");
            buffer.append("#");
            // Resets are considered only in scene modes 5, 6, 7 and 11.
            if (sceneMode == 5 || sceneMode == 6 || sceneMode == 7 || sceneMode == 11) {
                try {
                    String message;
                    // Tunnel-exit path: no time gap is enforced here. The engnssresetup setting
                    // must be 1, and engnssresetall then chooses between broadcasting
                    // "gnssreset_all" and resetting the controller directly.
                    if (lastResetState == 2) {
                        SettingsStore settings = ConfigManager.settings;
                        if (settings.getInt(0, "engnssresetup") == 1) {
                            if (settings.getInt(0, "engnssresetall") == 1) {
                                GnssStatusDispatcher.listener.onStatusChanged("gnssreset_all", 0L, 0L, null);
                            } else {
                                ((GnssController) com.bumptech.glide.c_2.i.getGnssSource()).resetGnss();
                            }
                            lastResetTime = currentTime;
                            message = "reset gps as come out from tunnel";
                            ViewFinder.logEvent("gnssloss", message);
                        }
                    } else if (owner.counter > 1 && currentTime - lastResetTime > 5 * 60 * 1000) {
                        SettingsStore settings = ConfigManager.settings;
                        if (settings.getInt(0, "engnssresetcn") == 1) {
                            if (settings.getInt(0, "engnssresetall") == 1) {
                                GnssStatusDispatcher.listener.onStatusChanged("gnssreset_all", 0L, 0L, null);
                            } else {
                                ((GnssController) com.bumptech.glide.c_2.i.getGnssSource()).resetGnss();
                            }
                            lastResetTime = currentTime;
                            message = "reset gps as iod 2";
                            ViewFinder.logEvent("gnssloss", message);
                        }
                    }
                } catch (Exception e) {
                }
            }
            // Cleared on every full report, so a tunnel-exit reset fires at most once per setting
            // of the flag.
            lastResetState = -1;
        }
        AppConfig2.sendReport(110133, buffer.toString().getBytes());
        ReportContext current = this.owner;
        AppHost timer = (AppHost) current.timer;
        // Rescheduling stops as soon as the timer is null or the owner is disabled.
        if (timer != null && current.enabled) {
            timer.postDelayed2((StatusReporter) current.reporter, 1 * 60 * 1000);
        }
    }
}
