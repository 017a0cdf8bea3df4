/*
 * Exercises the spirit level with a fake accelerometer added to Robolectric's shadow sensor
 * manager, whose readings are pushed straight to the dialog's listeners. The first test checks the
 * angle and status texts for several inputs: gravity wholly on z reads level, and a 10° tilt on x
 * reads tilted. A held touch on the bubble then calibrates that tilt to zero. The second test
 * dismisses and re-shows the same dialog to check that it still receives sensor events afterwards.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;

import com.galderix.kit.ui.tools.ToolBoxActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/** The spirit level (水平仪), on the accelerometer. */
@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {

    @Test
    public void aTiltIsShownInDegreesAndAHoldCalibratesItToLevel() {
        // Both tests add the sensor before opening the tool, and every reading reaches the dialog
        // through this shadow manager.
        ShadowSensorManager sensors = shadowOf((SensorManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        ToolBoxActivity toolBox = Tools.toolBox();
        LevelActivity dialog = (LevelActivity) Tools.open(toolBox, "水平仪");

        // Gravity entirely on z (9.81 m/s²) means the phone lies flat, so both angles read 0.0°.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {0f, 0f, 9.81f}).build());
        assertEquals("X: 0.0°   Y: 0.0°", dialog.angleText.getText().toString());
        assertEquals("已水平 ✓", dialog.statusText.getText().toString());

        // A 10° tilt about y: x = 9.81·sin 10° ≈ 1.70 and z = 9.81·cos 10° ≈ 9.66, with y left at
        // 0, so the expected reading is 10.0° on X only.
        float x = (float) (9.81 * Math.sin(Math.toRadians(10))), z = (float) (9.81 * Math.cos(Math.toRadians(10)));
        // The same reading is repeated 80 times, and the texts are asserted only after all of
        // these identical samples have been delivered.
        for (int i = 0; i < 80; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {x, 0f, z}).build());
        }
        assertEquals("X: 10.0°   Y: 0.0°", dialog.angleText.getText().toString());
        assertEquals("倾斜", dialog.statusText.getText().toString());

        // A touch down with no matching up, followed by 1100 ms of main-looper time, acts as a
        // long press; the toast and the zeroed reading are checked only after that time has
        // passed.
        dialog.bubbleView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("已校准", ShadowToast.getTextOfLatestToast());
        assertEquals("X: 0.0°   Y: 0.0°", dialog.angleText.getText().toString());
        assertEquals("已水平 ✓", dialog.statusText.getText().toString());
    }

    @Test
    public void theLevelStillReadsTheSensorWhenOpenedAgain() {
        ShadowSensorManager sensors = shadowOf((SensorManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        LevelActivity dialog = (LevelActivity) Tools.open(Tools.toolBox(), "水平仪");
        // Dismissing and showing the same instance again checks that the sensor listener is active
        // after a second show, and not only after the first.
        dialog.dismiss();
        Tools.idle();
        dialog.show();   // the same tool tapped again shows its sheet once more
        Tools.idle();

        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {0f, 0f, 9.81f}).build());
        assertEquals("X: 0.0°   Y: 0.0°", dialog.angleText.getText().toString());
    }
}
