/*
 * Caches the card, image and text views of one sleep-list row. SleepListAdapter fills the image
 * and text and changes the card's stroke, alpha and scale to show play state.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;
import com.galderix.kit.R;


public final class SleepViewHolder extends RecyclerView.ViewHolder {
    public final MaterialCardView card;

    public final ImageView sleepImage;
    public final TextView contentText;
    public SleepViewHolder(@NonNull View itemView) {
        super(itemView);
        // The card and image are found by raw numeric resource ids instead of R.id constants.
        card = itemView.findViewById(2131362140);
        sleepImage = itemView.findViewById(2131362616);
        contentText = itemView.findViewById(R.id.content_text);
    }
}
