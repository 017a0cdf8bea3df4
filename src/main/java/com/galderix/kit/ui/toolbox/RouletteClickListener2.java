/*
 * Handles two buttons of FingerRouletteActivity, chosen by mode. Mode 0 closes the activity. Any
 * other mode either enters participant-adding mode or starts a spin. A spin fixes the winner up
 * front with a random index, then builds a schedule of highlight steps that RouletteSpinListener
 * reads on each animator update, while AnimatorEventDispatcher receives the animator's lifecycle
 * events. Participants, the spinning flag and the result lists all live on the shared
 * RouletteCanvas.
 */
package com.galderix.kit.ui.toolbox;

import android.animation.ValueAnimator;
import android.view.View;

import app.animation.AnimatorEventDispatcher;

import java.util.ArrayList;
import java.util.Random;

public final class RouletteClickListener2 implements View.OnClickListener {
    public final int mode;
    public final FingerRouletteActivity activity;

    public RouletteClickListener2(FingerRouletteActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FingerRouletteActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                int initialMode = FingerRouletteActivity.INITIAL_MODE;
                activity.finish();
                return;
            }
            default: {
                RouletteCanvas canvas = activity.rouletteCanvas;
                // A press during a spin is ignored, because canvas.spinning is set true below and
                // nothing in this method clears it.
                if (!canvas.spinning) {
                    int size = canvas.getParticipants().size();
                    if (size < 2) {
                        // With no participants and adding not yet started, the first press
                        // switches to adding mode and disables and dims the spin button. With
                        // exactly one participant, the press does nothing.
                        if (!activity.spinning && size == 0) {
                            activity.spinning = true;
                            activity.valueText.setText("轮流点击屏幕添加参与者（人数不限）");
                            activity.titleText.setText("0 人参与");
                            activity.subtitleText.setText("添加参与者");
                            activity.spinButton.setEnabled(false);
                            activity.spinButton.setAlpha(0.5F);
                            activity.rouletteCanvas.setClickingMode(true);
                        }
                    } else {
                        activity.controlsLayout.animate().alpha(0.0F).setDuration(200L).start();
                        // Copied, so the spin works on a snapshot that later changes to the canvas
                        // list cannot alter.
                        ArrayList list = new ArrayList<>(activity.rouletteCanvas.getParticipants());
                        if (list.size() >= 2) {
                            activity.vibrate(50L);
                            RouletteCanvas spinCanvas = activity.rouletteCanvas;
                            if (list.size() >= 2) {
                                spinCanvas.spinning = true;
                                spinCanvas.resultPositions = new ArrayList<>(list);
                                spinCanvas.resultColors = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    // Colours are assigned by index and repeat every ten
                                    // participants.
                                    spinCanvas.resultColors.add(Integer.valueOf(RouletteCanvas.COLORS[i % 10]));
                                }
                                // The winner is decided here, before any animation, so the visual
                                // spin only plays out an outcome that is already fixed.
                                spinCanvas.highlightIndex = new Random().nextInt(list.size());
                                spinCanvas.revealed = false;
                                int count = list.size();
                                // Step timings: five laps speeding up, two laps slowing down,
                                // then a last lap that ends on the chosen participant.
                                int[] speeds = {350, 260, 180, 110, 65};
                                // Five laps plus three more laps of count steps each gives 8 ×
                                // count entries. For 3 participants that is 24.
                                int total = count * 3 + 5 * count;
                                float[] offsets = new float[total];
                                float[] durations = new float[total];
                                int[] slots = new int[total];
                                int index = 0;
                                float elapsed = 0.0F;
                                // For 3 participants these five laps take 3 × (350 + 260 + 180 +
                                // 110 + 65) = 2895 ms.
                                for (int phase = 0; phase < 5; phase++) {
                                    for (int slot = 0; slot < count; slot++) {
                                        offsets[index] = elapsed;
                                        durations[index] = speeds[phase];
                                        slots[index] = slot;
                                        elapsed += (float) speeds[phase];
                                        index++;
                                    }
                                }
                                // Each step starts where the previous one ended. Offsets hold the
                                // running total, durations the step length, and slots the
                                // participant that is lit.
                                for (int phase = 0; phase < count; phase++) {
                                    offsets[index] = elapsed;
                                    float step = durations[index] = 90;
                                    slots[index] = phase;
                                    elapsed += step;
                                    index++;
                                }
                                for (int phase = 0; phase < count; phase++) {
                                    offsets[index] = elapsed;
                                    float step = durations[index] = 180;
                                    slots[index] = phase;
                                    elapsed += step;
                                    index++;
                                }
                                for (int phase = 0; phase < count; phase++) {
                                    // Starting one past the winner makes the last step, phase
                                    // count − 1, land on (highlightIndex + count) % count, which
                                    // is the winner. With 3 participants and winner 1, the slots
                                    // run 2, 0, 1.
                                    int slot = (spinCanvas.highlightIndex + 1 + phase) % count;
                                    // Continuing the example, the 90 ms and 180 ms laps add 270 +
                                    // 540 ms, and this lap adds 280 + 280 + 500 ms, bringing
                                    // elapsed to 4765 ms.
                                    int delay = phase == count - 1 ? 500 : 280;
                                    offsets[index] = elapsed;
                                    float step = durations[index] = delay;
                                    slots[index] = slot;
                                    elapsed += step;
                                    index++;
                                }
                                // An extra 300 ms keeps the winner lit after the last step. In the
                                // example the animator runs 5065 ms, and because duration equals
                                // the end value, its animated value tracks elapsed milliseconds.
                                float step = elapsed + 300.0F;
                                spinCanvas.animator = ValueAnimator.ofFloat(0.0F, step);
                                spinCanvas.animator.setDuration((long) step);
                                spinCanvas.animator.addUpdateListener(new RouletteSpinListener(spinCanvas, offsets, durations, slots));
                                spinCanvas.animator.addListener(new AnimatorEventDispatcher(spinCanvas, 7));
                                spinCanvas.animator.start();
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
