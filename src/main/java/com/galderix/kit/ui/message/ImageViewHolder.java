/*
 * A plain ViewHolder that only wraps the item view passed to it.
 */
package com.galderix.kit.ui.message;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

public final class ImageViewHolder extends RecyclerView.ViewHolder {
    public ImageViewHolder(View view) {
        super(view);
    }
}
