/*
 * Row holder that finds the root layout, avatar, name, title, time, thumbnail, content text and
 * divider once, by the numeric ids written here, so binding code can read them as fields.
 */
package com.galderix.kit.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final View divider;

    public final ConstraintLayout rootLayout;
    public final ImageView avatarView;
    public final TextView nameView;

    public final TextView titleView;
    public final TextView timeView;

    public final ImageView thumbView;
    public final TextView contentView;

    public ItemViewHolder(View itemView) {
        super(itemView);
        // The ids are fixed numbers, not R fields, so they must match the layout this holder
        // wraps. An id absent from it gives null, and a view of another class throws
        // ClassCastException here.
        rootLayout = (ConstraintLayout) itemView.findViewById(2131362509);
        avatarView = (ImageView) itemView.findViewById(2131362527);
        nameView = (TextView) itemView.findViewById(2131362262);

        titleView = (TextView) itemView.findViewById(2131362887);
        timeView = (TextView) itemView.findViewById(2131363462);

        thumbView = (ImageView) itemView.findViewById(2131362257);
        contentView = (TextView) itemView.findViewById(2131362252);

        // divider is kept as a plain View, so any view class works at that id.
        divider = itemView.findViewById(2131363124);
    }
}
