/*
 * A row holder that looks up its thumbnail image and its title and subtitle text views once, in
 * the constructor, so binding code can reuse these references instead of searching the view tree
 * each time.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderix.kit.R;

public final class ThumbnailViewHolder extends RecyclerView.ViewHolder {
    public final ImageView thumbnail;
    public final TextView titleText;
    public final TextView subtitleText;

    public ThumbnailViewHolder(View itemView) {
        super(itemView);
        thumbnail = itemView.findViewById(R.id.ljj);
        titleText = itemView.findViewById(R.id.ljp);
        subtitleText = itemView.findViewById(R.id.ljl);
    }
}
