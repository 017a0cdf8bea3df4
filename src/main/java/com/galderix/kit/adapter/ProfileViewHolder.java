package com.galderix.kit.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of a find-resource post (item_profile): avatar, name, text and the strip of its pictures.
 * ShequPostAdapter looks the views up and fills the fields when it creates the row.
 */
public final class ProfileViewHolder extends RecyclerView.ViewHolder {
    public ImageView avatar;
    public TextView nameText;
    public TextView timeText;
    public ImagePreviewAdapter2 helper;

    public ProfileViewHolder(View view) {
        super(view);
    }
}
