/*
 * Applies a user's seek bar moves to the volume of one sound in the sleep timer. It stores the new
 * level for that sound and then sets it on the sound's player if one exists.
 */
package com.galderix.kit.adapter;

import android.media.MediaPlayer;
import android.widget.SeekBar;

import app.adapter.MultiTypeAdapter;

import com.galderix.kit.ui.tools.SleepVolumeListener;
import com.galderix.kit.utils.SoundTimerManager;

public final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * The adapter's host must be a SleepVolumeListener or null, because onProgressChanged casts
     * it.
     */
    public final MultiTypeAdapter player;
    /**
     * Supplies the index that keys this sound in the timer's volume map and player map.
     */
    public final SelectedSound holder;

    public VolumeSeekListener(MultiTypeAdapter multiTypeAdapter, SelectedSound selectedSound) {
        this.player = multiTypeAdapter;
        this.holder = selectedSound;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        // Programmatic progress changes, such as restoring a saved level when a row binds, are
        // ignored, and only drags by the user go on.
        if (fromUser) {
            MultiTypeAdapter multiTypeAdapter = this.player;
            SleepVolumeListener volumeListener = (SleepVolumeListener) multiTypeAdapter.host;
            if (volumeListener != null) {
                int soundIndex = this.holder.index;
                // Progress 0..100 maps linearly to a volume of 0..1
                float f = i / 100.0f;
                SoundTimerManager soundTimerManager = volumeListener.activity.sleepTimer;
                // The level is stored before the player lookup, so a sound with no player yet
                // still keeps its chosen volume.
                soundTimerManager.volumeMap.put(soundIndex, f);
                MediaPlayer mediaPlayer = (MediaPlayer) soundTimerManager.players.get(soundIndex);
                if (mediaPlayer == null) {
                    return;
                }
                // Any exception from setVolume is dropped, and the stored level stays in the map.
                try {
                    mediaPlayer.setVolume(f, f);
                } catch (Exception unused) {
                }
            }
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
