/*
 * Shows a stopwatch as minutes, seconds and hundredths in a sheet-like activity. elapsedMs and
 * running are shared with the tick task and the click listeners built here, and refreshTimeText
 * and refreshPlayButton redraw from them. The tick runs on a main-looper handler, posted in
 * onStart while running and removed in onStop, so it is not left queued while the screen is
 * stopped.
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

import common.ViewUtils;
import base.BaseActivity;
import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;

import java.util.Locale;

public final class TimerActivity extends BaseActivity {
    /**
     * Time drawn by refreshTimeText, in milliseconds.
     */
    public long elapsedMs = 0;
    public TextView hundredthsText;
    public View headerView;
    public ImageView playIcon;
    public TextView playLabel;
    public long pausedMs = 0;
    public TextView minuteText;
    /**
     * Decides the play button's label and icon, and whether onStart resumes ticking.
     */
    public boolean running = false;
    public View resetButton;
    public TextView secondText;
    public View shareButton;
    /**
     * Bound to the main looper so the tick can update views directly.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single shared instance, so removeCallbacks can find and cancel whatever was posted.
     */
    public final ViewTaskRunnable tickTask = new ViewTaskRunnable(this, 3);

    public TimerActivity(Context context) {
        super(context);
    }

    /**
     * Running shows the pause label and icon; stopped shows the start label and icon.
     */
    public final void refreshPlayButton() {
        if (this.running) {
            this.playLabel.setText("暂停");
            this.playIcon.setImageResource(R.drawable.ic_common_pause_24dp);
            return;
        }
        this.playLabel.setText("开始");
        this.playIcon.setImageResource(R.drawable.ic_common_next_24dp);
    }

    public final void refreshTimeText() {
        // Example: 125678 ms gives hundredths 678 / 10 = 67 and 125 total seconds, which is 2
        // minutes and 5 seconds, shown as 02, 05 and 67. Minutes never wrap, so 100 minutes or
        // more shows three digits.
        int hundredths = (int) ((this.elapsedMs % 1000) / 10);
        long totalSeconds = this.elapsedMs / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        this.minuteText.setText(String.format(Locale.CHINA, "%02d", minutes));
        this.secondText.setText(String.format(Locale.CHINA, "%02d", seconds));
        this.hundredthsText.setText(String.format(Locale.CHINA, "%02d", hundredths));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_timer);
        View findViewById = findViewById(R.id.timer_header);
        this.headerView = findViewById;
        int startColor = getContext().getColor(R.color.yh_theme_primary);
        int endColor = getContext().getColor(R.color.yh_theme_secondary);
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TL_BR;
        AppUtils.setGradientBackground(findViewById, orientation, new int[]{startColor, endColor});
        AppUtils.setGradientBackground(this.headerView, orientation, new int[]{getContext().getColor(R.color.yh_theme_primary), getContext().getColor(R.color.yh_theme_secondary)});
        this.minuteText = (TextView) findViewById(R.id.timer_minute_text);
        this.secondText = (TextView) findViewById(R.id.timer_second_text);
        this.hundredthsText = (TextView) findViewById(R.id.timer_hundredths_text);
        this.resetButton = findViewById(R.id.action_reset);
        this.shareButton = findViewById(R.id.action_share);
        this.playIcon = (ImageView) findViewById(R.id.action_icon_play);
        this.playLabel = (TextView) findViewById(R.id.action_label_play);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.timer_panel);
        LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.timer_action_panel);
        View decorView = this.headerView;
        // The panel gradient is applied only when the panel, the action panel and the header all
        // exist in the layout.
        if (!(linearLayout == null || linearLayout2 == null || decorView == null)) {
            AppUtils.setGradientBackground(linearLayout, orientation, new int[]{getContext().getColor(R.color.yh_theme_surface), getContext().getColor(R.color.yh_theme_surface_alt)});
        }
        View view = this.resetButton;
        if (view != null) {
            // Reset uses listener code 0 and share uses code 1; a button missing from the layout
            // is skipped.
            view.setOnClickListener(new TimerClickListener(this, 0));
        }
        View view2 = this.shareButton;
        if (view2 != null) {
            view2.setOnClickListener(new TimerClickListener(this, 1));
        }
        // Draws the starting elapsed time before the sheet is shown.
        refreshTimeText();
        setOnShowListener(new ConvertShowListener(this, 17));
        ViewUtils.postToView(findViewById(android.R.id.content));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Restarts the tick when the sheet is shown again while it runs.
        if (this.running) {
            // Removing before posting leaves a single pending tick even if one was already queued.
            this.handler.removeCallbacks(this.tickTask);
            this.handler.post(this.tickTask);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Only the callback is removed; running stays true, so onStart picks the tick back up.
        this.handler.removeCallbacks(this.tickTask);
    }
}
