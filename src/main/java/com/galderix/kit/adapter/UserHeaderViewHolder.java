/*
 * Holds the views of a user header row: the header layout, avatar, name, badge, an icon card,
 * title, subtitle, a count with its card, and left and right containers. Every view is looked up
 * once in the constructor, so binding code reads these fields instead of calling findViewById on
 * each bind. A layout that lacks one of the ids leaves that field null.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public final class UserHeaderViewHolder extends RecyclerView.ViewHolder {

    public final RelativeLayout headerLayout;

    public final ImageView avatar;

    public final TextView nameView;

    public final ImageView badge;

    public final CardView cardView;

    public final ImageView icon;

    public final TextView titleView;

    public final TextView subtitleView;

    public final TextView countView;

    public final CardView countCard;

    public final RelativeLayout leftContainer;

    public final RelativeLayout rightContainer;

    /**
     * The view must be the inflated header layout; the final fields are never reassigned after
     * this constructor.
     */
    public UserHeaderViewHolder(View view) {
        super(view);
        headerLayout = (RelativeLayout) view.findViewById(2131362649);
        avatar = (ImageView) view.findViewById(2131362522);
        nameView = (TextView) view.findViewById(2131362887);
        badge = (ImageView) view.findViewById(2131363880);
        cardView = (CardView) view.findViewById(2131363287);
        icon = (ImageView) view.findViewById(2131363288);
        titleView = (TextView) view.findViewById(2131362631);
        subtitleView = (TextView) view.findViewById(2131362431);
        countView = (TextView) view.findViewById(2131363824);
        countCard = (CardView) view.findViewById(2131362641);
        leftContainer = (RelativeLayout) view.findViewById(2131362643);
        rightContainer = (RelativeLayout) view.findViewById(2131362642);
    }
}
