/*
 * Looks up the four child views once per item view, so binding code can reuse them instead of
 * searching the view tree on every bind.
 */
package com.galderix.kit.ui.toolbox;

import com.galderix.kit.R;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * List item holder with an icon, a title, a subtitle and an action view.
 */
public final class ToolboxViewHolder extends RecyclerView.ViewHolder {

    public final View iconView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final View actionView;

    public ToolboxViewHolder(final View itemView) {
        super(itemView);
        // findViewById returns null for an id the inflated layout lacks, so each of these fields
        // may be null.
        iconView = itemView.findViewById(R.id.sheet_item_icon);
        titleView = itemView.findViewById(R.id.sheet_item_title);
        subtitleView = itemView.findViewById(R.id.sheet_item_subtitle);
        actionView = itemView.findViewById(R.id.sheet_item_action);
    }
}
