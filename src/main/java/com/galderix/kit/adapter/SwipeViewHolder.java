/*
 * Caches the views of one swipeable list row, each found once by id in the constructor so binding
 * code can reuse them. They include the icon, five text views, two plain and two material cards,
 * the content layout and an action icon. The row also holds the SwipeMenuLayout, which
 * SwipeDeleteClickListener closes after a delete.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.card.MaterialCardView;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.galderix.kit.R;

public final class SwipeViewHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView detailText;
    /**
     * Found by the id tv_unread.
     */
    public final TextView extraText;
    /**
     * Found by the id tv_time.
     */
    public final TextView statusText;
    /**
     * Swipe container that SwipeDeleteClickListener closes with smoothClose before removing the
     * row.
     */
    public final SwipeMenuLayout swipeMenu;
    public final RelativeLayout contentLayout;
    public final CardView firstCard;
    public final CardView secondCard;
    public final MaterialCardView firstMaterialCard;
    public final MaterialCardView secondMaterialCard;
    /**
     * Found by the id card_view_image_1.
     */
    public final ImageView actionIcon;

    public SwipeViewHolder(View view) {
        super(view);
        icon = (ImageView) view.findViewById(R.id.iv_icon);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        subtitleText = (TextView) view.findViewById(R.id.tv_sub);
        detailText = (TextView) view.findViewById(R.id.tv_detail);
        extraText = (TextView) view.findViewById(R.id.tv_unread);
        statusText = (TextView) view.findViewById(R.id.tv_time);
        swipeMenu = (SwipeMenuLayout) view.findViewById(R.id.sml);
        contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
        firstCard = (CardView) view.findViewById(R.id.cardview_1);
        secondCard = (CardView) view.findViewById(R.id.cardview_2);
        firstMaterialCard = (MaterialCardView) view.findViewById(R.id.first_material_card);
        secondMaterialCard = (MaterialCardView) view.findViewById(R.id.second_material_card);
        actionIcon = (ImageView) view.findViewById(R.id.card_view_image_1);
    }
}
