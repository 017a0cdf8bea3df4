/*
 * Caches the child views of one card row (the root CardView, an icon, a divider and a title). It
 * looks them up once by id when the holder is created, so binding code can reach them without
 * repeated findViewById calls.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galderix.kit.R;

public final class CardViewHolder extends RecyclerView.ViewHolder {
    public final CardView cardView;
    public final ImageView imageView;
    public final View dividerView;
    public final TextView textView;

    public CardViewHolder(View view) {
        super(view);
        this.cardView = (CardView) view.findViewById(R.id.rootCard);
        this.imageView = (ImageView) view.findViewById(R.id.ivCardIcon);
        this.dividerView = view.findViewById(R.id.divider);
        this.textView = (TextView) view.findViewById(R.id.tvCardTitle);
    }
}
