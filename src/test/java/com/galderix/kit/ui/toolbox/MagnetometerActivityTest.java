/*
 * Tests the metal detector with a fake magnetic-field sensor, whose readings the send helper
 * pushes through Robolectric's shadow sensor manager. The first reading shows the field magnitude
 * and the per-axis value while calibration is still running. After a real wait of just over two
 * seconds, the same field reads normal against the new baseline. A sustained field three times
 * stronger must then be flagged, fill the level bar, plot at least two chart points and start the
 * vibrator.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.galderix.kit.ui.tools.ToolBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The metal detector (金属探测仪). */
@RunWith(RobolectricTestRunner.class)
public class MagnetometerActivityTest {

    @Test
    public void theFieldIsShownAndARiseOverTheCalibratedBaselineIsFlagged() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(magnetometer);
        ToolBoxActivity toolBox = Tools.toolBox();
        MagnetometerActivity dialog = (MagnetometerActivity) Tools.open(toolBox, "金属探测仪");

        // (30, 40, 0) has magnitude √(30² + 40²) = 50, shown as 50.0 μT; the X text shows the
        // first axis alone.
        send(sensors, magnetometer, 30f, 40f, 0f);
        assertEquals("50.0 μT", dialog.magnitudeText.getText().toString());
        assertEquals("30.0", dialog.axisXText.getText().toString());
        assertEquals("校准中…", dialog.statusText.getText().toString());

        // Sleeps on the real clock instead of idling the looper, because calibration is timed on
        // the wall clock; 2100 ms leaves a small margin past two seconds.
        Thread.sleep(2100); // the calibration runs on the wall clock
        send(sensors, magnetometer, 30f, 40f, 0f);
        assertEquals("正常", dialog.statusText.getText().toString());

        // (90, 120, 0) gives √(8100 + 14400) = 150 μT, three times the 50 μT baseline; sixty
        // identical readings give the chart and the status time to follow.
        for (int i = 0; i < 60; i++) send(sensors, magnetometer, 90f, 120f, 0f);
        assertEquals("150.0 μT", dialog.magnitudeText.getText().toString());
        assertEquals("检测到金属！", dialog.statusText.getText().toString());
        // The level bar and the curve show the reading.
        assertFalse(dialog.progressBar.isIndeterminate());
        assertTrue(dialog.progressBar.getProgress() >= 140);
        assertTrue(dialog.chartView.getHeight() > 0 && dialog.chartView.values.size() >= 2);
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    /**
     * Builds one event for the sensor with the given axis values and delivers it to every listener
     * registered on the shadow manager.
     */
    private static void send(ShadowSensorManager sensors, Sensor sensor, float... values) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }
}
