/*
 * Holds a RecyclerView row's title, detail and time TextViews, found once when the holder is
 * created so binding can reuse them without searching the view again.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;
import android.widget.TextView;

import com.galderix.kit.R;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView detailView;
    public final TextView timeView;
    public ItemViewHolder(View view){
        super(view);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        detailView = (TextView) view.findViewById(R.id.tv_detail);
        timeView = (TextView) view.findViewById(R.id.tv_time);
    }
}
