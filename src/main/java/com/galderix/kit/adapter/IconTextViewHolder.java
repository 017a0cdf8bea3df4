/*
 * Keeps the icon ImageView and title TextView of a row, looked up once by id at creation so
 * binding code can set them directly on each reuse.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderix.kit.R;

public final class IconTextViewHolder extends RecyclerView.ViewHolder {
    public final ImageView iconView;
    public final TextView titleView;

    public IconTextViewHolder(View view) {
        super(view);
        this.iconView = (ImageView) view.findViewById(R.id.ivIcon);
        this.titleView = (TextView) view.findViewById(R.id.tvIconTitle);
    }
}
