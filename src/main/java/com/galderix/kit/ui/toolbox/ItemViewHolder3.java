/*
 * Caches the name, info and value TextViews of one list row, looking each up by id once when the
 * holder is created, so binding code can set them directly.
 */
package com.galderix.kit.ui.toolbox;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galderix.kit.R;

public final class ItemViewHolder3 extends RecyclerView.ViewHolder {
    public final TextView nameText;
    public final TextView infoText;
    public final TextView valueText;
    public ItemViewHolder3(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.name_text);
        infoText = itemView.findViewById(R.id.info_text);
        valueText = itemView.findViewById(R.id.value_text);
    }
}
