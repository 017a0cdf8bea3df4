/*
 * MediaPlayer prepared callback for one sound position in SoundTimerManager. It clears the
 * position's pending task and active id. If playback was cancelled meanwhile, it releases the
 * player. Otherwise it applies the volume and either starts the player or, when the manager is
 * released, only records the id. It then posts a UI update. Any exception releases the player and
 * calls dispatchPlay for the position again.
 */
package com.galderix.kit.utils;

import android.media.MediaPlayer;

import java.util.AbstractCollection;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {

    /**
     * Shared with whoever started the prepare; false means the sound was cancelled before it
     * became ready.
     */
    public final AtomicBoolean playing;
    public final int position;
    public final SoundTimerManager owner;

    public PreparedListener(SoundTimerManager soundPoolManager, int i, AtomicBoolean atomicBoolean) {
        this.owner = soundPoolManager;
        this.position = i;
        this.playing = atomicBoolean;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        SoundTimerManager soundPoolManager = this.owner;
        int i = this.position;
        soundPoolManager.cancelTask(i);
        // Once this id is gone, a restart task posted for it (SleepAudioTask's default mode) does
        // nothing.
        soundPoolManager.activeIds.remove(i);
        if (!this.playing.get()) {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.release();
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            return;
        }
        try {
            float volume = soundPoolManager.getVolume(i);
            mediaPlayer.setVolume(volume, volume);
            boolean released = soundPoolManager.released;
            AbstractCollection set = soundPoolManager.pausedIds;
            // When released, the player is not started and the id goes into both pausedIds and
            // stoppedIds; otherwise the player starts, the id goes into pausedIds and the
            // countdown timer starts.
            if (released) {
                set.add(i);
                soundPoolManager.stoppedIds.add(i);
            } else {
                mediaPlayer.start();
                set.add(i);
                soundPoolManager.startTimer();
            }
            // Mode 0 with true marks the position as playing on the sleep screen.
            soundPoolManager.mainHandler.post(new SleepStateUpdater(soundPoolManager, i, true, 0));
        } catch (Exception e2) {
            // Any failure in setup releases this player and dispatches play again for the same
            // position.
            soundPoolManager.releasePlayer(i, false);
            soundPoolManager.dispatchPlay(i);
        }
    }
}
