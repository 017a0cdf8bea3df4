/*
 * Row holder with public, non-final fields for two shaped images and four text views. Its
 * constructor only passes the row view to RecyclerView.ViewHolder and looks none of them up.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

public final class ToolViewHolder extends RecyclerView.ViewHolder {
    public ShapeableImageView backgroundImage;
    public TextView arrowView;
    public ShapeableImageView iconImage;
    public TextView titleView;
    public TextView gradientView;
    public TextView descriptionView;

    public ToolViewHolder(View view) {
        super(view);
    }
}
