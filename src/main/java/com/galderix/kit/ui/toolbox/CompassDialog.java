/*
 * Shows a compass in a bottom sheet. onCreate adds a 280 dp CompassView to the sheet's container
 * and registers sensorListener on the rotation-vector sensor, or on the accelerometer and
 * magnetometer when that sensor is absent. In the fallback route, updateAzimuth turns the two
 * stored vectors into a heading once both are flagged present. It then writes azimuth, passes it
 * to CompassView.setAzimuth and refreshes both labels. lowPass is an in-place smoothing step for
 * such vectors. updateAzimuth touches the dialog's views, so it must be called on the UI thread
 * after onCreate.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;

import common.ViewUtils;
import base.BaseActivity;

import java.util.Locale;

/**
 * 指南针弹窗
 */
public final class CompassDialog extends BaseActivity {

    /**
     * Sensors are registered in onCreate and again in onStart, and all registrations are removed
     * together in onStop.
     */
    public SensorManager sensorManager;
    /**
     * Set only in the fallback branch of onCreate and left null when the rotation-vector sensor
     * exists; onStart re-registers whichever of them is non-null.
     */
    public Sensor accelerometer;
    public Sensor magnetometer;
    /**
     * Latest accelerometer and magnetometer vectors read by updateAzimuth; lowPass can smooth new
     * readings into them in place.
     */
    public final float[] gravityValues = new float[3];
    public final float[] geomagneticValues = new float[3];
    /**
     * Scratch matrices and orientation output that SensorManager fills on each heading update;
     * keeping them as fields avoids allocating arrays per event.
     */
    public final float[] rotationMatrix = new float[9];
    public final float[] inclinationMatrix = new float[9];
    public final float[] orientationValues = new float[3];
    /**
     * updateAzimuth returns early until both flags are true, so no heading is computed from an
     * unfilled vector.
     */
    public boolean hasGravity = false;
    public boolean hasGeomagnetic = false;
    /**
     * Heading in degrees, always within [0, 360) once updateAzimuth has set it.
     */
    public float azimuth = 0f;

    // ===== 视图引用 =====================================================
    public CompassView compassView;
    public TextView degreeText;
    public TextView directionText;
    public TextView statusText;
    public FrameLayout container;

    public CompassDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_compass);
        // Looked up inside the sheet: the bottom-sheet frame around it has the id container too.
        container = findViewById(R.id.design_bottom_sheet).findViewById(R.id.container);
        degreeText = findViewById(R.id.degreeText);
        directionText = findViewById(R.id.directionText);
        statusText = findViewById(R.id.statusText);
        AppUtils.setGradientBackground((RelativeLayout) findViewById(R.id.rootLayout), GradientDrawable.Orientation.TL_BR,
                new int[]{getContext().getColor(R.color.card_bg_start), getContext().getColor(R.color.card_bg_end)});
        compassView = new CompassView(getContext());
        int sz = AppUtils.dpToPx(getContext(), 280f);
        FrameLayout.LayoutParams cp = new FrameLayout.LayoutParams(sz, sz);
        cp.gravity = android.view.Gravity.CENTER;
        container.addView(compassView, cp);
        ViewUtils.attachShowListener(this);
        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        // With no SensorManager, nothing is registered, either here or in onStart.
        if (sensorManager != null) {
            Sensor rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (rotationVectorSensor != null) {
                sensorManager.registerListener(sensorListener, rotationVectorSensor, SensorManager.SENSOR_DELAY_GAME);
            } else {
                // 无旋转矢量传感器时，退回加速度计 + 磁力计
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                if (accelerometer != null) sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
                if (magnetometer != null) sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_GAME);
                // Whichever fallback sensor was found is still registered, but with either one
                // missing the labels show the unsupported message instead of a reading.
                if (accelerometer == null || magnetometer == null) {
                    degreeText.setText("设备不支持指南针");
                    directionText.setText("");
                }
            }
        }
        ViewUtils.postToView(findViewById(android.R.id.content));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A sheet shown again after onStop registers the sensors that onCreate chose once more.
        if (sensorManager != null) {
            // In the rotation-vector case the fallback fields are null, so only that sensor is
            // registered again; in the fallback case only the non-null pair is.
            Sensor rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (rotationVectorSensor != null) sensorManager.registerListener(sensorListener, rotationVectorSensor, SensorManager.SENSOR_DELAY_GAME);
            if (accelerometer != null) sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            if (magnetometer != null) sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // A single call removes the listener from every sensor it was registered on.
        if (sensorManager != null) sensorManager.unregisterListener(sensorListener);
    }

    /**
     * Field initializers run during construction, before onCreate, so the registration calls there
     * always receive a non-null listener.
     */
    public final SensorDispatchListener sensorListener = new SensorDispatchListener(this, 0);

    /**
     * getRotationMatrix fills rotationMatrix and returns false when it cannot, which leaves the
     * previous azimuth in place. getOrientation then puts the azimuth, in radians within [-π, π],
     * into orientationValues[0].
     */
    public static void updateAzimuth(CompassDialog dialog) {
        if (!dialog.hasGravity || !dialog.hasGeomagnetic) return;
        boolean success = SensorManager.getRotationMatrix(dialog.rotationMatrix, dialog.inclinationMatrix, dialog.gravityValues, dialog.geomagneticValues);
        if (!success) return;
        SensorManager.getOrientation(dialog.rotationMatrix, dialog.orientationValues);
        // Adding 360 before the modulo maps negative headings into [0, 360): -90° becomes 270, and
        // 45° stays 45.
        dialog.azimuth = (float) ((Math.toDegrees(dialog.orientationValues[0]) + 360) % 360);
        if (dialog.compassView != null) dialog.compassView.setAzimuth(dialog.azimuth);
        dialog.updateDisplay();
    }

    /**
     * Smoothing weight: each step moves the output a fifth of the way toward the new input.
     */
    private static final float ALPHA = 0.2f;

    /**
     * Exponential smoothing in place, over the shorter of the two arrays. With output 10 and input
     * 20, the output becomes 12. The first call starts from whatever output already holds.
     */
    public static void lowPass(CompassDialog dialog, float[] input, float[] output) {
        for (int i = 0; i < input.length && i < output.length; i++) {
            output[i] = output[i] + ALPHA * (input[i] - output[i]);
        }
    }

    public final void updateDisplay() {
        // Reads azimuth and the text views directly, so it must run after onCreate. Directions use
        // 45° sectors centred on the compass points, with north wrapping across 0°, so 350 and 20
        // both give north and 100 gives east.
        degreeText.setText(String.format(Locale.CHINA, "%d°", Math.round(azimuth)));
        directionText.setText(azimuth >= 337.5f || azimuth < 22.5f ? "北"
                        : azimuth < 67.5f ? "东北"
                        : azimuth < 112.5f ? "东"
                        : azimuth < 157.5f ? "东南"
                        : azimuth < 202.5f ? "南"
                        : azimuth < 247.5f ? "西南"
                        : azimuth < 292.5f ? "西" : "西北");
    }
}
