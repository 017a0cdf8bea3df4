/*
 * RecyclerView holder with a public thumbnail ImageView that the constructor leaves unset, for
 * callers to assign.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;


public final class ImageViewHolder3 extends RecyclerView.ViewHolder {

    public ImageView thumbnail;

    public ImageViewHolder3(View view) {
        super(view);
    }
}
