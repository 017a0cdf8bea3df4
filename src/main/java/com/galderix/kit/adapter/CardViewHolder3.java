/*
 * Holds the views of one card-style list row, found once when the holder is created so binding
 * code can reuse them without searching again.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;


import com.galderix.kit.R;

public final class CardViewHolder3 extends RecyclerView.ViewHolder {

    public final RelativeLayout container;
    public final ImageView avatar;
    public final TextView nameText;
    public final CardView cardView;
    public final ImageView thumbnail;
    public final TextView subtitleText;
    public final TextView timeText;
    public final TextView countText;
    /**
     * A second card in the same row, kept apart from `cardView`.
     */
    public final CardView secondCardView;
    public final RelativeLayout leftLayout;
    public final RelativeLayout rightLayout;

    /**
     * Each `findViewById` returns null when the inflated layout lacks that id, so the row layout
     * must define all eleven ids. The fields are final and set only here.
     */
    public CardViewHolder3(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.root_container);
        avatar = itemView.findViewById(R.id.avatar_view);
        nameText = itemView.findViewById(R.id.name_text);
        cardView = itemView.findViewById(R.id.card_view);
        thumbnail = itemView.findViewById(R.id.thumbnail_view);
        subtitleText = itemView.findViewById(R.id.subtitle_text);
        timeText = itemView.findViewById(R.id.time_text);
        countText = itemView.findViewById(R.id.count_text);
        secondCardView = itemView.findViewById(R.id.second_card_view);
        leftLayout = itemView.findViewById(R.id.left_layout);
        rightLayout = itemView.findViewById(R.id.right_layout);
    }
}
