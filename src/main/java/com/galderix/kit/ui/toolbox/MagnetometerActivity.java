/*
 * Magnetometer screen with text views for the magnitude and the three axes, a status line, a
 * progress bar with maximum 200, and a CurveChartView. onCreate binds the views and adds the chart
 * to chartContainer. onStart resets the sampling state, clears the chart and registers
 * sensorListener for the default magnetic field sensor. onStop unregisters the listener, so
 * readings arrive only between onStart and onStop. setStatus needs the views bound in onCreate.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.BaseActivity;
import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;
import common.ViewUtils;

public final class MagnetometerActivity extends BaseActivity {
    public MagnetometerActivity(Context context) {
        super(context);
    }




    public TextView magnitudeText;
    public TextView axisXText;
    public TextView axisYText;
    public TextView axisZText;
    public ProgressBar progressBar;
    public TextView statusText;
    public FrameLayout chartContainer;
    public CurveChartView chartView;
    public SensorManager sensorManager;
    public Sensor magnetometer;

    /**
     * One instance is created per activity, because unregisterListener in onStop must receive the
     * same object that onStart registered.
     */
    public final SensorDispatchListener sensorListener = new SensorDispatchListener(this, 2);
    public final float[] geomagneticValues = new float[3];
    public boolean calibrating = true;
    public boolean firstSample = true;
    public double maxMagnitude = 0.0;
    public int sampleCount;
    public double lastMagnitude;
    public long startTime;
    public long lastSampleTime;
    public long lastCalibrationTime;
    public Vibrator vibrator;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_magnetometer);
        View view = this.findViewById(R.id.root);
        // The gradient background is applied only when the layout has a root view.
        if (view != null) {
            AppUtils.setGradientBackground(view, GradientDrawable.Orientation.TL_BR, new int[]{this.getContext().getColor(R.color.neon_orange), this.getContext().getColor(R.color.neon_blue)});
        }

        this.magnitudeText = this.findViewById(R.id.magnitudeText);
        this.axisXText = this.findViewById(R.id.axisXText);
        this.axisYText = this.findViewById(R.id.axisYText);
        this.axisZText = this.findViewById(R.id.axisZText);
        this.progressBar = this.findViewById(R.id.progressBar);
        this.statusText = this.findViewById(R.id.statusText);
        this.chartContainer = this.findViewById(R.id.chartContainer);
        // Same upper bound as CurveChartView's fixed 0..200 scale.
        this.progressBar.setMax(200);
        this.chartView = new CurveChartView(this.getContext());
        // -1 is MATCH_PARENT, so the chart fills the container in both directions.
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(-1, -1);
        this.chartContainer.addView(this.chartView, p);
        // Starts in the calibrating status, with one colour for both the text and the progress
        // tint.
        this.setStatus(-14059009, -14059009, "\u6821\u51c6\u4e2d\u2026");
        ViewUtils.attachShowListener(this);
        View contentView = this.findViewById(android.R.id.content);
        ViewUtils.postToView(contentView);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // State is reset on every start, not just the first, so returning to the screen begins
        // again with calibrating set and an empty chart.
        this.firstSample = true;
        this.calibrating = true;
        this.maxMagnitude = 0.0;
        this.sampleCount = 0;
        this.lastMagnitude = 0.0;
        this.startTime = System.currentTimeMillis();
        this.lastSampleTime = 0L;
        if (this.chartView  != null) {
            this.chartView.values.clear();
            this.chartView.invalidate();
        }

        this.setStatus(-14059009, -14059009, "\u6821\u51c6\u4e2d\u2026");
        // The sensor manager and the sensor are looked up once and cached across starts.
        if (this.sensorManager == null) {
            Object service = this.getContext().getSystemService(Context.SENSOR_SERVICE);
            this.sensorManager = (SensorManager)service;
        }

        SensorManager manager = this.sensorManager;
        if (manager != null) {
            if (this.magnetometer == null) {
                this.magnetometer = manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            }

            if (this.magnetometer != null) {
                // Rate 1 is SensorManager.SENSOR_DELAY_GAME.
                this.sensorManager.registerListener(this.sensorListener, this.magnetometer, 1);
            } else {
                // Without a magnetometer, no listener is registered and fixed texts replace the
                // status and magnitude.
                this.statusText.setText("\u8bbe\u5907\u4e0d\u652f\u6301\u78c1\u573a\u4f20\u611f\u5668");
                this.magnitudeText.setText("0.0 \u03bcT");
            }
        }

        Object obj = this.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // The vibrator is kept only if the service is a Vibrator, so the field may stay null.
        if (obj instanceof Vibrator) {
            this.vibrator = (Vibrator)obj;
        }
    }


    @Override
    public final void onStop() {
        super.onStop();
        SensorManager manager = this.sensorManager;
        if (manager != null) {
            // Unregistering here pairs with registration in onStart, so no readings arrive while
            // the screen is stopped.
            manager.unregisterListener(this.sensorListener);
        }

    }

    /**
     * Sets the status text and its colour and tints the progress bar. statusText and progressBar
     * must already be bound by onCreate.
     */
    public final void setStatus(int textColor, int progressColor, String text) {
        this.statusText.setText(text);
        this.statusText.setTextColor(textColor);
        this.progressBar.setProgressTintList(ColorStateList.valueOf(progressColor));
    }
}
