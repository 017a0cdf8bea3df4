/*
 * Runs a sound-level meter screen. onCreate finds the readout texts, a level bar with a 0–120
 * range and the start/stop button, and adds a WaveView that fills its container. updateLevel folds
 * a dB reading into the running max and average and repaints the readouts. stopRecording tears
 * down the AudioRecord and resets the live value to 0, and onStop calls it, so the recorder is
 * released whenever the screen stops. isRecording and currentDb are volatile, so a write made on
 * one thread is seen on another.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioRecord;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

import com.galderix.kit.utils.AppUtils;
import base.BaseActivity;
import handlers.ColorPreviewClickListener;

public final class NoiseMeterActivity extends BaseActivity {
    public volatile boolean isRecording = false;
    public TextView currentText;
    public AudioRecord audioRecord;
    public TextView avgText;
    public TextView dbText;
    /**
     * Session statistics. updateLevel adds to them only while isRecording is true, and the average
     * it shows is sumDb / sampleCount.
     */
    public double maxDb = 0.0d;
    public double sumDb = 0.0d;
    public long sampleCount = 0;
    public long lastSampleTime = 0;
    /**
     * Main-thread handler for the tick; stopRecording removes its pending callbacks.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ProgressBar levelBar;
    public TextView maxText;
    public final ViewTaskRunnable stopRunnable = new ViewTaskRunnable(this, 0);
    // Read by app.dispatch.ClickDispatcher's start branch: the session start time, the trend chart
    // it clears (this screen draws its trend in waveView) and the 200 ms tick (stopRunnable).
    public long startTime;
    public TrendChartView trendChart;
    /**
     * Same object as stopRunnable, so posting or removing either name affects the one tick.
     */
    public final Runnable tickRunnable = stopRunnable;
    public TextView toggleButton;
    public WaveView waveView;
    public volatile double currentDb = 0.0d;

    public NoiseMeterActivity(final Context context) {
        super(context);
    }

    public final void stopRecording() {
        this.isRecording = false;
        // Removing the queued tick first means no tick runs after recording has ended.
        this.handler.removeCallbacks(this.stopRunnable);
        if (this.audioRecord != null) {
            try {
                // 3 is AudioRecord.RECORDSTATE_RECORDING, so stop() is only called on a running
                // recorder. Any IllegalStateException from stop or release is swallowed, so
                // teardown still reaches the null assignment.
                if (this.audioRecord.getRecordingState() == 3) {
                    this.audioRecord.stop();
                }
                this.audioRecord.release();
            } catch (IllegalStateException e) {
            }
            this.audioRecord = null;
        }
        if (this.toggleButton != null) {
            this.toggleButton.setText("开始");
        }
        // updateLevel(0) runs with isRecording already false, so the zero is not counted into max
        // or average. The live readouts show 0, while max and average keep their last session
        // values.
        this.currentDb = 0.0d;
        updateLevel(0.0d);
    }

    public final void updateLevel(double db) {
        if (this.isRecording) {
            if (db > this.maxDb) {
                this.maxDb = db;
            }
            this.sumDb += db;
            this.sampleCount++;
        }
        // Example: readings of 40 and 50 while recording give sumDb 90, sampleCount 2, avg 45 and
        // maxDb 50. With no samples yet, avg is 0 instead of a division by zero.
        double avg = this.sampleCount > 0 ? this.sumDb / this.sampleCount : 0.0d;
        if (this.dbText != null) {
            // Locale.CHINA fixes the decimal point whatever the device locale. dbText keeps one
            // decimal, while the other readouts round to whole numbers.
            this.dbText.setText(String.format(Locale.CHINA, "%.1f dB", Double.valueOf(db)));
        }
        if (this.currentText != null) {
            this.currentText.setText(String.format(Locale.CHINA, "%.0f", Double.valueOf(db)));
        }
        if (this.maxText != null) {
            this.maxText.setText(String.format(Locale.CHINA, "%.0f", Double.valueOf(this.maxDb)));
        }
        if (this.avgText != null) {
            this.avgText.setText(String.format(Locale.CHINA, "%.0f", Double.valueOf(avg)));
        }
        if (this.levelBar != null) {
            // Clamped to 120, the bar maximum set in onCreate; a 135 dB reading shows a full bar.
            int progress = (int) Math.min(db, 120.0d);
            this.levelBar.setProgress(progress);
            // Bar color by loudness band
            int color;
            if (db < 30.0d) {
                color = -14059009;
            } else if (db < 60.0d) {
                color = -14498466;
            } else if (db < 90.0d) {
                color = -1395960;
            } else {
                color = -1096636;
            }
            this.levelBar.setProgressTintList(ColorStateList.valueOf(color));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558567);
        View rv = findViewById(2131363477);
        if (rv != null) {
            AppUtils.setGradientBackground(rv, GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(2131100550), getContext().getColor(2131100471)});
        }
        this.dbText = (TextView) findViewById(2131363631);
        this.currentText = (TextView) findViewById(2131363627);
        this.maxText = (TextView) findViewById(2131363694);
        this.avgText = (TextView) findViewById(2131363576);
        this.levelBar = (ProgressBar) findViewById(2131362998);
        this.toggleButton = (TextView) findViewById(2131362124);
        this.levelBar.setMax(120);
        FrameLayout waveContainer = (FrameLayout) findViewById(2131362182);
        this.waveView = new WaveView(getContext());
        waveContainer.addView(this.waveView, new FrameLayout.LayoutParams(-1, -1));
        if (this.toggleButton != null) {
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(0);
            // 25 dp converted to pixels for the current screen density.
            bg.setCornerRadius((int) TypedValue.applyDimension(1, 25, getContext().getResources().getDisplayMetrics()));
            bg.setColor(-14059009);
            this.toggleButton.setBackground(bg);
        }
        if (this.toggleButton != null) {
            this.toggleButton.setOnClickListener(new ColorPreviewClickListener(this, 21));
        }
        common.ViewUtils.attachShowListener(this);
        common.ViewUtils.postToView(findViewById(android.R.id.content));
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Releases the microphone whenever the screen stops, not only when the user taps stop.
        stopRecording();
    }
}
