/*
 * Holder for one wallpaper cell; image is assigned by WallpaperAdapter's onCreateViewHolder after
 * construction.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

public final class WallpaperViewHolder extends RecyclerView.ViewHolder {


    public ImageView image;

    public WallpaperViewHolder(View profileView) {
        super(profileView);
    }
}
