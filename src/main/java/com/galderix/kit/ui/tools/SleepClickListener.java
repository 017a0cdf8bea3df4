/*
 * Handles two buttons on the sleep-sounds screen, chosen by mode. Mode 0 toggles the selected
 * sounds between playing and paused. It uses the SoundTimerManager's released flag as the paused
 * state and its stoppedIds set to remember which players to resume, and pausing also freezes the
 * countdown. Any other mode expands or collapses the list of mixed sounds, animating its height
 * with SleepHeightUpdateListener and finishing with SleepHeightAnimatorEndListener. With no active
 * or paused sound, mode 0 only shows a toast and the other mode does nothing.
 */
package com.galderix.kit.ui.tools;

import android.animation.ValueAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;


import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.SoundTimerManager;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class SleepClickListener implements View.OnClickListener {
    public final SleepActivity activity;
    public final int mode;

    public SleepClickListener(SleepActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                SleepActivity act = this.activity;
                // With no active or paused sounds there is nothing to toggle, so only a prompt is
                // shown.
                if (act.sleepTimer.pausedIds.isEmpty() && act.sleepTimer.activeIds.isEmpty()) {
                    AppUtils.showToast(act, "请先选择声音");
                } else {
                    SoundTimerManager timer = act.sleepTimer;
                    HashMap players = timer.players;
                    AbstractCollection stoppedIds = timer.stoppedIds;
                    // released being true means the mix is paused, so this branch resumes it.
                    if (timer.released) {
                        if (timer.released) {
                            timer.released = false;
                            // Only the players recorded as paused are restarted; a player whose
                            // start throws is skipped, so the rest still resume.
                            for (Integer soundId : (AbstractCollection<Integer>) stoppedIds) {
                                MediaPlayer mp = (MediaPlayer) players.get(soundId);
                                if (mp != null) {
                                    try {
                                        mp.start();
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                            // stoppedIds is cleared after resuming, so a later resume cannot
                            // restart the same players again.
                            stoppedIds.clear();
                            timer.startTimer();
                        }
                    } else {
                        if (!timer.released) {
                            timer.released = true;
                            stoppedIds.clear();
                            // Only players that are actually playing are paused and recorded, so
                            // sounds that were already stopped stay stopped on resume.
                            for (Map.Entry entry : (Set<Map.Entry>) players.entrySet()) {
                                MediaPlayer mp = (MediaPlayer) entry.getValue();
                                if (mp != null) {
                                    try {
                                        if (mp.isPlaying()) {
                                            mp.pause();
                                            stoppedIds.add((Integer) entry.getKey());
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                        SoundTimerManager timer2 = act.sleepTimer;
                        if (timer2.timerRunning) {
                            long now = System.currentTimeMillis();
                            // Subtracts the time run since startTime from what was left; for
                            // example, 600000 ms remaining with startTime 100000 ms ago leaves
                            // 500000 ms, and a negative result is clamped to 0.
                            timer2.remainingMillis -= now - timer2.startTime;
                            if (timer2.remainingMillis < 0) {
                                timer2.remainingMillis = 0;
                            }
                            timer2.timerRunning = false;
                            // Removing the pending tick stops the countdown from advancing while
                            // paused.
                            timer2.mainHandler.removeCallbacks(timer2.tickTask);
                            timer2.notifyTimerChanged();
                        }
                    }
                    act.refreshState();
                }
                return;
            default:
                act = this.activity;
                if (!act.sleepTimer.pausedIds.isEmpty() || !act.sleepTimer.activeIds.isEmpty()) {
                    if (act.listExpanded) {
                        act.collapseList();
                    } else {
                        // The selected list is rebuilt before measuring, and an empty result
                        // leaves the list closed.
                        act.refreshSelectedList();
                        if (((ArrayList) act.mixAdapter.items).size() == 0) {
                            return;
                        }
                        ViewGroup.LayoutParams lp = act.binding.mixList.getLayoutParams();
                        RelativeLayout lylSound = act.binding.lylSound;
                        // Each row is counted as 44 dp; for example, 3 rows at density 2.0 give
                        // 264 px, and the 20 dp margin is then added to get the target height.
                        int itemHeight = (int) (44 * ((ArrayList) act.mixAdapter.items).size() * act.getResources().getDisplayMetrics().density);
                        Context lylSoundContext = lylSound.getContext();
                        int marginPx = AppUtils.dpToPx(lylSoundContext, 20.0f);
                        int expandedHeight = itemHeight + marginPx;
                        long duration = act.collapseDuration;
                        act.binding.mixList.setVisibility(View.VISIBLE);
                        // The list is made visible at height 0, so the animation grows it from
                        // nothing instead of showing it at full size first.
                        lp.height = 0;
                        act.binding.mixList.setLayoutParams(lp);
                        ValueAnimator animator = ValueAnimator.ofInt(0, expandedHeight);
                        animator.addUpdateListener(new SleepHeightUpdateListener(act, 0));
                        animator.setDuration(duration);
                        animator.setInterpolator(new DecelerateInterpolator());
                        // When the animation ends, the height switches to wrap content, so the
                        // fixed pixel target lasts only for the animation.
                        animator.addListener(new SleepHeightAnimatorEndListener(act, 0));
                        animator.start();
                        // The flag is set as soon as the animation starts, so a tap during the
                        // animation collapses the list.
                        act.listExpanded = true;
                    }
                }
        }
    }
}
