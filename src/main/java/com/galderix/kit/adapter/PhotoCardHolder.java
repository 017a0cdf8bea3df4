/*
 * Looks up one photo cell's views by id once, when the holder is created, so binding and click
 * code read them from fields.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public final class PhotoCardHolder extends RecyclerView.ViewHolder {

    public final CardView photoCard;

    public final ImageView photoImage;

    public final ImageView badgeImage;

    public final View checkImage;

    public PhotoCardHolder(View itemView) {
        super(itemView);

        // ItemClickListener matches this exact view by reference before it opens the viewer.
        this.photoImage = (ImageView) itemView.findViewById(2131362697);

        this.badgeImage = (ImageView) itemView.findViewById(2131362745);

        this.checkImage = itemView.findViewById(2131362639);

        this.photoCard = (CardView) itemView.findViewById(2131362058);

        TextView titleView = (TextView) itemView.findViewById(2131363322);
    }
}
