/*
 * Holds one image item's view, its container, its material card and its plain card, each found
 * once by id when the holder is created.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.galderix.kit.R;

public final class ImageViewHolder extends RecyclerView.ViewHolder {
    public final ImageView image;
    public final ConstraintLayout container;
    public final MaterialCardView imageCard;
    /**
     * Found by the id cardView; a CardView separate from imageCard.
     */
    public final CardView shadowCard;

    public ImageViewHolder(View v) {
        super(v);
        image = (ImageView) v.findViewById(R.id.image);
        imageCard = (MaterialCardView) v.findViewById(R.id.imageCard);
        container = (ConstraintLayout) v.findViewById(R.id.container);
        shadowCard = (CardView) v.findViewById(R.id.cardView);
    }
}
