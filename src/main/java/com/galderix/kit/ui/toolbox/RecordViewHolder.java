/*
 * Holds one RecyclerView row's six TextViews, looked up by id once when the holder is built, so
 * binding can reuse them without searching again.
 */
package com.galderix.kit.ui.toolbox;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galderix.kit.R;


public final class RecordViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView detailText;
    public final TextView priceText;
    public final TextView statusText;
    public final TextView countText;

    public RecordViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null for an id missing from the inflated layout, so a layout
        // lacking any of these ids leaves that field null.
        titleText = itemView.findViewById(R.id.text_item_title);
        subtitleText = itemView.findViewById(R.id.text_item_subtitle);
        detailText = itemView.findViewById(R.id.text_item_detail);
        priceText = itemView.findViewById(R.id.text_item_price);
        statusText = itemView.findViewById(R.id.text_item_status);
        countText = itemView.findViewById(R.id.text_item_count);
    }
}
