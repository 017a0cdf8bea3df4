/*
 * Row for one community plate: it finds the card, image, name and divider views and keeps a
 * reference to its adapter. Its constructor click listener lasts only until PlateAdapter binds the
 * row and sets its own.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galderix.kit.R;

public final class PlateViewHolder2 extends RecyclerView.ViewHolder {
    public final CardView card;

    public final ImageView image;
    public final TextView name;
    public final PlateAdapter adapter;
    public final View divider;

    public PlateViewHolder2(PlateAdapter plateAdapter, View view) {
        super(view);
        this.adapter = plateAdapter;
        this.card = (CardView) view.findViewById(R.id.plateCard);
        this.image = (ImageView) view.findViewById(R.id.plateImage);
        this.name = (TextView) view.findViewById(R.id.plateName);
        this.divider = view.findViewById(R.id.divider);
        view.setOnClickListener(new ActionClickListener4(this, 3));
    }
}
