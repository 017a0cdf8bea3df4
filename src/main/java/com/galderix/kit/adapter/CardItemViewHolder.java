/*
 * Holds one list row for a RecyclerView. The constructor looks up no child views, so the public
 * footer, text, image and card fields stay null until other code assigns them.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;


public final class CardItemViewHolder extends RecyclerView.ViewHolder {
    public View itemFooter;

    public TextView titleText;

    public TextView subtitleText;

    public ImageView coverImage;

    public CardView cardBadge;

    public CardView cardAvatar;

    public CardView cardCover;

    public CardItemViewHolder(View view) {
        super(view);
    }
}
