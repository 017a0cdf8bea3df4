package com.galderix.kit.adapter;

import android.view.View;
import android.widget.ImageView;

public final class WallpaperViewHolder extends s0.Z_2 {


    /**
     * The constructor leaves this null; WallpaperAdapter sets it right after creating the holder.
     */
    public ImageView image;

    public WallpaperViewHolder(View profileView) {
        super(profileView);
    }
}
