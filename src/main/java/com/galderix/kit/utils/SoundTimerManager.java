/*
 * Keeps one app-wide manager for looping sleep sounds and a countdown timer that stops them.
 * Players, fade flags, pending tasks and volumes are kept in maps keyed by the sound's resource
 * id, and three ordered sets track which ids are active, paused or stopped. The state and listener
 * updates are posted to a main-looper Handler: tickTask counts down, stopTask reports a stop, and
 * other CountdownTask modes, PowerStatsTask and SleepStateUpdater carry the other updates.
 * releasePlayer is the one place that removes an id from all of these structures.
 */
package com.galderix.kit.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.galderix.kit.ui.tools.SleepVolumeListener;

import app.core.PowerStatsTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SoundTimerManager {
    /**
     * Volatile, so the double-checked creation in getInstance sees a fully built object.
     */
    public static volatile SoundTimerManager instance;
    public SleepVolumeListener listener;
    public final HashMap players = new HashMap<>();
    public final HashMap fadeFlags = new HashMap<>();
    public final HashMap pendingTasks = new HashMap<>();
    public final HashMap volumeMap = new HashMap<>();
    public final LinkedHashSet activeIds = new LinkedHashSet<>();
    public final LinkedHashSet pausedIds = new LinkedHashSet<>();
    public final LinkedHashSet stoppedIds = new LinkedHashSet<>();
    public boolean released = false;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Default countdown length; startTimer turns 15 minutes into 900000 ms when no time is left.
     */
    public int timeoutMinutes = 15;
    public long remainingMillis = 0L;
    public boolean timerRunning = false;
    public long startTime = 0L;
    public final CountdownTask tickTask = new CountdownTask(this, 0);
    public final CountdownTask stopTask = new CountdownTask(this, 3);
    public final Context context;

    public SoundTimerManager(Context context) {
        this.context = context;
    }

    public static SoundTimerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SoundTimerManager.class) {
                if (instance == null) {
                    // The application context is stored, so the long-lived singleton does not keep
                    // the first caller's Activity alive.
                    instance = new SoundTimerManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public final void stopTimer() {
        // A follow-up update is posted only if a timer was running or still had time left, so
        // stopping an idle timer sends nothing.
        boolean hadTimer = this.timerRunning || this.remainingMillis > 0;
        this.timerRunning = false;
        this.remainingMillis = 0L;
        this.mainHandler.removeCallbacks(this.tickTask);
        if (hadTimer) {
            this.mainHandler.post(new CountdownTask(this, 1));
        }
    }

    public final float getVolume(int resId) {
        Float f = (Float) this.volumeMap.get(Integer.valueOf(resId));
        // Ids with no stored volume play at full volume, 1.0.
        return f != null ? f.floatValue() : 1.0f;
    }

    public final void startTimer() {
        if (!this.released && !this.timerRunning) {
            // Time left over from before is kept, so starting again continues where it stopped;
            // only an empty or negative value is reset to the full length.
            if (this.remainingMillis <= 0) {
                this.remainingMillis = this.timeoutMinutes * 60000L;
            }
            this.timerRunning = true;
            this.startTime = System.currentTimeMillis();
            notifyTimerChanged();
            // Any queued tick is removed before one is posted, so only one countdown tick is
            // waiting at a time.
            this.mainHandler.removeCallbacks(this.tickTask);
            this.mainHandler.postDelayed(this.tickTask, 1000L);
        }
    }

    /** After the duration changed: the tick restarts from now. */
    public final void restartTimer() {
        // Does not check timerRunning; it always reports the current values and schedules a tick
        // one second from now.
        notifyTimerChanged();
        this.mainHandler.removeCallbacks(this.tickTask);
        this.mainHandler.postDelayed(this.tickTask, 1000L);
    }

    public final void notifyTimerChanged() {
        // The values are copied into the posted task at call time, so listeners see the state as
        // it was when the call was made.
        this.mainHandler.post(new PowerStatsTask(this, this.remainingMillis, this.timerRunning, 3));
    }

    public final void dispatchPlay(int resId) {
        this.mainHandler.post(new SleepAudioTask(this, resId, 1));
    }

    public final void cancelTask(int resId) {
        Runnable runnable = (Runnable) this.pendingTasks.remove(Integer.valueOf(resId));
        if (runnable != null) {
            this.mainHandler.removeCallbacks(runnable);
        }
    }

    public final void stopAll() {
        this.released = false;
        this.stoppedIds.clear();
        // Iterates over a copy of the keys because releasePlayer removes entries from players
        // during the loop.
        Iterator it = new LinkedHashSet(this.players.keySet()).iterator();
        while (it.hasNext()) {
            releasePlayer(((Integer) it.next()).intValue(), true);
        }
    }

    /**
     * Safe to call for an id that is not playing: each removal then finds nothing and the player
     * release is skipped.
     */
    public final void releasePlayer(int resId, boolean callback) {
        cancelTask(resId);
        this.activeIds.remove(Integer.valueOf(resId));
        MediaPlayer mediaPlayer = (MediaPlayer) this.players.remove(Integer.valueOf(resId));
        AtomicBoolean atomicBoolean = (AtomicBoolean) this.fadeFlags.remove(Integer.valueOf(resId));
        if (atomicBoolean != null) {
            // The flag is set false as well as removed, so code still holding the same
            // AtomicBoolean sees it cleared.
            atomicBoolean.set(false);
        }
        this.pausedIds.remove(Integer.valueOf(resId));
        this.stoppedIds.remove(Integer.valueOf(resId));
        if (mediaPlayer != null) {
            try {
                // Release errors are ignored, so the id is still removed from all state even if
                // the player is in a bad state.
                mediaPlayer.release();
            } catch (Exception unused) {
            }
        }
        if (callback) {
            this.mainHandler.post(new SleepStateUpdater(this, resId, false, 0));
        }
        // stopTask is removed before it is posted again, so releasing several players in a row
        // leaves only one stop update queued.
        this.mainHandler.removeCallbacks(this.stopTask);
        this.mainHandler.post(this.stopTask);
    }
}
