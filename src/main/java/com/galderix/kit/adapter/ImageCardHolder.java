/*
 * Looks up one row's caption and two cards, each with an icon, by id once at creation, so binding
 * code reads them from fields.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

public final class ImageCardHolder extends RecyclerView.ViewHolder {

    public final TextView captionText;
    public final ImageView leftIcon;
    public final MaterialCardView leftCard;
    public final ImageView rightIcon;
    public final MaterialCardView rightCard;

    public ImageCardHolder(View itemView) {
        super(itemView);
        // findViewById returns null for an id absent from the inflated layout, and the cast lets
        // that null through.
        this.leftCard = (MaterialCardView) itemView.findViewById(2131362140);
        this.rightCard = (MaterialCardView) itemView.findViewById(2131363815);
        this.leftIcon = (ImageView) itemView.findViewById(2131363818);
        this.rightIcon = (ImageView) itemView.findViewById(2131362184);
        this.captionText = (TextView) itemView.findViewById(2131363436);
    }
}
