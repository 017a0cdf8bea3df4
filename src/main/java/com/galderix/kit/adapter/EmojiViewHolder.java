/*
 * Holds one emoji grid cell and caches its ImageView, found once by id, so each bind reuses it
 * instead of searching the view again.
 */
package com.galderix.kit.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.R;

public final class EmojiViewHolder extends RecyclerView.ViewHolder {
    public final ImageView imageView;

    public EmojiViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.imageView);
    }
}
