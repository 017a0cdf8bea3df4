/*
 * Runs a UI task for one of seven toolbox screens, chosen by type, and casts target to that
 * screen's class, so type and target must match or the cast throws. Every case except type 1
 * reposts itself on the screen's handler or view: every 200 ms for the noise meter, every 10 ms
 * for the stopwatch and timer, and every 100 ms for the countdown. It also reposts every second
 * for the timestamp, about every 16 ms for frame progress, and every MAX_MERIT ms for the wooden
 * fish. Each loop ends when a flag on the screen stops the repost or the screen removes the
 * callbacks; type 1 runs once.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.os.Vibrator;
import android.widget.Toast;

import com.galderix.kit.widget.CheckBoxCapsule;

import java.util.ArrayList;

import base.BaseActivity;

/**
 * Periodic UI task for one of several toolbox screens; {@code type} selects which one.
 */
public final class ViewTaskRunnable implements Runnable {

    public final int type;
    public final BaseActivity target;

    public ViewTaskRunnable(BaseActivity target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                final NoiseMeterActivity a = (NoiseMeterActivity) target;
                // Returning without reposting ends the loop once recording stops.
                if (!a.isRecording) return;
                a.updateLevel(a.currentDb);
                long now = System.currentTimeMillis();
                // The level display updates on every 200 ms tick, but a wave sample is taken at
                // most once per second, so 60 samples span about a minute.
                if (now - a.lastSampleTime >= 1000) {
                    a.lastSampleTime = now;
                    WaveView wave = a.waveView;
                    // Clamp the sample to 0..120 and keep at most 60 samples
                    float value = (float) a.currentDb;
                    if (value < 0f) {
                        value = 0f;
                    }
                    if (value > 120f) {
                        value = 120f;
                    }
                    ArrayList samples = wave.samples;
                    samples.add(Float.valueOf(value));
                    while (samples.size() > 60) {
                        samples.remove(0);
                    }
                    wave.invalidate();
                }
                a.handler.postDelayed(this, 200);
                break;
            }
            case 1: {
                final SpeedTestActivity a = (SpeedTestActivity) target;
                // A delayed post that arrives after round has left 2 does nothing, and startTime
                // is recorded at the moment the card turns green.
                if (a.round == 2) {
                    a.round = 3;
                    a.startTime = System.currentTimeMillis();
                    a.setCardColor(0xFF43A047);
                    a.hintView.setText("快点击！");
                }
                break;
            }
            case 2: {
                final StopwatchActivity a = (StopwatchActivity) target;
                long now = SystemClock.elapsedRealtime();
                // Elapsed time comes from the clock rather than from counting ticks, so late
                // handler posts do not make the display drift.
                a.elapsedMillis = now - a.startMillis;
                a.refreshTimeDisplay();
                a.handler.postDelayed(this, 10);
                break;
            }
            case 3: {
                final TimerActivity a = (TimerActivity) target;
                long n = SystemClock.elapsedRealtime();
                a.elapsedMs = n - a.pausedMs;
                a.refreshTimeText();
                a.handler.postDelayed(this, 10);
                break;
            }
            case 4: {
                final TimerDialog a = (TimerDialog) target;
                long now = SystemClock.elapsedRealtime();
                // pausedMillis holds the last tick's time, and the real time since then is
                // subtracted from what remains; for example, 1,000 ms left and a tick 103 ms later
                // leaves 897 ms.
                long dt = now - a.pausedMillis;
                a.elapsedMillis -= dt;
                a.pausedMillis = now;
                // At zero the remainder is clamped so the display never goes negative, the
                // countdown is stopped and the button is reset, then the device vibrates and a
                // toast is shown.
                if (a.elapsedMillis <= 0) {
                    a.elapsedMillis = 0;
                    a.updateTimeDisplay();
                    a.running = false;
                    a.paused = false;
                    a.handler.removeCallbacks(a.tickTask);
                    a.updateToggleButton();
                    Vibrator vib = (Vibrator) a.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    if (vib != null && vib.hasVibrator()) {
                        try {
                            // API 26 and above use the effect from ApiCompat, and older versions
                            // use the 500 ms duration call; any exception while vibrating is
                            // swallowed so the toast still shows.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                vib.vibrate(ApiCompat.vibrateLong());
                            } else {
                                vib.vibrate(500);
                            }
                        } catch (Exception ignored) {}
                    }
                    Toast.makeText(a.getContext(), "倒计时结束", Toast.LENGTH_SHORT).show();
                } else {
                    a.updateTimeDisplay();
                    a.handler.postDelayed(this, 100);
                }
                break;
            }
            case 5: {
                final TimestampDialog a = (TimestampDialog) target;
                // Setting stopped ends the one-second refresh loop after its current run.
                if (!a.stopped) {
                    a.refreshTime();
                    a.uiHandler.postDelayed(this, 1000);
                }
                break;
            }
            case 6: {
                final ToolboxScreenJ a = (ToolboxScreenJ) target;
                long total = a.totalFrames;
                long currentProcessed = a.processedFrames;
                // Move the displayed count toward the processed count in smooth steps
                if (a.lastUpdateTime < currentProcessed) {
                    long remaining = currentProcessed - a.lastUpdateTime;
                    // Each step covers a third of the gap, but at least 1: displayed 40 and
                    // processed 100 gives step 20, so 60, then 73, and so on. Once the gap is
                    // below 3 the step is 1, and the min keeps it from passing the processed
                    // count.
                    long step = Math.max(1, remaining / 3);
                    a.lastUpdateTime = Math.min(currentProcessed, a.lastUpdateTime + step);
                } else if (a.lastUpdateTime > currentProcessed) {
                    a.lastUpdateTime = currentProcessed;
                }
                // A total of 0 or below shows 0% and avoids dividing by zero, and 100L keeps the
                // product in long arithmetic.
                int percent = total <= 0 ? 0 : (int) (100L * a.lastUpdateTime / total);
                if (a.progressBar != null) {
                    a.progressBar.setProgress(percent);
                }
                if (a.progressText != null) {
                    a.progressText.setText(a.lastUpdateTime + " / " + total + " 帧");
                }
                // Reposts about once per frame only while cancelled is set and the displayed count
                // is still short of the total.
                if (a.cancelled && a.lastUpdateTime < total) {
                    a.progressText.postDelayed(this, 16);
                }
                break;
            }
            default: {
                final WoodenFishActivity a = (WoodenFishActivity) target;
                if (!a.isPlaying) return;
                CheckBoxCapsule toggle = a.soundToggle;
                // Auto-tapping repeats every MAX_MERIT ms. It stops when playback ends, or when the
                // toggle is missing or unchecked.
                if (toggle != null && toggle.checked) {
                    a.tapFish();
                    a.mainHandler.postDelayed(this, a.MAX_MERIT);
                }
                break;
            }
        }
    }
}
