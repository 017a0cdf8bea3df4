package app.gnss;

import app.config.DeviceConfig;
import app.devicestate.DimLocationProvider;
import app.events.EventDispatcher;
import app.events.ListenerBase;
import app.listener.GnssStatusListener;
import app.location.ResultCallback;

import android.os.SystemClock;

import com.bumptech.glide.c_2;

import java.util.List;

public final class GnssStatusCallback extends ListenerBase implements GnssStatusListener {

    public List satellites;

    public long lastFixTime;

    // Create a listener dispatcher for a status listener.
    @Override
    public final EventDispatcher createDispatcher(
            Object statusListener,
            DeviceConfig config
    ) {
        return new ResultCallback((GnssStatusListener) statusListener, config, 6);
    }

    // Register or unregister this event source with the provider.
    @Override
    public final void updateRegistration() {
        // Registers only when the first listener arrives and unregisters when the last one leaves.
        // If register() returns false, registered stays false, so the next update tries again.
        if (getListenerCount() > 0 && !registered) {
            registered = DimLocationProvider.INSTANCE.register(this, c_2.q);
        } else if (getListenerCount() == 0 && registered) {
            registered = false;
            DimLocationProvider.INSTANCE.unregister(this);
        }
    }

    // Forwards the time to first fix to the listeners.
    @Override
    public final void onFirstFix(int timeToFirstFix) {
        notifyListeners(3, timeToFirstFix, 0, null);
    }

    // Stores the satellite list and forwards the update to the listeners.
    @Override
    public final void onSatelliteChanged(int satelliteCount, float avgCn0DbHz, List gnssSatellite) {
        this.satellites = gnssSatellite;
        c_2.m.getClass();
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes.
        lastFixTime = SystemClock.elapsedRealtime();
        // The average C/N0 is passed as an int in hundredths, truncated: 38.576 dB-Hz becomes
        // 3857.
        notifyListeners(4, satelliteCount, (int) (avgCn0DbHz * 100.0F), gnssSatellite);
    }

    // Reports the started state to the listeners.
    @Override
    public final void onStarted() {
        notifyState(1, null);
    }

    // Reports the stopped state to the listeners.
    @Override
    public final void onStopped() {
        notifyState(2, null);
    }
}
