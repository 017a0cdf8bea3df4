/*
 * Drives a screen that combines a stopwatch with a two-team scoreboard. Team scores change by
 * signed deltas and never drop below zero, and each team name can be edited in a dialog. Timing is
 * done by the shared ticker (ViewTaskRunnable type 2), which sets elapsedMillis from startMillis
 * on the elapsedRealtime clock every 10 ms on the main thread and then calls refreshTimeDisplay.
 * Clicks reach StopwatchClickListener with action codes 0–7, and the ticker is cancelled in onStop
 * and re-posted in onStart while running is true.
 */
package com.galderix.kit.ui.toolbox;

import common.CardDialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;

import java.util.Locale;

import base.BaseActivity;
import common.ViewUtils;
import listener.DismissListener;

public final class StopwatchActivity extends BaseActivity {

    public TextView scoreTextA;
    public TextView scoreTextB;
    public TextView nameTextA;
    public TextView nameTextB;
    public TextView minutesText;
    public TextView secondsText;
    public TextView centisecondsText;
    public View resetView;
    public ImageView playIcon;
    public TextView playText;
    public int scoreA = 0;
    public int scoreB = 0;
    public boolean running = false;
    public long elapsedMillis = 0;
    /**
     * Timestamp on the SystemClock.elapsedRealtime clock; the ticker sets elapsedMillis to now
     * minus this value, so it must be set on that same clock whenever timing starts.
     */
    public long startMillis = 0;
    /**
     * Bound to the main looper so the ticker's view updates run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single shared instance, so removeCallbacks(ticker) can cancel the one self-reposting
     * chain.
     */
    public final ViewTaskRunnable ticker = new ViewTaskRunnable(this, 2);

    public StopwatchActivity(Context ctx) {
        super(ctx);
    }

    /**
     * Converts the dp radius to pixels and resolves both color resources. It gives all four
     * corners that radius, as eight values holding an x/y pair per corner. A null view is ignored.
     */
    public final void applyGradient(View v, int startColor, int endColor, float dpRadius) {
        if (v == null) return;
        float radius = AppUtils.dpToPx(getContext(), dpRadius);
        int[] colors = {getContext().getColor(startColor), getContext().getColor(endColor)};
        float[] radii = new float[] {radius, radius, radius, radius, radius, radius, radius, radius};
        AppUtils.setGradientBackground(v, GradientDrawable.Orientation.TL_BR, colors, radii);
    }

    /**
     * Clamps at zero, then shows the new value on that team's TextView; for example, scoreA 3 with
     * delta -5 gives max(0, -2) = 0.
     */
    public final void addScore(int delta, boolean isA) {
        if (isA) {
            scoreA = Math.max(0, scoreA + delta);
            scoreTextA.setText(String.valueOf(scoreA));
        } else {
            scoreB = Math.max(0, scoreB + delta);
            scoreTextB.setText(String.valueOf(scoreB));
        }
    }

    /**
     * Pre-fills the input with the chosen team's current name. The secondary button, labelled as
     * confirm, hands the dialog and the team flag to ToolboxCallbacks. The positive button,
     * labelled as cancel, only gets a DismissListener.
     */
    public final void showRenameDialog(boolean isA) {
        CardDialog v = CardDialog.showLayoutDialog(getContext(), R.layout.v_edittext);
        v.setFooterText(isA ? "修改队伍A名称" : "修改队伍B名称");
        v.setInputText((isA ? nameTextA : nameTextB).getText());
        v.setSecondaryText("确定");
        v.setSecondaryClickListener(new ToolboxCallbacks(this, v, isA));
        v.setPositiveText("取消");
        v.setPositiveClickListener(new DismissListener(19));
        v.setCancelable(true);
        v.showDialog();
    }

    /**
     * Reads only the running flag, so it must be called after that flag changes for the label and
     * icon to match it.
     */
    public final void updateStartButton() {
        if (running) {
            playText.setText("暂停");
            playIcon.setImageResource(R.drawable.play_pause);
        } else {
            playText.setText("开始");
            playIcon.setImageResource(R.drawable.play_start);
        }
    }

    /**
     * Splits milliseconds into minutes, seconds and centiseconds: 83,456 ms gives centis 456 / 10
     * = 45, seconds 83, minutes 1, secs 23, shown as 01 23 45. Minutes are not wrapped, and %02d
     * is only a minimum width, so 100 minutes or more shows three digits.
     */
    public final void refreshTimeDisplay() {
        long total = elapsedMillis;
        int centis = (int) ((total % 1000) / 10);
        long seconds = total / 1000;
        long minutes = seconds / 60;
        long secs = seconds % 60;
        minutesText.setText(String.format(Locale.CHINA, "%02d", minutes));
        secondsText.setText(String.format(Locale.CHINA, "%02d", secs));
        centisecondsText.setText(String.format(Locale.CHINA, "%02d", centis));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v_stopwatch);

        scoreTextA = findViewById(R.id.stopwatch_score_a);
        scoreTextB = findViewById(R.id.stopwatch_score_b);
        nameTextA = findViewById(R.id.stopwatch_name_a);
        nameTextB = findViewById(R.id.stopwatch_name_b);
        minutesText = findViewById(R.id.stopwatch_minutes);
        secondsText = findViewById(R.id.stopwatch_seconds);
        centisecondsText = findViewById(R.id.stopwatch_centiseconds);
        resetView = findViewById(R.id.stopwatch_reset);
        playIcon = findViewById(R.id.stopwatch_play_icon);
        playText = findViewById(R.id.stopwatch_play_text);

        View headerCard = findViewById(R.id.stopwatch_header_card);
        AppUtils.setGradientBackground(headerCard, GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(R.color.accent_primary), getContext().getColor(R.color.accent_secondary)});
        AppUtils.setGradientBackground(headerCard, GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(R.color.accent_primary), getContext().getColor(R.color.accent_secondary)});

        // Header gets 10 dp corners and the buttons get 22 dp; the minus and play buttons use the
        // alert color pair, and the plus buttons use the primary pair.
        applyGradient(headerCard, R.color.accent_primary, R.color.accent_secondary, 10);
        applyGradient(findViewById(R.id.stopwatch_minus_a_5), R.color.accent_alert, R.color.accent_destructive, 22);
        applyGradient(findViewById(R.id.stopwatch_minus_b_5), R.color.accent_alert, R.color.accent_destructive, 22);
        applyGradient(findViewById(R.id.stopwatch_plus_a_1), R.color.accent_primary, R.color.accent_secondary, 22);
        applyGradient(findViewById(R.id.stopwatch_plus_b_1), R.color.accent_primary, R.color.accent_secondary, 22);
        applyGradient(findViewById(R.id.stopwatch_play), R.color.accent_alert, R.color.accent_destructive, 22);

        // One listener class serves every control, and the integer tells it which action the
        // clicked view stands for.
        findViewById(R.id.stopwatch_plus_a_1).setOnClickListener(new StopwatchClickListener(this, 0));
        findViewById(R.id.stopwatch_minus_a_5).setOnClickListener(new StopwatchClickListener(this, 1));
        findViewById(R.id.stopwatch_plus_b_1).setOnClickListener(new StopwatchClickListener(this, 2));
        findViewById(R.id.stopwatch_minus_b_5).setOnClickListener(new StopwatchClickListener(this, 3));
        findViewById(R.id.stopwatch_toggle).setOnClickListener(new StopwatchClickListener(this, 4));

        nameTextA.setOnClickListener(new StopwatchClickListener(this, 5));
        nameTextB.setOnClickListener(new StopwatchClickListener(this, 6));
        // The reset view may be absent from the layout, so its listener is only attached when it
        // is found.
        if (resetView != null) {
            resetView.setOnClickListener(new StopwatchClickListener(this, 7));
        }

        // elapsedMillis is still 0 here, so the first paint shows 00 00 00.
        refreshTimeDisplay();

        ViewUtils.attachShowListener(this);
        ViewUtils.postToView(findViewById(android.R.id.content));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Restarts the 10 ms repaint loop when the screen becomes visible again while running.
        if (running) {
            // Removing first keeps at most one chain queued; posting again without this would run
            // two chains and repaint twice as often.
            handler.removeCallbacks(ticker);
            handler.post(ticker);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Stopping the loop loses no time, because the next tick recomputes elapsedMillis from
        // startMillis on the clock.
        handler.removeCallbacks(ticker);
    }
}
