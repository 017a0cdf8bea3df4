/*
 * Holds the index, title, subtitle and value text views and the card of one tool list row, looked
 * up once when the holder is created so binding can reuse them.
 */
package com.galderix.kit.ui.toolbox;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.galderix.kit.R;

public final class ToolItemViewHolder extends RecyclerView.ViewHolder {

    public final TextView indexView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView valueView;
    public final CardView cardView;

    public ToolItemViewHolder(@NonNull View itemView) {
        super(itemView);
        // findViewById returns null when the row layout lacks an id, so any of these fields can be
        // null for a layout that omits that view.
        indexView = itemView.findViewById(R.id.tool_item_index);
        titleView = itemView.findViewById(R.id.title_view);
        subtitleView = itemView.findViewById(R.id.subtitle_view);
        valueView = itemView.findViewById(R.id.value_view);
        cardView = itemView.findViewById(R.id.tool_card_view);
    }
}
