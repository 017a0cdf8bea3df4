/*
 * Holds one list row's child views, looked up once by id when the holder is created so binding can
 * reuse them without searching the row again. Any view missing from the row's layout leaves its
 * field null.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galderix.kit.R;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder2 extends RecyclerView.ViewHolder {
    public final View container;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView detailText;
    public final LinearLayout actionLayout;

    public ItemViewHolder2(View itemView) {
        super(itemView);
        container = itemView.findViewById(2131361955);
        titleText = itemView.findViewById(R.id.titleText);
        subtitleText = itemView.findViewById(R.id.subtitleText);
        detailText = itemView.findViewById(R.id.detailText);
        actionLayout = itemView.findViewById(R.id.actionLayout);
    }
}
