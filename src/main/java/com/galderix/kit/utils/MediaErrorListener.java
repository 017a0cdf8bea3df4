/*
 * Recovers from a playback error on the player at index. It cancels that index's task, clears its
 * active and pending state, releases the player and asks the owner to play that index again.
 */
package com.galderix.kit.utils;

import android.media.MediaPlayer;

import java.util.concurrent.atomic.AtomicBoolean;

public final class MediaErrorListener implements MediaPlayer.OnErrorListener {
    public final SoundTimerManager owner;
    public final int index;
    public final AtomicBoolean pending;

    public MediaErrorListener(SoundTimerManager owner, int index, AtomicBoolean pending) {
        this.owner = owner;
        this.index = index;
        this.pending = pending;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        owner.cancelTask(index);
        owner.activeIds.remove(index);
        pending.set(false);
        owner.releasePlayer(index, false);
        owner.dispatchPlay(index);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
