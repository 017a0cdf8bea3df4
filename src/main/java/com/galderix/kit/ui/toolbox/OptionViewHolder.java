/*
 * Holds the views of one option row: a check box, an icon and primary, secondary and tertiary text
 * views. Looking them up once, when the holder is created, spares a search on every bind. Each
 * cast assumes the row layout has a view of that type under that id.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderix.kit.R;
import com.galderix.kit.widget.CheckBoxCapsule;
import androidx.recyclerview.widget.RecyclerView;

public final class OptionViewHolder extends RecyclerView.ViewHolder {
    public final TextView subtitleView;
    public final TextView valueView;
    public final ImageView iconView;
    public final CheckBoxCapsule checkBox;
    public final TextView titleView;

    public OptionViewHolder(View itemView) {
        super(itemView);
        checkBox = (CheckBoxCapsule) itemView.findViewById(R.id.resume_item_check);
        iconView = (ImageView) itemView.findViewById(R.id.resume_item_icon);
        titleView = (TextView) itemView.findViewById(R.id.resume_item_primary);
        subtitleView = (TextView) itemView.findViewById(R.id.resume_item_secondary);
        valueView = (TextView) itemView.findViewById(R.id.resume_item_tertiary);
    }
}
