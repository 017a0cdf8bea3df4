/*
 * Row for one sound in the volume list, with its icon, title and volume seek bar, which
 * VolumeSeekListener listens to.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galderix.kit.R;

public final class VolumeViewHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView title;
    public final SeekBar volumeSeekBar;

    public VolumeViewHolder(View view) {
        super(view);
        this.icon = (ImageView) view.findViewById(R.id.ivIcon);
        this.title = (TextView) view.findViewById(R.id.tvTitle);
        this.volumeSeekBar = (SeekBar) view.findViewById(R.id.sbVolume);
    }
}
