/*
 * Shows a level in an activity: a CompassRoseView for two-axis tilt and an AngleGaugeView for
 * roll, swapped in a ViewSwitcher according to how far the device is tilted. onCreate builds the
 * views and registers sensorListener with the rotation vector sensor, or with the accelerometer if
 * that sensor is missing. onStart registers again and onStop unregisters. updateLevel reads the
 * pitch and roll fields, subtracts the zero offsets, and pushes the result into both views and the
 * two text lines.
 */
package com.galderix.kit.ui.toolbox;

import base.BaseActivity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;

import java.util.Locale;

import common.ViewUtils;
import app.dispatch.TouchHandler;

public final class LevelActivity extends BaseActivity {
    public static final int BLUE = 0xFF2979FF;
    public static final int GREEN = 0xFF22C55E;
    public static final int RED = 0xFFEF4444;
    public static final int GRAY = 0xFFBFBFBF;
    public static final int DARK_GRAY = 0xFF9CA3AF;
    public static final int LIGHT_GRAY = 0xFFF3F4F6;

    public SensorManager sensorManager;
    public Sensor sensor;
    /**
     * Set to true when the rotation vector sensor was chosen and false when the accelerometer was;
     * onStart reads it to register the same sensor again.
     */
    public boolean useAccelerometer = false;

    public CompassRoseView bubbleView;
    public AngleGaugeView barView;
    public TextView angleText;
    public TextView statusText;
    public ViewSwitcher switcher;
    public FrameLayout levelContainer;
    public FrameLayout barContainer;

    public final float[] rotationMatrix = new float[9];
    public final float[] gravityValues = new float[3];

    // Measured tilt angles in radians
    public float pitch = 0;
    public float roll = 0;

    // Zero reference subtracted from the measured angles
    public float pitchOffset = 0;
    public float rollOffset = 0;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ActionRunnable resetTask = new ActionRunnable(this, 9);

    public final SensorDispatchListener sensorListener = new SensorDispatchListener(this, 1);

    public boolean paused = false;
    /**
     * Tracks the switcher's current child so the child is changed only when the flat state flips;
     * it starts true to match the default child 0.
     */
    public boolean levelFlat = true;

    public LevelActivity(Context context) {
        super(context);
    }

    /**
     * Needs onCreate to have run first: angleText, statusText and switcher are used without null
     * checks, while the two drawn views are checked.
     */
    public final void updateLevel() {
        // Readings are shown relative to the offsets, so with pitchOffset at 0.1 rad, a pitch of
        // 0.1 rad reads as 0°.
        float pitchDelta = this.pitch - this.pitchOffset;
        float rollDelta = this.roll - this.rollOffset;

        if (this.bubbleView != null) {
            this.bubbleView.pitch = pitchDelta;
            this.bubbleView.roll = rollDelta;
            this.bubbleView.invalidate();
        }

        // The bar view gets roll only, while the compass view gets both axes and is redrawn
        // through invalidate.
        if (this.barView != null) {
            this.barView.setAngle(rollDelta);
        }

        // X is roll and Y is pitch, both in degrees to one decimal place; Locale.CHINA fixes the
        // number format so the text does not follow the device locale.
        this.angleText.setText(String.format(
                Locale.CHINA,
                "X: %.1f°   Y: %.1f°",
                (float) Math.toDegrees(rollDelta),
                (float) Math.toDegrees(pitchDelta)));

        // The device counts as level when both axes are under 1° in absolute value: 0.5° and -0.8°
        // count as level, while exactly 1.0° on either axis reads as tilted.
        if (Math.abs((float) Math.toDegrees(rollDelta)) < 1f && Math.abs((float) Math.toDegrees(pitchDelta)) < 1f) {
            this.statusText.setText("已水平 ✓");
            this.statusText.setTextColor(GREEN);
        } else {
            this.statusText.setText("倾斜");
            this.statusText.setTextColor(DARK_GRAY);
        }

        // Switch views when the device is tilted more than 25 degrees
        boolean shouldBeFlat = ((float) Math.toDegrees(Math.abs(this.pitch)) <= 25f
                && (float) Math.toDegrees(Math.abs(this.roll)) <= 25f);

        // The flat test uses raw pitch and roll, not the offset values, with an inclusive 25°
        // limit: a 30° pitch shows child 1, while 25° keeps child 0.
        if (shouldBeFlat != this.levelFlat) {
            this.levelFlat = shouldBeFlat;
            this.switcher.setDisplayedChild(shouldBeFlat ? 0 : 1);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = R.layout.activity_level;

        setContentView(layoutId);

        View root = findViewById(R.id.content);
        if (root != null) {
            int[] grayGradient = {
                    getContext().getColor(R.color.white),
                    getContext().getColor(R.color.white_25)
            };
            AppUtils.setGradientBackground(root,
                    GradientDrawable.Orientation.TL_BR,
                    grayGradient);
        }
        this.switcher = findViewById(R.id.switcher);
        this.levelContainer = findViewById(R.id.levelContainer);
        this.barContainer = findViewById(R.id.barContainer);
        this.angleText = findViewById(R.id.angleText);
        this.statusText = findViewById(R.id.statusText);

        this.bubbleView = new CompassRoseView(this.getContext());
        this.barView = new AngleGaugeView(this.getContext());

        // The compass view is a centered 280 dp square; the bar view spans the full width and is
        // 200 dp tall.
        int size = AppUtils.dpToPx(getContext(), 280f);
        FrameLayout.LayoutParams levelParams = new FrameLayout.LayoutParams(size, size);
        levelParams.gravity = Gravity.CENTER;
        levelContainer.addView(this.bubbleView, levelParams);

        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(-1, AppUtils.dpToPx(getContext(), 200f));
        barParams.gravity = Gravity.CENTER;
        barContainer.addView(this.barView, barParams);

        this.bubbleView.setClickable(true);
        this.bubbleView.setOnTouchListener(new TouchHandler(this, 4));
        this.barView.setClickable(true);
        this.barView.setOnTouchListener(new TouchHandler(this, 4));

        ViewUtils.attachShowListener(this);

        this.sensorManager = (SensorManager) this.getContext().getSystemService(Context.SENSOR_SERVICE);
        // Without a SensorManager, nothing is registered and the text views keep their layout
        // values.
        if (this.sensorManager != null) {
            this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            Sensor accelSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            // Prefer the rotation vector sensor, fall back to the accelerometer
            if (this.sensor != null) {
                this.useAccelerometer = true;
                this.sensorManager.registerListener(this.sensorListener, this.sensor, SensorManager.SENSOR_DELAY_GAME);
            } else if (accelSensor != null) {
                this.useAccelerometer = false;
                this.sensorManager.registerListener(this.sensorListener, accelSensor, SensorManager.SENSOR_DELAY_GAME);
            } else {
                // With neither sensor available, the labels report that the device is unsupported
                // and no listener is registered.
                this.angleText.setText("设备不支持水平仪");
                this.statusText.setText("无传感器");
                this.statusText.setTextColor(DARK_GRAY);
            }
        }

        ViewUtils.postToView(this.findViewById(android.R.id.content));
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (this.sensorManager != null) {
            // Picks the sensor that onCreate chose; on the accelerometer path it is looked up
            // again, and if the device has neither sensor, active is null and nothing is
            // registered.
            Sensor active = this.useAccelerometer
                    ? this.sensor
                    : this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (active != null) {
                this.sensorManager.registerListener(this.sensorListener, active, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (this.sensorManager != null) {
            // Sensor updates and any pending resetTask stop here; registration happens in
            // onCreate and again in onStart.
            this.sensorManager.unregisterListener(this.sensorListener);
        }
        this.handler.removeCallbacks(this.resetTask);
    }
}
