/*
 * Holds the rank number, hot text and title views of one ranked row. HomeSectionAdapter in mode 1
 * creates it and sets their text and colors on each bind.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galderix.kit.R;

public final class RankViewHolder2 extends RecyclerView.ViewHolder {
    public final TextView rankView;
    public final TextView hotView;
    public final TextView titleView;

    public RankViewHolder2(View view) {
        super(view);
        this.rankView = (TextView) view.findViewById(R.id.tvRank);
        this.hotView = (TextView) view.findViewById(R.id.tvHot);
        this.titleView = (TextView) view.findViewById(R.id.tvRankTitle);
    }
}
