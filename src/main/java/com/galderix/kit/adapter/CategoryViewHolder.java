/*
 * Holds the views of one category card: logo, title, the view behind the title, the RelativeLayout
 * container and a nested RecyclerView. HomeSectionAdapter in mode 0 creates this holder. On each
 * bind it sets the container's margins, the gradient on the background view, and the nested list's
 * layout manager and adapter.
 */
package com.galderix.kit.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.R;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {
    public final ImageView logoView;
    public final TextView titleView;
    public final View backgroundView;
    public final RelativeLayout container;
    public final RecyclerView listView;

    public CategoryViewHolder(View view) {
        super(view);
        this.logoView = (ImageView) view.findViewById(R.id.ivLogo);
        this.titleView = (TextView) view.findViewById(R.id.tvTitle);
        this.backgroundView = view.findViewById(R.id.titleBg);
        this.container = (RelativeLayout) view.findViewById(R.id.container3);
        this.listView = (RecyclerView) view.findViewById(R.id.list);
        CardView cardView = (CardView) view.findViewById(R.id.card);
    }
}
