/*
 * Holds one image grid row; the constructor leaves imageView unset, so it stays null until
 * something assigns it.
 */
package com.galderix.kit.ui.tools;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.ImageView;

public final class ImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public ImageViewHolder(View itemView) {
        super(itemView);
    }
}
