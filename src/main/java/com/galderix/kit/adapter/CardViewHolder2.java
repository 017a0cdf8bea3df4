/*
 * Holds a grouped row's title and two cards, each with an image view. All five views are looked up
 * once at construction, so binding code reads these fields instead of searching the row view on
 * every bind.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galderix.kit.R;


public final class CardViewHolder2 extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final ImageView leftImage;
    public final ImageView rightImage;
    public final CardView leftCard;
    public final CardView rightCard;

    public CardViewHolder2(View itemView) {
        super(itemView);
        this.leftImage = itemView.findViewById(R.id.left_image);
        this.rightImage = itemView.findViewById(R.id.left_type);
        this.leftCard = itemView.findViewById(R.id.left_card);
        this.rightCard = itemView.findViewById(R.id.right_card);
        this.titleView = itemView.findViewById(R.id.group_title);
    }
}
