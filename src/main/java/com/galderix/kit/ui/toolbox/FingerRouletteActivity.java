/*
 * Runs a full-screen, landscape finger-roulette screen. onCreate binds the views and wires the
 * back button, the spin button and the touch handling of the RouletteCanvas to helper listeners
 * built with mode numbers. The screen offers a short haptic pulse and a delayed fade-in of the
 * controls after a round. On destroy it stops any spin animation still running on the canvas.
 */
package com.galderix.kit.ui.toolbox;

import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.galderix.kit.R;
import com.galderix.kit.base.BaseActivity;

public class FingerRouletteActivity extends BaseActivity {

    public boolean spinning = false;
    public static final int INITIAL_MODE = 0;

    public RouletteCanvas rouletteCanvas;
    public TextView titleText;
    public TextView subtitleText;
    public TextView valueText;
    public View spinButton;
    public LinearLayout controlsLayout;
    /** The hint line DispatchRunnable fades in before the countdown (the value line). */
    public View hintView;

    /**
     * Vibrates once for the given duration. It does nothing when the device has no vibrator, and
     * any exception from the vibrator service is swallowed.
     */
    public final void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // API 26 and later need a VibrationEffect; the one-shot uses the platform's
                // default amplitude.
                vibrator.vibrate(android.os.VibrationEffect.createOneShot(milliseconds, android.os.VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                // Older releases only offer the duration-based call.
                vibrator.vibrate(milliseconds);
            }
        } catch (Exception ignored) {}
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is fixed to landscape before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_finger_roulette);
        ImmersionBar.with(this)
                .navigationBarDarkIcon(true)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .fullScreen(true)
                .init();

        rouletteCanvas = findViewById(R.id.roulette_canvas);
        titleText = findViewById(R.id.title_text);
        subtitleText = findViewById(R.id.subtitle_text);
        valueText = findViewById(R.id.value_text);
        spinButton = findViewById(R.id.spin_button);
        controlsLayout = findViewById(R.id.controls_layout);
        // hintView and valueText refer to the same view.
        hintView = valueText;

        findViewById(R.id.back_button).setOnClickListener(new RouletteClickListener2(this, 0));

        spinButton.setOnClickListener(new RouletteClickListener2(this, 1));

        rouletteCanvas.setTouchListener(new RequestCallback(this, 2));
    }

    /**
     * Brings the controls back once delayMillis have passed, so the result stays on screen and the
     * next round is started by the user.
     */
    public final void startCountdown(long delayMillis) {
        // The runnable is posted on controlsLayout, so it runs on the UI thread after delayMillis.
        // It fades the controls to full opacity over 200 ms.
        controlsLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                controlsLayout.animate().alpha(1.0F).setDuration(200L).start();
            }
        }, delayMillis);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (rouletteCanvas != null) {
            ValueAnimator animator = rouletteCanvas.animator;
            // A running spin animator is cancelled so that it stops driving the canvas after the
            // activity is gone.
            if (animator != null && animator.isRunning()) {
                rouletteCanvas.animator.cancel();
            }
            // The canvas's own spinning flag is cleared along with the animator.
            rouletteCanvas.spinning = false;
        }
    }
}
