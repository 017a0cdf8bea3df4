/*
 * Caches the title, subtitle and card views of one row when the holder is created.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.galderix.kit.R;


public final class TagViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleText;
    public final TextView subtitleText;
    public final CardView card;

    public TagViewHolder(@NonNull View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.title_text);
        // The subtitle and card are looked up by raw numeric resource ids, while the title uses an
        // R.id constant.
        subtitleText = itemView.findViewById(2131363041);
        card = itemView.findViewById(2131363040);
    }
}
