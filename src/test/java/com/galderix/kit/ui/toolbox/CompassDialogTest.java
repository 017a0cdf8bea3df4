package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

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
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        ToolBoxActivity toolBox = Tools.toolBox();
        CompassDialog dialog = (CompassDialog) Tools.open(toolBox, "指南针");

        send(sensors, accelerometer, 0f, 0f, 9.81f);
        send(sensors, magnetometer, 0f, 30f, -40f);
        assertEquals("0°", dialog.degreeText.getText().toString());
        assertEquals("北", dialog.directionText.getText().toString());

        for (int i = 0; i < 60; i++) send(sensors, magnetometer, 30f, 0f, -40f);
        assertEquals("270°", dialog.degreeText.getText().toString());
        assertEquals("西", dialog.directionText.getText().toString());
    }

    private static void send(ShadowSensorManager sensors, Sensor sensor, float... values) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }
}
