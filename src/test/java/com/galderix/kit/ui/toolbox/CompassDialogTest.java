/*
 * Checks the compass dialog against fake accelerometer and magnetometer sensors registered with
 * Robolectric's sensor manager. Events sent through send reach the dialog's listener and set the
 * heading in degrees and its direction name. Accuracy changes on the magnetometer show or hide a
 * calibration hint, and the layout keeps the dial above the heading text.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.galderix.kit.ui.tools.ToolBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class CompassDialogTest {

    @Test
    public void theHeadingFollowsGravityAndTheMagneticField() {
        ShadowSensorManager sensors = shadowOf((SensorManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // The sensors are added before the dialog opens, so any lookup the dialog makes on opening
        // can find them.
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        ToolBoxActivity toolBox = Tools.toolBox();
        CompassDialog dialog = (CompassDialog) Tools.open(toolBox, "指南针");
        int[] dial = new int[2];
        int[] heading = new int[2];
        dialog.compassView.getLocationInWindow(dial);
        dialog.degreeText.getLocationInWindow(heading);
        // The dial's window y plus its height must not pass the top edge of the heading text.
        assertTrue("the dial sits above the heading", dial[1] + dialog.compassView.getHeight() <= heading[1]);

        // Gravity straight along z means the device lies flat. A field along +y with no x part
        // then gives a heading of 0° and 北.
        send(sensors, accelerometer, 0f, 0f, 9.81f);
        send(sensors, magnetometer, 0f, 30f, -40f);
        assertEquals("0°", dialog.degreeText.getText().toString());
        assertEquals("北", dialog.directionText.getText().toString());

        // With the field moved to +x, sixty identical readings are sent before anything is
        // checked, and the heading must have settled at 270°, 西.
        for (int i = 0; i < 60; i++) send(sensors, magnetometer, 30f, 0f, -40f);
        assertEquals("270°", dialog.degreeText.getText().toString());
        assertEquals("西", dialog.directionText.getText().toString());
    }

    @Test
    public void theCalibrationHintShowsOnlyWhileTheFieldIsUnreliable() {
        ShadowSensorManager sensors = shadowOf((SensorManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        sensors.addSensor(magnetometer);
        CompassDialog dialog = (CompassDialog) Tools.open(Tools.toolBox(), "指南针");
        assertEquals(View.GONE, dialog.statusText.getVisibility());

        // Calls the dialog's listener directly with an accuracy change, without going through the
        // sensor manager.
        dialog.sensorListener.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_UNRELIABLE);
        assertTrue(dialog.statusText.isShown() && dialog.statusText.getText().toString().contains("校准"));
        dialog.sensorListener.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        // High accuracy hides the hint again, back to GONE rather than INVISIBLE.
        assertEquals(View.GONE, dialog.statusText.getVisibility());
    }

    /**
     * Builds an event for the given sensor and values and delivers it to every listener registered
     * with the shadow manager.
     */
    private static void send(ShadowSensorManager sensors, Sensor sensor, float... values) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }
}
