/*
 * Forwards sensor readings to a SensorConsumer. Each event's timestamp, values and sensor type are
 * passed on, while accuracy changes are not forwarded. Events are dropped when no consumer is set
 * or the event has no sensor.
 */
package system.location;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import sensors.SensorConsumer;

public final class SensorDataListener implements SensorEventListener {
    public SensorConsumer listener;

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (listener != null && sensor != null) {
            sensor.getType();
        }

    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (listener != null && event != null) {
            android.hardware.Sensor sensor = event.sensor;
            if (sensor != null) {
                int type = sensor.getType();
                listener.onSensorEvent(event.timestamp, event.values, type);
            }
        }

    }
}
