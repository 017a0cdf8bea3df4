/*
 * A RecyclerView view holder that looks up a check capsule, an icon and three text views once when
 * it is created, so binding code can reach them through final fields instead of searching the item
 * layout again.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderix.kit.R;
import com.galderix.kit.widget.CheckBoxCapsule;

public final class ToolItemHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final CheckBoxCapsule capsule;
    public final ImageView iconView;
    public final TextView primaryText;
    public final TextView secondaryText;
    public final TextView tertiaryText;

    public ToolItemHolder(View itemView) {
        super(itemView);
        // Each lookup uses a resume_item id, so itemView must come from a layout that contains
        // these views, or the field will be null.
        capsule = itemView.findViewById(R.id.resume_item_check);
        iconView = itemView.findViewById(R.id.resume_item_icon);
        primaryText = itemView.findViewById(R.id.resume_item_primary);
        secondaryText = itemView.findViewById(R.id.resume_item_secondary);
        tertiaryText = itemView.findViewById(R.id.resume_item_tertiary);
    }
}
