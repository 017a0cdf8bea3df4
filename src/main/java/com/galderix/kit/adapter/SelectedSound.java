package com.galderix.kit.adapter;

/**
 * A sleep sound that is playing or paused, as listed in the volume sheet: its index in the sound
 * list, icon, title and volume (0..1).
 */
public final class SelectedSound {
    public final int index;
    public final int iconRes;
    public final String title;
    public final float volume;

    public SelectedSound(int index, Integer iconRes, String title, float volume) {
        this.index = index;
        this.iconRes = iconRes == null ? 0 : iconRes;
        this.title = title;
        this.volume = volume;
    }
}
