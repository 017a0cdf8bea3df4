/*
 * Holds the views of one ranked row so ShequPostRankAdapter can bind rank, text, likes and
 * background without repeated lookups.
 */
package com.galderix.kit.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.R;

public final class RankViewHolder extends RecyclerView.ViewHolder {

    public final LinearLayout container;
    public final TextView rankText;
    public final TextView contentText;
    public final TextView likeText;

    public RankViewHolder(View itemView) {
        super(itemView);
        // Field names differ from the layout ids: rankText is R.id.tag, contentText is R.id.name
        // and likeText is R.id.time.
        container = (LinearLayout) itemView.findViewById(R.id.feedback_item_layout);
        rankText = (TextView) itemView.findViewById(R.id.tag);
        contentText = (TextView) itemView.findViewById(R.id.name);
        likeText = (TextView) itemView.findViewById(R.id.time);
    }
}
