/*
 * Caches a plate row's icon, image, container and card views by id, so binding code can set them
 * without searching the layout again; findViewById gives null for any id the layout lacks.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.galderix.kit.R;

public final class PlateViewHolder extends RecyclerView.ViewHolder {
    public final ImageView icon, image;
    public final RelativeLayout container;
    public final MaterialCardView card;

    public PlateViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.icon);
        image = itemView.findViewById(R.id.image);
        container = itemView.findViewById(R.id.container);
        TextView textView = itemView.findViewById(R.id.title);
        card = itemView.findViewById(R.id.card);
    }
}
