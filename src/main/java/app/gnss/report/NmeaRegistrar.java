/*
 * Holds a registration flag with listener and context objects, and provides a lazily built
 * singleton whose listener is an NmeaListener seeded with empty sentences. register stores the
 * host as context and hands a ConfigTask to ConfigManager. The static helper converts NMEA
 * degree-minute coordinates.
 */
package app.gnss.report;

import app.config.ConfigManager;
import app.device.DeviceConfig;
import app.gateway.ConfigTask;

public final class NmeaRegistrar {
    public static boolean enabled;
    public static volatile NmeaRegistrar instance;
    public static final Object lock = new Object();
    public boolean registered;
    public Object nmeaListener;
    public Object context;

    // NMEA ddmm.mmmm to signed decimal degrees
    public static double convertNmeaCoordinate(double coordinate, String direction) {
        // The int cast removes the fractional minutes before dividing. For example, 3130.5 with
        // "S" gives 31 degrees plus 30.5 / 60, so -31.508.
        double degrees = (int) coordinate / 100;
        double minutes = coordinate - degrees * 100.0;

        if ("S".equals(direction) || "W".equals(direction)) {
            return -(degrees + minutes / 60.0);
        }
        return degrees + minutes / 60.0;
    }

    public static NmeaRegistrar getInstance() {
        // Double-checked locking on the volatile field builds only one instance, even when several
        // threads call this at the same time.
        if (instance == null) {
            synchronized (NmeaRegistrar.lock) {
                if (instance == null) {
                    NmeaRegistrar registrar = new NmeaRegistrar();
                    NmeaListener listener = new NmeaListener();
                    listener.ggaSentence = "";
                    listener.rmcSentence = "";
                    registrar.nmeaListener = listener;
                    instance = registrar;
                }
            }
        }
        return instance;
    }

    public void register(DeviceConfig host) {
        this.context = host;
        ConfigTask task = new ConfigTask(this);
        ConfigManager manager = ConfigManager.INSTANCE;
        manager.register(task, host);
    }
}
