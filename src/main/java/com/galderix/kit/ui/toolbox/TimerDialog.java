/*
 * Shows a timer dialog with a gradient background, hour, minute and second wheel pickers, a
 * circular progress indicator and a start/pause/resume toggle with a reset button. State is kept
 * in the running and paused flags and in elapsedMillis. updateToggleButton and updateTimeDisplay
 * turn that state into labels, icons and text. A single tickTask is posted on a main-thread
 * Handler. onStart reposts it while the timer is running and not paused, and onStop removes it, so
 * ticks only run while the dialog is visible.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;
import base.BaseActivity;
import common.ViewUtils;

public final class TimerDialog extends BaseActivity {

    public View gradientRoot;
    public boolean running = false;
    public boolean paused = false;
    public long startMillis = 0L;
    public long elapsedMillis = 0L;
    public long pausedMillis = 0L;
    /**
     * Bound to the main looper, so tickTask always runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public View toggleButton, resetButton;
    public LinearLayout controlsLayout;
    public View hintLayout;
    public CircularProgressIndicator progressIndicator;
    public TextView timeText;
    public WheelPickerView hourPicker;
    public ImageView toggleIcon;
    public TextView toggleText;
    public WheelPickerView minutePicker;
    public WheelPickerView secondPicker;
    /**
     * One shared instance, so removeCallbacks in onStart and onStop can always find and cancel the
     * pending tick.
     */
    public final ViewTaskRunnable tickTask = new ViewTaskRunnable(this, 4);

    public TimerDialog(Context context) {
        super(context);
    }

    /**
     * Maps the flags to three states. Idle shows Start with a play icon and hides reset. Running
     * shows Pause. Any paused state shows Resume with a play icon. Both of the latter show reset.
     */
    public final void updateToggleButton() {
        boolean running = this.running;
        if (!running && !this.paused) {
            this.toggleText.setText("开始");
            this.toggleIcon.setImageResource(R.drawable.ic_play);
            this.resetButton.setVisibility(View.GONE);
            return;
        }
        if (running && !this.paused) {
            this.toggleText.setText("暂停");
            this.toggleIcon.setImageResource(R.drawable.ic_pause);
            this.resetButton.setVisibility(View.VISIBLE);
            return;
        }
        this.toggleText.setText("继续");
        this.toggleIcon.setImageResource(R.drawable.ic_play);
        this.resetButton.setVisibility(View.VISIBLE);
    }

    public final void updateTimeDisplay() {
        TextView textView = this.timeText;
        // Rounds up to whole seconds, so 1 ms shows 00:00:01 and 61,001 ms shows 00:01:02. Hours
        // are not wrapped, so values past 99 hours show more than two digits.
        long totalSeconds = (this.elapsedMillis + 999L) / 1000;
        long h = totalSeconds / 3600;
        long m = (totalSeconds % 3600) / 60;
        long s = totalSeconds % 60;
        // A fixed locale keeps the output of String.format from depending on the device language.
        textView.setText(String.format(java.util.Locale.CHINA, "%02d:%02d:%02d", h, m, s));
        // Progress is set in milliseconds, cast to int.
        this.progressIndicator.setProgress((int) this.elapsedMillis);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_timer);
        View gradientRoot = findViewById(R.id.gradient_root);
        this.gradientRoot = gradientRoot;
        AppUtils.setGradientBackground(gradientRoot, GradientDrawable.Orientation.TL_BR, new int[]{
                this.getContext().getColor(R.color.widget_gradient_timer_start),
                this.getContext().getColor(R.color.widget_gradient_shared_end)});
        AppUtils.setGradientBackground(this.gradientRoot, GradientDrawable.Orientation.TL_BR, new int[]{
                this.getContext().getColor(R.color.widget_gradient_timer_start),
                this.getContext().getColor(R.color.widget_gradient_shared_end)});
        this.hourPicker = findViewById(R.id.hour_picker);
        this.minutePicker = findViewById(R.id.minute_picker);
        this.secondPicker = findViewById(R.id.second_picker);
        WheelPickerView wheelPickerView = this.hourPicker;
        // Each picker is set up only if its view exists in the layout. Hours run from 0 to 23 and
        // minutes and seconds from 0 to 59, all wrapping around and shown as two digits.
        if (wheelPickerView != null) {
            wheelPickerView.setRange(0, 23, 0);
            wheelPickerView.setWrap(true);
            wheelPickerView.setFormat("%02d");
        }
        WheelPickerView wheelPickerView2 = this.minutePicker;
        if (wheelPickerView2 != null) {
            wheelPickerView2.setRange(0, 59, 1);
            wheelPickerView2.setWrap(true);
            wheelPickerView2.setFormat("%02d");
        }
        WheelPickerView wheelPickerView3 = this.secondPicker;
        if (wheelPickerView3 != null) {
            wheelPickerView3.setRange(0, 59, 0);
            wheelPickerView3.setWrap(true);
            wheelPickerView3.setFormat("%02d");
        }
        this.progressIndicator = findViewById(R.id.text_view);
        this.timeText = findViewById(R.id.time_text);
        this.toggleButton = findViewById(R.id.body_layout);
        this.resetButton = findViewById(R.id.button);
        this.toggleIcon = findViewById(R.id.button_text);
        this.toggleText = findViewById(R.id.dialog_title);
        this.controlsLayout = findViewById(R.id.dialog_title_layout);
        this.hintLayout = findViewById(R.id.dialog_title_content);
        LinearLayout buttonLayout = findViewById(R.id.button_layout);
        LinearLayout pickerLayout = findViewById(R.id.picker_layout);
        // The navy gradient on the button row is applied only when the button row, the picker row
        // and the root are all present.
        if (buttonLayout != null && pickerLayout != null && this.gradientRoot != null) {
                AppUtils.setGradientBackground(buttonLayout, GradientDrawable.Orientation.TL_BR, new int[]{
                        this.getContext().getColor(R.color.widget_gradient_navy_start),
                        this.getContext().getColor(R.color.widget_gradient_navy_end)});
        }
        View toggleButton = this.toggleButton;
        if (toggleButton != null) {
            // Mode 0 of TimerButtonListener is wired to the toggle and mode 1 to reset.
            toggleButton.setOnClickListener(new TimerButtonListener(this, 0));
        }
        View resetButton = this.resetButton;
        if (resetButton != null) {
            resetButton.setOnClickListener(new TimerButtonListener(this, 1));
        }
        this.setOnShowListener(new ConvertShowListener(this, 7));
        ViewUtils.postToView(this.findViewById(android.R.id.content));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Restarts the tick when the sheet is shown again while it runs.
        if (this.running && !this.paused) {
            // Removing before posting keeps a single tick chain even if onStart runs while a tick
            // is still queued.
            this.handler.removeCallbacks(this.tickTask);
            this.handler.post(this.tickTask);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Stops the tick chain while the dialog is hidden. onStart restarts it if the timer is
        // still running.
        this.handler.removeCallbacks(this.tickTask);
    }
}
