/*
 * Caches the four views of one converter row, looked up by id once when the holder is built, so
 * NumberBaseClickListener can reach them by field; the title and subtitle views are handed to the
 * unit picker's callback, and the action view anchors the popup.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;
import android.widget.TextView;

import com.galderix.kit.R;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of the unit converter list; {@link #actionView} anchors the unit picker.
 */
public final class ConverterViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView valueView;
    public final View actionView;

    public ConverterViewHolder(View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.tvName);
        this.subtitleView = itemView.findViewById(R.id.tvDesc);
        this.valueView = itemView.findViewById(R.id.tvValue);
        this.actionView = itemView.findViewById(R.id.btnAction);
    }

}
