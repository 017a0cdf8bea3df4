/*
 * RecyclerView view holder that looks up a checkbox, an icon and three text views in the item view
 * once. Binding code can then reuse these references instead of searching the view tree on each
 * bind.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.galderix.kit.R;
import com.galderix.kit.widget.CheckBoxCapsule;

public final class ItemViewHolder4 extends RecyclerView.ViewHolder {
    public final CheckBoxCapsule checkBox;
    public final ImageView icon;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView detailText;

    public ItemViewHolder4(View view) {
        // findViewById returns null when the layout lacks the id, so any of these fields may be
        // null.
        super(view);
        this.checkBox = view.findViewById(R.id.checkbox);
        this.icon = view.findViewById(R.id.icon);
        this.titleText = view.findViewById(R.id.title);
        this.subtitleText = view.findViewById(R.id.subtitle);
        this.detailText = view.findViewById(R.id.tv_detail);
    }

}
