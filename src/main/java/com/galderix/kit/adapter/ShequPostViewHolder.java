/*
 * Caches the views of one post card: the card, avatar, official badge, name, content, tag
 * FlowLayout and image container. All of them are looked up once in the constructor. animator
 * holds a ValueAnimator tied to this row, and FlowAnimatorListener sets it back to null when that
 * animation ends or is cancelled.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galderix.kit.widget.FlowLayout;

public final class ShequPostViewHolder extends RecyclerView.ViewHolder {
    public final CardView cardView;
    public final ImageView avatar;
    public final ImageView officialBadge;
    public final TextView nameView;
    public final TextView contentView;
    public final FlowLayout tagLayout;
    public final RelativeLayout imageContainer;
    /**
     * Unlike the views, this field is mutable; FlowAnimatorListener nulls it once the animation
     * ends or is cancelled.
     */
    public ValueAnimator animator;

    public ShequPostViewHolder(View view) {
        super(view);

        cardView = (CardView) view.findViewById(2131362142);
        CardView _cardview = (CardView) view.findViewById(2131362141);
        avatar = (ImageView) view.findViewById(2131362668);
        officialBadge = (ImageView) view.findViewById(2131362660);
        nameView = (TextView) view.findViewById(2131363565);
        contentView = (TextView) view.findViewById(2131363552);
        tagLayout = (FlowLayout) view.findViewById(2131362456);
        imageContainer = (RelativeLayout) view.findViewById(2131362560);
    }
}
